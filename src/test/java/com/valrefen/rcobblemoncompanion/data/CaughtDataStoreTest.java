/*
 * Checks the per-server store of caught and seen species kept in servers/<host>/caught-data.json,
 * next to highlight-data.json. Joining a host through TestClient loads that host's files, each
 * change writes the file at once outside a batch, and leave() ends the session. The tests read the
 * file directly to see when writes happen and what they hold. A catch also interacts with
 * HighlightDataStore, whose entries can be dropped by a catch.
 */
package com.valrefen.rcobblemoncompanion.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.levelscraft7.catchindicator.client.DiscoveryStatus;
import com.levelscraft7.catchindicator.client.PokedexRefreshManager;
import com.valrefen.rcobblemoncompanion.TestClient;
import com.valrefen.rcobblemoncompanion.data.CaughtDataStore.PokedexRow;
import com.valrefen.rcobblemoncompanion.data.HighlightDataStore.PokemonHighlight;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class CaughtDataStoreTest {
    /**
     * The caught-data file for a host under the test game directory; it is static so that other
     * tests in the package can reach it.
     */
    static Path file(String host) {
        return TestClient.gameDir().resolve("config/r-cobblemon-companion/servers").resolve(host).resolve("caught-data.json");
    }

    /** The species the file on disk holds as caught. */
    static Set<String> caughtInFile(Path file) {
        try {
            // Only entries whose caught field is true count; a missing caught field makes
            // getAsBoolean throw.
            return JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("pokemon").asList().stream()
                    .map(JsonElement::getAsJsonObject).filter(e -> e.get("caught").getAsBoolean())
                    .map(e -> e.get("species").getAsString()).collect(Collectors.toSet());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    void loadReadsAnExistingFileAddsTheRegistryAndLeavesTheFileAsItWas() throws IOException {
        Path file = file("stored.test");
        Files.createDirectories(file.getParent());
        // Pikachu's file entry has a wrong dex number and name, Eevee is seen but not caught,
        // missingno has a dex number in the file, and one entry has an empty species.
        String json = "{\"pokemon\":[{\"species\":\"pikachu\",\"dex\":0,\"name\":\"old\",\"caught\":true,\"seen\":true},"
                + "{\"species\":\"eevee\",\"caught\":false,\"seen\":true},{\"species\":\"missingno\",\"dex\":3,\"caught\":true,\"seen\":true},"
                + "{\"species\":\"\",\"caught\":true}],\"lastSyncWasRoanoke\":true}";
        Files.writeString(file, json);
        TestClient.join("server", "stored.test");

        assertTrue(CaughtDataStore.isCaught("pikachu"));
        assertTrue(CaughtDataStore.isSeen("eevee") && !CaughtDataStore.isCaught("eevee"));
        assertTrue(CaughtDataStore.isLastSyncWasRoanoke());
        // The file already existed, so the store reports that it did not create it.
        assertFalse(CaughtDataStore.consumeFreshlyCreatedFlag());
        List<PokedexRow> rows = CaughtDataStore.snapshotSorted();
        // The registry's species merged with the file's give 13 rows sorted by dex number; Pikachu
        // takes its registry number 25 and name, replacing the file's 0 and "old".
        assertEquals(13, rows.size());
        assertEquals(new PokedexRow(1, "bulbasaur", "Bulbasaur", false, false), rows.get(0));
        assertEquals(new PokedexRow(25, "pikachu", "Pikachu", true, true), rows.get(4));
        // missingno keeps its species as its name and sorts last with Integer.MAX_VALUE.
        assertEquals(new PokedexRow(Integer.MAX_VALUE, "missingno", "missingno", true, true), rows.get(12));
        // Loading does not rewrite the file, not even to fix the merged values.
        assertEquals(json, Files.readString(file));
        // Loading also fills the status that PokedexRefreshManager caches for each species.
        assertEquals(DiscoveryStatus.CAUGHT, PokedexRefreshManager.getCachedStatus("missingno"));
        TestClient.get().leave();
    }

    @Test
    void malformedFilesLoadAsEmptyAndTheNextChangeWritesThemWhole() throws IOException {
        Path file = file("malformed.test");
        Path highlights = file.resolveSibling("highlight-data.json");
        Files.createDirectories(file.getParent());
        // Both files are cut off mid-JSON.
        Files.writeString(file, "{\"pokemon\":[{\"species\":\"bulba");
        Files.writeString(highlights, "{\"filteredAreas\":[");
        TestClient.join("server", "malformed.test");
        assertFalse(CaughtDataStore.isSeen("bulbasaur"));
        assertTrue(HighlightDataStore.getFilteredAreas().isEmpty());

        CaughtDataStore.markCaught("eevee");
        // The first change replaces the broken file with a whole one that holds only Eevee.
        assertEquals(Set.of("eevee"), caughtInFile(file));
        assertTrue(HighlightDataStore.addFilteredArea(new HighlightDataStore.FilteredArea("base", 0, 0, 5)));
        assertEquals(1, JsonParser.parseString(Files.readString(highlights)).getAsJsonObject().getAsJsonArray("filteredAreas").size());
        TestClient.get().leave();
    }

    @Test
    void cycleGoesBetweenCaughtAndUnknownAndABatchWritesOnceAtItsEnd() {
        TestClient.join("server", "cycle.test");
        Path file = file("cycle.test");
        // From unknown, a cycle marks the species both caught and seen, and it writes the file at
        // once.
        CaughtDataStore.cycleState("eevee");
        assertTrue(CaughtDataStore.isCaught("eevee") && CaughtDataStore.isSeen("eevee"));
        assertEquals(Set.of("eevee"), caughtInFile(file));
        CaughtDataStore.cycleState("eevee");
        // A second cycle takes a caught species back to unknown, not to seen.
        assertFalse(CaughtDataStore.isSeen("eevee"));
        CaughtDataStore.markSeen("vulpix");
        // A species that is only seen also becomes caught.
        CaughtDataStore.cycleState("vulpix");
        assertEquals(Set.of("vulpix"), caughtInFile(file));

        CaughtDataStore.runBatch(() -> {
            // The inner batch ends without writing, because the outer batch is still running.
            CaughtDataStore.runBatch(() -> CaughtDataStore.markCaught("tauros"));
            CaughtDataStore.markUnknown("vulpix");
            // Inside the batch the file still holds the state from before the batch began.
            assertEquals(Set.of("vulpix"), caughtInFile(file));
        });
        // The one write at the outer batch's end holds both changes: Tauros caught and Vulpix
        // unknown.
        assertEquals(Set.of("tauros"), caughtInFile(file));
        TestClient.get().leave();
    }

    @Test
    void aCatchUntracksItsHighlightOnlyOutsideABatch() {
        TestClient.join("server", "untrack.test");
        for (String species : List.of("charmander", "squirtle")) {
            PokemonHighlight highlight = new PokemonHighlight(species);
            // Both highlights are flagged to be dropped after a catch.
            highlight.untrackAfterCatch = true;
            HighlightDataStore.put(highlight);
        }
        CaughtDataStore.runBatch(() -> CaughtDataStore.markCaught("squirtle"));
        // A catch made inside a batch keeps the flagged highlight.
        assertNotNull(HighlightDataStore.get("squirtle"));
        CaughtDataStore.markCaught("charmander");
        assertNull(HighlightDataStore.get("charmander"));
        // Replaces Squirtle's flagged highlight with a plain one.
        HighlightDataStore.put(new PokemonHighlight("squirtle"));
        TestClient.get().leave();
    }
}
