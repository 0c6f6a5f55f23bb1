/*
 * Forwards species catch queries and catch marks straight to Catch Indicator's
 * PokedexRefreshManager, and separately turns this mod's own CaughtDataStore state into
 * DiscoveryStatus values. Every method is static and keeps no state of its own.
 */
package com.valrefen.rcobblemoncompanion.compat;

import com.valrefen.rcobblemoncompanion.data.CaughtDataStore;
import com.levelscraft7.catchindicator.client.DiscoveryStatus;
import com.levelscraft7.catchindicator.client.PokedexRefreshManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Direct bridge to Catch Indicator's PokedexRefreshManager for querying and
 * marking the catch status of species.
 */
@Environment(EnvType.CLIENT)
public final class CatchIndicatorBridge {

    private CatchIndicatorBridge() {}

    public static boolean isSpeciesCaught(String speciesId) {
        return PokedexRefreshManager.isSpeciesCaught(speciesId);
    }

    public static String getCachedStatus(String speciesId) {
        DiscoveryStatus status = PokedexRefreshManager.getCachedStatus(speciesId);
        // A species with no cached status comes back as the UNKNOWN name instead of null.
        return status != null ? status.name() : DiscoveryStatus.UNKNOWN.name();
    }

    public static void markSpeciesCaught(String speciesId) {
        PokedexRefreshManager.markSpeciesCaught(speciesId);
    }

    public static Object resolveDiscoveryStatus(String speciesId) {
        // Reads the local store rather than Catch Indicator. Caught is checked first, so a species
        // that is both caught and seen resolves to CAUGHT.
        if (CaughtDataStore.isCaught(speciesId)) return DiscoveryStatus.CAUGHT;
        if (CaughtDataStore.isSeen(speciesId)) return DiscoveryStatus.SEEN;
        return DiscoveryStatus.UNKNOWN;
    }
}
