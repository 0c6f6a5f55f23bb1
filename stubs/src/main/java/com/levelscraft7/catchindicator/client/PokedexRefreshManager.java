// Stand-in for Catch Indicator's PokedexRefreshManager (small working replacement; keys are species showdown ids).
package com.levelscraft7.catchindicator.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PokedexRefreshManager {
    private static final Map<String, DiscoveryStatus> STATUSES = new ConcurrentHashMap<>();

    private PokedexRefreshManager() {}

    public static boolean isSpeciesCaught(String speciesId) { return getCachedStatus(speciesId) == DiscoveryStatus.CAUGHT; }

    public static DiscoveryStatus getCachedStatus(String speciesId) {
        return speciesId == null ? DiscoveryStatus.UNKNOWN : STATUSES.getOrDefault(speciesId, DiscoveryStatus.UNKNOWN);
    }

    public static void markSpeciesCaught(String speciesId) {
        System.out.println("[catch indicator] " + speciesId + " marked caught");
        if (speciesId != null) STATUSES.put(speciesId, DiscoveryStatus.CAUGHT);
    }
}
