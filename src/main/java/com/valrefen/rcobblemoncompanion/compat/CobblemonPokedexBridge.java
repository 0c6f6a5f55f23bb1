/*
 * Copies Cobblemon's client-side pokedex knowledge into CaughtDataStore. Both the full merge and
 * the incremental delta read SpeciesDexRecord maps keyed by identifier. Each identifier path is
 * translated to a showdown id through a lookup rebuilt from the species registry, and
 * processRecords then marks species caught or seen inside one CaughtDataStore batch. fullResync
 * wraps a full merge in a begin/commit/abort fresh-sync sequence. The public entry points are
 * synchronized on the class, so merges never interleave.
 */
package com.valrefen.rcobblemoncompanion.compat;

import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.pokedex.SpeciesDexRecord;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.player.client.ClientInstancedPlayerData;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.pokemon.Species;
import com.valrefen.rcobblemoncompanion.client.RCobblemonCompanionClient;
import com.valrefen.rcobblemoncompanion.data.CaughtDataStore;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

/**
 * Direct bridge to Cobblemon's own client-side pokedex.
 */
@Environment(EnvType.CLIENT)
public final class CobblemonPokedexBridge {

    private CobblemonPokedexBridge() {}

    /**
     * Returns null when Cobblemon has no client pokedex manager yet. Callers treat null as "not
     * available", which is different from an empty map.
     */
    private static Map<class_2960, SpeciesDexRecord> liveRecords() {
        ClientPokedexManager manager = CobblemonClient.INSTANCE.getClientPokedexData();
        if (manager == null) {
            return null;
        }
        return manager.getSpeciesRecords();
    }

    /**
     * Rebuilt on every merge from the whole species registry. When two species share a path, the
     * later one overwrites the earlier. If iteration throws part-way, the entries gathered so far
     * are still returned, and a warning is logged.
     */
    private static Map<String, String> buildPathToShowdownIdLookup() {
        Map<String, String> lookup = new HashMap<>();
        try {
            for (Species species : PokemonSpecies.getSpecies()) {
                class_2960 id = species.getResourceIdentifier();
                if (id != null) {
                    lookup.put(id.method_12832(), species.showdownId());
                }
            }
        } catch (Throwable t) {
            RCobblemonCompanionClient.LOGGER.warn("{} Failed to build species path lookup.",
                    "[R-Cobblemon-Companion]", t);
        }
        RCobblemonCompanionClient.LOGGER.debug("{} Built species path->showdownId lookup with {} entries.",
                "[R-Cobblemon-Companion]", lookup.size());
        return lookup;
    }

    public static synchronized boolean mergeLiveClientPokedex() {
        return mergeLiveClientPokedex(false);
    }

    /**
     * The fresh sync is committed only when the live pokedex could be read, which includes the
     * empty case. When the manager is null or reading it throws, the sync is aborted instead.
     */
    public static synchronized boolean fullResync() {
        CaughtDataStore.beginFreshSync();
        boolean available = mergeLiveClientPokedex(true);
        if (available) {
            CaughtDataStore.commitFreshSync(false);
        } else {
            CaughtDataStore.abortFreshSync();
        }
        return available;
    }

    /**
     * Returns false only when the pokedex can't be read or isn't populated yet. An empty map still
     * counts as a successful read and returns true.
     */
    private static boolean mergeLiveClientPokedex(boolean freshSyncInProgress) {
        RCobblemonCompanionClient.LOGGER.debug("{} mergeLiveClientPokedex() starting.", "[R-Cobblemon-Companion]");

        Map<class_2960, SpeciesDexRecord> records;
        try {
            records = liveRecords();
        } catch (Throwable t) {
            RCobblemonCompanionClient.LOGGER.warn("{} Failed to read Cobblemon's client pokedex.",
                    "[R-Cobblemon-Companion]", t);
            return false;
        }

        if (records == null) {
            RCobblemonCompanionClient.LOGGER.debug("{} Cobblemon's client pokedex isn't populated yet (null) — nothing to merge this call.", "[R-Cobblemon-Companion]");
            return false;
        }
        if (records.isEmpty()) {
            RCobblemonCompanionClient.LOGGER.debug("{} Cobblemon's client pokedex is empty — nothing to merge.", "[R-Cobblemon-Companion]");
            return true;
        }

        RCobblemonCompanionClient.LOGGER.debug("{} Merging {} live pokedex record(s).", "[R-Cobblemon-Companion]", records.size());

        Map<String, String> pathLookup = buildPathToShowdownIdLookup();

        // An array is used so the lambda passed to runBatch can increment the counters, since
        // captured locals must be effectively final.
        final int[] counts = new int[4]; // 0=merged, 1=skippedNoRecord, 2=skippedUnknownSpecies, 3=skippedErrored

        // All marks from this call go through a single CaughtDataStore.runBatch invocation.
        CaughtDataStore.runBatch(() -> processRecords(records, pathLookup, counts));

        RCobblemonCompanionClient.LOGGER.debug("{} mergeLiveClientPokedex() finished: merged={}, skippedNoRecord={}, skippedUnknownSpecies={}, skippedErrored={}.",
                "[R-Cobblemon-Companion]", counts[0], counts[1], counts[2], counts[3]);
        return true;
    }

