/*
 * Stores per-species highlight settings and a list of named circular areas for the current storage
 * directory, mirrored to a JSON file. load swaps in a file's contents when the directory changes,
 * and each mutator then rewrites the whole file at once. A species whose settings are all defaults
 * is removed rather than stored, so the file lists only configured species. isFiltered tests a
 * horizontal position against the areas. CaughtDataStore calls untrackIfConfigured after a catch
 * made outside a batch.
 */
package com.valrefen.rcobblemoncompanion.data;

import com.valrefen.rcobblemoncompanion.client.RCobblemonCompanionClient;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class HighlightDataStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type DATA_TYPE = new TypeToken<HighlightData>() {
    }.getType();

    /**
     * Insertion order is kept for listing and saving, and putting an existing key again keeps its
     * place.
     */
    private static final Map<String, PokemonHighlight> ENTRIES = new LinkedHashMap<>();
    /**
     * update and remove address areas by list index, so an index is valid only until the list
     * changes.
     */
    private static final List<FilteredArea> FILTERED_AREAS = new ArrayList<>();

    private static volatile Path dataFilePath;
    private static volatile boolean loaded = false;

    private HighlightDataStore() {
    }

    /**
     * The same directory after a finished load returns at once, while a new one clears both
     * collections first. A missing file leaves both empty, and nothing is written until the first
     * change.
     */
    public static synchronized void load(Path storageDir, String label) {
        if (storageDir == null) {
            RCobblemonCompanionClient.LOGGER.warn("{} No storage directory available; skipping highlight data load.", "[R-Cobblemon-Companion]");
            return;
        }

        Path newPath = storageDir.resolve("highlight-data.json");
        if (loaded && newPath.equals(dataFilePath)) {
            return;
        }

        dataFilePath = newPath;
        ENTRIES.clear();
        FILTERED_AREAS.clear();
        loaded = false;

        if (Files.exists(dataFilePath)) {
            try (Reader reader = Files.newBufferedReader(dataFilePath, StandardCharsets.UTF_8)) {
                HighlightData data = GSON.fromJson(reader, DATA_TYPE);
                if (data != null) {
                    if (data.filteredAreas != null) {
                        // Areas from the file are added without the isValid or name checks used by
                        // addFilteredArea.
                        FILTERED_AREAS.addAll(data.filteredAreas);
                    }
                    if (data.pokemon != null) {
                        for (PokemonHighlight entry : data.pokemon) {
                            if (entry.species != null && !entry.species.isBlank()) {
                                // A later duplicate of a species replaces the earlier entry but
                                // keeps its place.
                                ENTRIES.put(entry.species, entry);
                            }
                        }
                    }
                }
            } catch (IOException | JsonParseException e) {
                RCobblemonCompanionClient.LOGGER.warn("{} Failed loading highlight data.", "[R-Cobblemon-Companion]", e);
            }
        }

        loaded = true;
    }

    /**
     * Writes both collections together; a failure is only logged, and memory stays ahead of disk
     * until the next good save.
     */
    private static synchronized void saveToDisk() {
        if (dataFilePath == null) {
            RCobblemonCompanionClient.LOGGER.warn("{} Cannot save highlight data without a data path.", "[R-Cobblemon-Companion]");
            return;
        }

        try {
            Files.createDirectories(dataFilePath.getParent());
            HighlightData data = new HighlightData();
            data.filteredAreas = new ArrayList<>(FILTERED_AREAS);
            data.pokemon = new ArrayList<>(ENTRIES.values());

            // Written beside the old file and then moved over it, so a failed write leaves the old
            // file whole.
            Path tempPath = dataFilePath.resolveSibling(dataFilePath.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(tempPath, StandardCharsets.UTF_8)) {
                GSON.toJson(data, DATA_TYPE, writer);
            }
            Files.move(tempPath, dataFilePath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            RCobblemonCompanionClient.LOGGER.warn("{} Failed writing highlight data.", "[R-Cobblemon-Companion]", e);
        }
    }

    // ---- Pokemon highlight accessors ----

    public static synchronized PokemonHighlight get(String speciesId) {
        if (speciesId == null) {
            return null;
        }
        return ENTRIES.get(speciesId);
    }

    /**
     * Returns the stored object when there is one, so changing it changes the map before any put.
     * Otherwise it returns a new default object that is not stored.
     */
    public static synchronized PokemonHighlight getOrDefault(String speciesId) {
        PokemonHighlight existing = ENTRIES.get(speciesId);
        return existing != null ? existing : new PokemonHighlight(speciesId);
    }

    public static synchronized void put(PokemonHighlight entry) {
        if (entry == null || entry.species == null || entry.species.isBlank()) {
            return;
        }
        // Default entries are removed so the file holds only configured species; a default for an
        // absent species still causes a save.
        if (entry.isDefault()) {
            ENTRIES.remove(entry.species);
        } else {
            ENTRIES.put(entry.species, entry);
        }
        saveToDisk();
    }

    public static synchronized List<PokemonHighlight> getAllConfigured() {
        // A new list, but its elements are the stored objects.
        return new ArrayList<>(ENTRIES.values());
    }

    /**
     * Removes the highlight entry if it has untrackAfterCatch enabled.
     * Designed for the "Untrack After Catching" feature — one-shot trackers
     * that auto-untrack immediately after being caught.
     */
    public static synchronized void untrackIfConfigured(String speciesId) {
        if (speciesId == null) {
            return;
        }
        PokemonHighlight existing = ENTRIES.get(speciesId);
        // Entries without the flag are left alone and cause no save.
        if (existing != null && existing.untrackAfterCatch) {
            ENTRIES.remove(speciesId);
            saveToDisk();
        }
    }

    /**
     * Removes every per-species entry from the highlight map. Filtered areas
     * are preserved — they're not per-species data.
     */
    public static synchronized void clearAllPokemonHighlights() {
        ENTRIES.clear();
        saveToDisk();
    }

    // ---- Filtered area accessors ----

    public static synchronized List<FilteredArea> getFilteredAreas() {
        return new ArrayList<>(FILTERED_AREAS);
    }

    public static synchronized boolean addFilteredArea(FilteredArea area) {
        // Names are unique ignoring case, and -1 as the ignore index checks against every area.
        // Example: adding "Spawn" fails while "spawn" exists.
        if (!isValid(area) || nameInUse(area.name, -1)) {
            return false;
        }
        FILTERED_AREAS.add(area);
        saveToDisk();
        return true;
    }

    public static synchronized boolean updateFilteredArea(int index, FilteredArea updated) {
        // The area's own index is left out of the name check, so it can keep its name or change
        // only its case.
        if (index < 0 || index >= FILTERED_AREAS.size() || !isValid(updated) || nameInUse(updated.name, index)) {
            return false;
        }
        FILTERED_AREAS.set(index, updated);
        saveToDisk();
        return true;
    }

    public static synchronized void removeFilteredArea(int index) {
        if (index < 0 || index >= FILTERED_AREAS.size()) {
            return;
        }
        FILTERED_AREAS.remove(index);
        saveToDisk();
    }

    /**
     * Radius must be in (0, 512]. A NaN radius fails both comparisons and is rejected, as are
     * infinite or NaN centres.
     */
    private static boolean isValid(FilteredArea area) {
        return area != null
                && area.name != null
                && !area.name.isBlank()
                && area.radius > 0
                && area.radius <= 512
                && Double.isFinite(area.x)
                && Double.isFinite(area.z);
    }

    /**
     * Case-insensitive scan; ignoreIndex skips the area being updated.
     */
    private static boolean nameInUse(String name, int ignoreIndex) {
        for (int i = 0; i < FILTERED_AREAS.size(); i++) {
            if (i != ignoreIndex && FILTERED_AREAS.get(i).name.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses distance in the x-z plane only, with y ignored, and a point on the edge counts as
     * inside. Example: centre (0, 0) with radius 10 and point (6, 8) give distance 10, so the
     * point is filtered.
     */
    public static synchronized boolean isFiltered(double x, double z) {
        for (FilteredArea area : FILTERED_AREAS) {
            double dx = x - area.x;
            double dz = z - area.z;
            if (Math.sqrt(dx * dx + dz * dz) <= area.radius) {
                return true;
            }
        }
        return false;
    }

    // ---- Inner data classes ----

    @Environment(EnvType.CLIENT)
    private static final class HighlightData {
        /**
         * A key missing from the file keeps this empty list, but an explicit null leaves null,
         * which load checks before use.
         */
        List<FilteredArea> filteredAreas = new ArrayList<>();
        List<PokemonHighlight> pokemon = new ArrayList<>();
    }

    @Environment(EnvType.CLIENT)
    public static final class FilteredArea {
        public String name;
        public double x;
        public double z;
        /**
         * In the same units as x and z; isValid limits it to at most 512.
         */
        public double radius;

        /**
         * No-argument constructor for Gson to build instances when reading.
         */
        public FilteredArea() {
        }

        public FilteredArea(String name, double x, double z, double radius) {
            this.name = name;
            this.x = x;
            this.z = z;
            this.radius = radius;
        }
    }

    @Environment(EnvType.CLIENT)
    public static final class PokemonHighlight {
        /**
         * Also the map key in ENTRIES; put ignores entries where it is null or blank.
         */
        public String species;
        public boolean glowEnabled = false;
        public boolean beamEnabled = false;
        public int color = 0xFFFFFF55;
        public boolean chatWarningEnabled = false;
        public boolean soundEnabled = false;
        public String soundId = "minecraft:entity.experience_orb.pickup";
        public boolean untrackAfterCatch = false;
        public boolean shinyBeamEnabled = false;
        public boolean playAllSoundsOnShiny = false;

        public PokemonHighlight() {
        }

        public PokemonHighlight(String species) {
            this.species = species;
        }

        /**
         * Only the toggles count, so an entry whose only change is color or soundId is treated as
         * default and removed by put.
         */
        public boolean isDefault() {
            return !glowEnabled && !beamEnabled && !chatWarningEnabled && !soundEnabled && !untrackAfterCatch && !shinyBeamEnabled && !playAllSoundsOnShiny;
        }
    }
}
