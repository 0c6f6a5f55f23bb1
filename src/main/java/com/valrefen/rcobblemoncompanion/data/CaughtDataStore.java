/*
 * Keeps a caught/seen record per species id in memory and mirrors it to a JSON file in a per-world
 * storage directory. load picks the file and reads the stored entries. It then adds every registry
 * species not yet stored as neither caught nor seen, and refreshes dex numbers and names from the
 * registry. The mark methods change flags and save right away unless a batch or fresh sync is
 * running, in which case runBatch or commitFreshSync does one save at the end. A fresh sync must
 * go beginFreshSync, then mutations, then commitFreshSync or abortFreshSync. Caught species are
 * also passed to the catch-indicator bridge when that compat is loaded and enabled.
 */
package com.valrefen.rcobblemoncompanion.data;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.valrefen.rcobblemoncompanion.client.RCobblemonCompanionClient;
import com.valrefen.rcobblemoncompanion.compat.CatchIndicatorBridge;
import com.valrefen.rcobblemoncompanion.compat.CatchIndicatorCompat;
import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class CaughtDataStore {
    /**
     * Pretty printing keeps the saved file readable; the same instance reads and writes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The TypeToken gives Gson CaughtData as the target type for both fromJson and toJson.
     */
    private static final Type DATA_TYPE = new TypeToken<CaughtData>() {
    }.getType();

    /**
     * Maps species id to its entry, and the key always equals entry.species because every put uses
     * that same id; all writers are synchronized methods.
     */
    private static final Map<String, Entry> ENTRIES = new HashMap<>();
    // Sentinel dex for species not present in the registry. Sorts them last.
    private static final int UNKNOWN_DEX = Integer.MAX_VALUE;

    /**
     * The file saveToDisk writes; it stays null until the first load with a non-null directory,
     * and saving is skipped while it is null.
     */
    private static volatile Path dataFilePath;
    /**
     * Set false at the start of a reload and true only at its end, so readers see false while the
     * map is being rebuilt.
     */
    private static volatile boolean loaded = false;
    /**
     * True when load found no file and wrote a new one; read and cleared once through
     * consumeFreshlyCreatedFlag.
     */
    private static volatile boolean freshlyCreated = false;
    /** Whether the backing data was most recently synced from a Roanoke world. */
    private static volatile boolean lastSyncWasRoanoke = false;
    // Defers per-mutation disk writes while a batch or fresh sync is in progress
    private static volatile boolean batching = false;
    // Holds the pre-sync snapshot of ENTRIES while a fresh sync is in progress; used for abort rollback
    private static Map<String, Entry> freshSyncBackup;

    private CaughtDataStore() {
    }

    @Environment(EnvType.CLIENT)
    private record SpeciesMeta(int dex, String name) {
    }

    /**
     * Switching to another directory drops all in-memory state and rereads; a repeat call for the
     * same directory after a finished load returns at once. Example: loading world A and then
     * world B rereads from B's caught-data.json, while a second call for B does nothing.
     */
    public static synchronized void load(Path storageDir, String label) {
        if (storageDir == null) {
            RCobblemonCompanionClient.LOGGER.warn("{} No storage directory available; skipping data load.", "[R-Cobblemon-Companion]");
            return;
        }

        Path newPath = storageDir.resolve("caught-data.json");
        if (loaded && newPath.equals(dataFilePath)) {
            return;
        }

        dataFilePath = newPath;
        // Resetting before reading keeps entries and flags of the previous file out of the new
        // one.
        ENTRIES.clear();
        loaded = false;
        freshlyCreated = false;
        lastSyncWasRoanoke = false;

        // Built once and shared by the merge and backfill steps, so the registry is walked only
        // once per load.
        Map<String, SpeciesMeta> speciesLookup = buildSpeciesMetaLookup();

        if (Files.exists(dataFilePath)) {
            try (Reader reader = Files.newBufferedReader(dataFilePath, StandardCharsets.UTF_8)) {
                CaughtData data = GSON.fromJson(reader, DATA_TYPE);
                if (data != null && data.pokemon != null) {
                    for (Entry entry : data.pokemon) {
                        if (entry.species != null && !entry.species.isBlank()) {
                            // Missing or blank species ids are dropped, and a repeated id keeps
                            // the later entry.
                            ENTRIES.put(entry.species, entry);
                        }
                    }
                }
                // A null parse result, as from an empty file, leaves the flag false.
                lastSyncWasRoanoke = data != null && data.lastSyncWasRoanoke;

                // Species in the registry but not in the file appear as neither caught nor seen.
                mergeMissingSpeciesFromRegistry(speciesLookup);
            } catch (IOException | JsonParseException e) {
                // A read or parse failure is only logged; loading continues with whatever the map
                // holds and still ends with loaded set true.
                RCobblemonCompanionClient.LOGGER.warn("{} Failed loading caught data.", "[R-Cobblemon-Companion]", e);
            }
        } else {
            freshlyCreated = true;
            mergeMissingSpeciesFromRegistry(speciesLookup);
        }

        // An empty lookup means the registry gave nothing, so skipping keeps the stored dex
        // numbers and names instead of marking every entry unknown.
        if (!speciesLookup.isEmpty()) {
            backfillSpeciesMeta(speciesLookup);
        }

        // Persist a freshly created file so disk reflects current state.
        if (freshlyCreated) {
            // Writes the registry-seeded entries so the next load finds a file.
            saveToDisk();
        }

        loaded = true;
        // Replays every caught species to the bridge so it matches the loaded data.
        if (CatchIndicatorCompat.IS_LOADED && RCompanionClientConfig.isCatchIndicatorCompatEnabled()) {
            pushAllToCatchIndicator();
        }
    }

    /**
     * Returns true if the data file was freshly created during the last load.
     * After the caller checks this, the flag is cleared.
     */
    public static synchronized boolean consumeFreshlyCreatedFlag() {
        // Read and cleared under the lock, so only one caller sees true per fresh creation.
        boolean result = freshlyCreated;
        freshlyCreated = false;
        return result;
    }

    /**
     * Keys by showdownId and skips species without one. Any throwable from the registry is logged,
     * and the entries gathered before it are returned, possibly none.
     */
    private static Map<String, SpeciesMeta> buildSpeciesMetaLookup() {
        Map<String, SpeciesMeta> lookup = new HashMap<>();
        try {
            for (Species species : PokemonSpecies.getSpecies()) {
                String id = species.showdownId();
                if (id == null || id.isBlank()) continue;
                lookup.put(id, new SpeciesMeta(species.getNationalPokedexNumber(), resolveDisplayName(species, id)));
            }
        } catch (Throwable t) {
            RCobblemonCompanionClient.LOGGER.warn("{} Failed reading species registry.", "[R-Cobblemon-Companion]", t);
        }
        return lookup;
    }

    /**
     * Falls back to the given id when no translated name can be produced.
     */
    private static String resolveDisplayName(Species species, String fallback) {
        try {
            return species.getTranslatedName().getString();
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /**
     * Adds only absent ids, so stored caught and seen flags are never overwritten.
     */
    private static void mergeMissingSpeciesFromRegistry(Map<String, SpeciesMeta> lookup) {
        for (Map.Entry<String, SpeciesMeta> species : lookup.entrySet()) {
            if (!ENTRIES.containsKey(species.getKey())) {
                SpeciesMeta meta = species.getValue();
                ENTRIES.put(species.getKey(), new Entry(species.getKey(), meta.dex(), meta.name(), false, false));
            }
        }
    }

    /**
     * Scans the registry for one id when a species the map lacks is marked. A species that is not
     * found, or a registry failure, gives UNKNOWN_DEX with the id as its name.
     */
    private static SpeciesMeta lookupSpeciesMeta(String speciesId) {
        try {
            for (Species species : PokemonSpecies.getSpecies()) {
                if (speciesId.equals(species.showdownId())) {
                    return new SpeciesMeta(
                            species.getNationalPokedexNumber(),
                            resolveDisplayName(species, speciesId)
                    );
                }
            }
        } catch (Throwable t) {
            RCobblemonCompanionClient.LOGGER.warn("{} Failed looking up species metadata for '{}'.", "[R-Cobblemon-Companion]", speciesId, t);
        }
        return new SpeciesMeta(UNKNOWN_DEX, speciesId);
    }

    /**
     * For dex and name, registry values replace stored ones. Example: an entry stored with dex 25
     * whose id is missing from the lookup becomes dex Integer.MAX_VALUE and keeps its stored name.
     */
    private static void backfillSpeciesMeta(Map<String, SpeciesMeta> lookup) {
        for (Entry entry : ENTRIES.values()) {
            SpeciesMeta meta = lookup.get(entry.species);
            if (meta != null) {
                entry.dex = meta.dex();
                entry.name = meta.name();
                continue;
            }
            // Species not in the in-memory registry: keep stored name (or fall back to showdownId),
            // sort it after every registered species.
            entry.dex = UNKNOWN_DEX;
            if (entry.name == null || entry.name.isBlank()) {
                entry.name = entry.species;
            }
        }
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /** Returns true if the last imported backup was from a Roanoke world sync. */
    public static boolean isLastSyncWasRoanoke() {
        return lastSyncWasRoanoke;
    }

    /** Sets whether the last imported backup came from a Roanoke world. Persists immediately. */
    public static synchronized void setLastSyncWasRoanoke(boolean value) {
        // Saves even during a batch or fresh sync, since saveToDisk is called directly.
        lastSyncWasRoanoke = value;
        saveToDisk();
    }

    /**
     * Nested calls restore the outer flag, so only the outermost call saves, once, after the
     * action, even if the action throws. Inside a fresh sync batching is already true, so no save
     * happens here.
     */
    public static synchronized void runBatch(Runnable action) {
        boolean wasBatching = batching;
        batching = true;
        try {
            action.run();
        } finally {
            batching = wasBatching;
            if (!batching) {
                saveToDisk();
            }
        }
    }

    /**
     * Begins a fresh sync. Snapshots the current ENTRIES so an abort can roll back,
     * clears all data, seeds the species registry into ENTRIES, and enters batch mode
     * so mutations don't write to disk until the sync is committed.
     */
    public static synchronized void beginFreshSync() {
        // A deep copy is needed because the mark methods change Entry objects in place; shared
        // objects would carry sync changes into the rollback.
        freshSyncBackup = deepCopyEntries();
        batching = true;
        // Clearing before seeding drops stored flags, so every registry species starts as neither
        // caught nor seen.
        ENTRIES.clear();
        Map<String, SpeciesMeta> lookup = buildSpeciesMetaLookup();
        mergeMissingSpeciesFromRegistry(lookup);
        backfillSpeciesMeta(lookup);
    }

    /**
     * Commits a successful fresh sync and writes to disk.
     *
     * @param wasRoanoke whether the imported backup was from a Roanoke world
     */
    public static synchronized void commitFreshSync(boolean wasRoanoke) {
        // batching is set false rather than restored, so a commit ends any batch state, and the
        // single save below writes all sync changes.
        freshSyncBackup = null;
        batching = false;
        lastSyncWasRoanoke = wasRoanoke;
        saveToDisk();
    }

    /** Aborts a fresh sync, restoring the in-memory state from the pre-sync snapshot. */
    public static synchronized void abortFreshSync() {
        // With no sync under way the map is left alone and only batching is cleared. No save
        // happens, so the file still holds the state from before the sync.
        if (freshSyncBackup != null) {
            ENTRIES.clear();
            ENTRIES.putAll(freshSyncBackup);
            freshSyncBackup = null;
        }
        batching = false;
    }

    private static Map<String, Entry> deepCopyEntries() {
        Map<String, Entry> copy = new HashMap<>();
        for (Map.Entry<String, Entry> entry : ENTRIES.entrySet()) {
            Entry value = entry.getValue();
            copy.put(entry.getKey(), new Entry(value.species, value.dex, value.name, value.caught, value.seen));
        }
        return copy;
    }

    public static boolean isCaught(String speciesId) {
        // A null id, or an id absent from the map, counts as not caught.
        Entry entry = speciesId != null ? ENTRIES.get(speciesId) : null;
        return entry != null && entry.caught;
    }

    public static boolean isSeen(String speciesId) {
        Entry entry = speciesId != null ? ENTRIES.get(speciesId) : null;
        return entry != null && entry.seen;
    }

    public static synchronized void markCaught(String speciesId) {
        if (speciesId == null || speciesId.isBlank()) {
            return;
        }
        // Unknown ids get a new entry with registry metadata, or UNKNOWN_DEX when the registry
        // lacks them.
        Entry entry = ENTRIES.computeIfAbsent(speciesId, id -> {
            SpeciesMeta meta = lookupSpeciesMeta(id);
            return new Entry(id, meta.dex(), meta.name(), false, false);
        });
        // Caught implies seen, so both flags are set; changed is true if either was false.
        boolean changed = !entry.caught || !entry.seen;
        entry.caught = true;
        entry.seen = true;
        if (changed && !batching) {
            saveToDisk();
        }
        // Untrack-after-catch is skipped while batching.
        if (!batching) {
            // Runs even when nothing changed, so outside a batch any markCaught removes a
            // highlight set to untrack after catching.
            HighlightDataStore.untrackIfConfigured(speciesId);
        }
        // The bridge is told only on a real change, whether or not a batch is running.
        if (changed && CatchIndicatorCompat.IS_LOADED && RCompanionClientConfig.isCatchIndicatorCompatEnabled()) {
            CatchIndicatorBridge.markSpeciesCaught(speciesId);
        }
    }

    public static synchronized void markSeen(String speciesId) {
        if (speciesId == null || speciesId.isBlank()) {
            return;
        }
        Entry entry = ENTRIES.computeIfAbsent(speciesId, id -> {
            SpeciesMeta meta = lookupSpeciesMeta(id);
            return new Entry(id, meta.dex(), meta.name(), false, false);
        });
        // Never touches caught, and an already seen species causes no save.
        if (!entry.seen) {
            entry.seen = true;
            if (!batching) {
                saveToDisk();
            }
        }
    }

    public static synchronized void markUnknown(String speciesId) {
        if (speciesId == null) {
            return;
        }
        Entry entry = ENTRIES.get(speciesId);
        // Absent entries, or entries with both flags already false, need no change or save.
        if (entry == null || (!entry.caught && !entry.seen)) {
            return;
        }
        entry.caught = false;
        entry.seen = false;
        if (!batching) {
            saveToDisk();
        }
    }

    public static synchronized void cycleState(String speciesId) {
        if (speciesId == null || speciesId.isBlank()) {
            return;
        }
        // Toggles between two states: caught goes to unknown, and anything else, including seen
        // only, goes to caught and seen.
        if (isCaught(speciesId)) {
            markUnknown(speciesId);
        } else {
            markCaught(speciesId);
        }
    }

    /**
     * Copied out of an Entry so callers get values, not the stored objects.
     */
    @Environment(EnvType.CLIENT)
    public record PokedexRow(int dex, String speciesId, String name, boolean caught, boolean seen) {
    }

    /**
     * Builds a new list under the lock, ordered by dex and then by name.
     */
    public static synchronized List<PokedexRow> snapshotSorted() {
        List<PokedexRow> rows = new ArrayList<>(ENTRIES.size());
        for (Entry entry : ENTRIES.values()) {
            rows.add(new PokedexRow(entry.dex, entry.species, entry.name, entry.caught, entry.seen));
        }
        rows.sort(dexOrderComparator(PokedexRow::dex, PokedexRow::name));
        return rows;
    }

    /**
     * Comparator factory that orders by national dex (unregistered species last via {@link #UNKNOWN_DEX}),
     * then alphabetically by name (case-insensitive).
     */
    private static <T> Comparator<T> dexOrderComparator(ToIntFunction<T> dexFunction,
                                                        Function<T, String> nameFunction) {
        // Example: dex 1 sorts before dex 4, and two species that both have UNKNOWN_DEX sort as
        // "abra" before "Zubat".
        return Comparator
                .<T>comparingInt(dexFunction)
                .thenComparing(nameFunction, String.CASE_INSENSITIVE_ORDER);
    }

    private static void pushAllToCatchIndicator() {
        for (Entry entry : ENTRIES.values()) {
            // Only caught species are sent to the bridge.
            if (entry.caught) {
                CatchIndicatorBridge.markSpeciesCaught(entry.species);
            }
        }
    }

    /**
     * Runs under the class lock, since every caller is a synchronized method.
     */
    private static void saveToDisk() {
        if (dataFilePath == null) {
            RCobblemonCompanionClient.LOGGER.warn("{} Cannot save without a data path.", "[R-Cobblemon-Companion]");
            return;
        }

        try {
            Files.createDirectories(dataFilePath.getParent());
            CaughtData data = new CaughtData();
            // Copies the values so that sorting never touches the map.
            data.pokemon = new ArrayList<>(ENTRIES.values());
            data.lastSyncWasRoanoke = lastSyncWasRoanoke;
            // A null name falls back to the species id for ordering, so the file lists species in
            // dex order.
            data.pokemon.sort(dexOrderComparator(entry -> entry.dex, entry -> entry.name != null ? entry.name : entry.species));

            // Written beside the old file and then moved over it, so a failed write leaves the old
            // file whole.
            Path tempPath = dataFilePath.resolveSibling(dataFilePath.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(tempPath, StandardCharsets.UTF_8)) {
                GSON.toJson(data, DATA_TYPE, writer);
            }
            Files.move(tempPath, dataFilePath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            RCobblemonCompanionClient.LOGGER.debug("{} Saved {} caught data entries.",
                    "[R-Cobblemon-Companion]", data.pokemon.size());
        } catch (IOException e) {
            RCobblemonCompanionClient.LOGGER.warn("{} Failed writing caught data.", "[R-Cobblemon-Companion]", e);
        }
    }

    /**
     * Shape of the JSON file: field names are the keys, with the entries under "pokemon".
     */
    @Environment(EnvType.CLIENT)
    private static final class CaughtData {
        List<Entry> pokemon = new ArrayList<>();
        /** True if the last imported backup was synced from a Roanoke world. */
        boolean lastSyncWasRoanoke = false;
    }

    /**
     * Mutable per-species state. markCaught sets both flags, markSeen sets only seen and
     * markUnknown clears both.
     */
    @Environment(EnvType.CLIENT)
    private static final class Entry {
        /**
         * National dex number, or UNKNOWN_DEX once backfill finds the species missing from the
         * registry.
         */
        int dex;
        String species;
        String name;
        boolean caught;
        boolean seen;

        Entry(String species, int dex, String name, boolean caught, boolean seen) {
            this.species = species;
            this.dex = dex;
            this.name = name;
            this.caught = caught;
            this.seen = seen;
        }
    }
}