    /**
     * Player data that isn't a ClientPokedexManager is ignored. The records it carries are merged
     * the same way as a full merge, but without a fresh sync, and only markCaught and markSeen are
     * called.
     */
    public static synchronized void mergeIncrementalDelta(ClientInstancedPlayerData data) {
        if (!(data instanceof ClientPokedexManager)) return;
        Map<class_2960, SpeciesDexRecord> delta =
                ((ClientPokedexManager) data).getSpeciesRecords();
        if (delta == null || delta.isEmpty()) {
            RCobblemonCompanionClient.LOGGER.debug(
                    "{} Incremental pokedex update carried no delta records — nothing to merge.",
                    "[R-Cobblemon-Companion]");
            return;
        }
        RCobblemonCompanionClient.LOGGER.debug(
                "{} Merging {} incremental pokedex delta record(s) (single-catch tracking).",
                "[R-Cobblemon-Companion]", delta.size());

        Map<String, String> pathLookup = buildPathToShowdownIdLookup();
        final int[] counts = new int[4];

        CaughtDataStore.runBatch(() -> processRecords(delta, pathLookup, counts));

        RCobblemonCompanionClient.LOGGER.debug(
                "{} mergeIncrementalDelta() finished: merged={}, skippedNoRecord={}, skippedUnknownSpecies={}, skippedErrored={}.",
                "[R-Cobblemon-Companion]", counts[0], counts[1], counts[2], counts[3]);
    }
    /**
     * Each entry gets its own try block, so one failing record is counted as errored and the rest
     * are still processed.
     */
    private static void processRecords(Map<class_2960, SpeciesDexRecord> records, Map<String, String> pathLookup, int[] counts) {
        for (Map.Entry<class_2960, SpeciesDexRecord> entry : records.entrySet()) {
            try {
                SpeciesDexRecord record = entry.getValue();
                if (record == null) { counts[1]++; continue; }

                class_2960 id = entry.getKey();
                if (id == null) { counts[1]++; continue; }

                // Only the identifier path is looked up, and its namespace is ignored. A path with
                // no matching species is counted as unknown.
                String showdownId = pathLookup.get(id.method_12832());
                if (showdownId == null) { counts[2]++; continue; }

                PokedexEntryProgress knowledge = record.getKnowledge();
                // CAUGHT maps to markCaught and ENCOUNTERED maps to markSeen. Any other knowledge
                // value is skipped and added to no counter.
                if (knowledge == PokedexEntryProgress.CAUGHT) {
                    // The state is read before marking so that only new changes increment the
                    // merged count. For example, 10 caught records of which 7 were already caught
                    // give merged=3.
                    boolean wasCaught = CaughtDataStore.isCaught(showdownId);
                    CaughtDataStore.markCaught(showdownId);
                    if (!wasCaught) {
                        counts[0]++;
                        RCobblemonCompanionClient.LOGGER.debug("{} Merged '{}' as CAUGHT from Cobblemon's client pokedex.",
                                "[R-Cobblemon-Companion]", showdownId);
                    }
                } else if (knowledge == PokedexEntryProgress.ENCOUNTERED) {
                    boolean wasSeen = CaughtDataStore.isSeen(showdownId);
                    CaughtDataStore.markSeen(showdownId);
                    if (!wasSeen) {
                        counts[0]++;
                        RCobblemonCompanionClient.LOGGER.debug("{} Merged '{}' as SEEN from Cobblemon's client pokedex.",
                                "[R-Cobblemon-Companion]", showdownId);
                    }
                }
            } catch (Throwable t) {
                counts[3]++;
                RCobblemonCompanionClient.LOGGER.warn("{} Skipped one pokedex record while merging (path='{}') due to an error.",
                        "[R-Cobblemon-Companion]", entry.getKey(), t);
            }
        }
    }
}
