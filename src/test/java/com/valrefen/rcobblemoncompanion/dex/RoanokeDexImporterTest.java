/*
 * Runs the Roanoke dex import end to end on the test client: a chat command asks for confirmation,
 * the typed confirmation starts the import, and game ticks drive the importer through the server's
 * dex menu pages. A successful run replaces the saved caught data and closes the menu. Three kinds
 * of interruption, the menu being replaced, the grid never appearing and a disconnect, must each
 * end the import and leave the file on disk byte for byte as it was. A unit test also covers how
 * one page of menu items is parsed.
 */
package com.valrefen.rcobblemoncompanion.dex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrefen.rcobblemoncompanion.TestClient;
import com.valrefen.rcobblemoncompanion.data.CaughtDataStore;
import com.valrefen.rcobblemoncompanion.dex.state.RoanokeDexImportState;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.class_1799;
import net.minecraft.class_2596;
import net.minecraft.class_2960;
import net.minecraft.class_634;
import net.minecraft.class_746;
import net.minecraft.client.main.GameServer;
import net.minecraft.client.main.Main;
import net.minecraft.client.main.RoanokeServer;

import org.junit.jupiter.api.Test;

class RoanokeDexImporterTest {
    /**
     * The caught data is kept per server, so the Roanoke file sits in its own folder under the
     * game directory.
     */
    private static Path file() {
        return TestClient.gameDir().resolve("config/r-cobblemon-companion/servers/roanoke/caught-data.json");
    }

    /** Earlier data (squirtle caught, bulbasaur not), then YES on the sync prompt. */
    private static String startImport(Main m) throws IOException {
        // Squirtle caught and bulbasaur unknown is the reverse of what the fake server reports, so
        // a leaked partial import would show up in the later checks.
        CaughtDataStore.markUnknown("bulbasaur");
        CaughtDataStore.markCaught("squirtle");
        // Read only after both marks, so the snapshot is the file as it stands right before the
        // import starts.
        String before = Files.readString(file());
        m.type("/rcompanion dex sync");
        List<String> shown = TestClient.shown();
        // The confirmation line, the last one shown, carries a number that has to be typed back
        // with yes; the regex captures that number.
        Matcher yes = Pattern.compile("\\(/rcompanion dex sync (\\d+) yes\\)").matcher(shown.get(shown.size() - 1));
        assertTrue(yes.find());
        m.type("/rcompanion dex sync " + yes.group(1) + " yes");
        assertTrue(RoanokeDexImportState.isImporting());
        return before;
    }

    private static void ticks(Main m, int n) {
        for (int i = 0; i < n; i++) m.tick();
    }

    /**
     * An aborted import must leave the import stopped, the earlier flags in place and the saved
     * file identical to the snapshot.
     */
    private static void assertEarlierDataKept(String before) throws IOException {
        assertFalse(RoanokeDexImportState.isImporting());
        assertTrue(CaughtDataStore.isCaught("squirtle"));
        assertFalse(CaughtDataStore.isCaught("bulbasaur"));
        assertEquals(before, Files.readString(file()));
    }

    private static class_1799 model(String name) {
        // Items with the cobblemon:pokemon_model id are what the dex menu grid holds; the name is
        // the display text the parser reads.
        return new class_1799(class_2960.method_60654("cobblemon:pokemon_model"), name);
    }

    @Test
    void importReadsEveryPageCommitsAFreshDexAndClosesTheMenu() throws IOException {
        // The fake server reports these three species as caught in its dex menu.
        Main m = TestClient.join("server", "play.roanoke.network", "caught", "bulbasaur,mrmime,eevee");
        startImport(m);
        // Three hundred ticks leave room for every page to be read and the result committed.
        ticks(m, 300);

        assertFalse(RoanokeDexImportState.isImporting());
        class_746 player = m.client.field_1724;
        // When the open container is the player's own inventory container again, the dex menu has
        // been closed.
        assertSame(player.field_7498, player.field_7512);
        JsonObject saved = JsonParser.parseString(Files.readString(file())).getAsJsonObject();
        assertTrue(saved.get("lastSyncWasRoanoke").getAsBoolean());
        // Only the server's three species remain caught; the earlier squirtle mark is gone, so the
        // commit writes a new dex instead of merging.
        assertEquals(Set.of("bulbasaur", "mrmime", "eevee"), saved.getAsJsonArray("pokemon").asList().stream()
                .map(JsonElement::getAsJsonObject).filter(e -> e.get("caught").getAsBoolean())
                .map(e -> e.get("species").getAsString()).collect(Collectors.toSet()));
        m.leave();
    }

    @Test
    void anAbortedImportKeepsTheEarlierData() throws IOException {
        // The menu is replaced while paging.
        Main m = TestClient.join("server", "play.roanoke.network", "caught", "bulbasaur");
        String before = startImport(m);
        ticks(m, 10);
        assertEquals(RoanokeDexImportState.Stage.PAGING, RoanokeDexImportState.getStage());
        // Opening /dex while the importer is still on the pages replaces its menu, which counts as
        // an abort.
        m.type("/dex");
        ticks(m, 20);
        assertEarlierDataKept(before);

        // The server never shows the grid: the chorus fruit is clicked once, then retried five times.
        RoanokeServer roanoke = new RoanokeServer(List.of("bulbasaur"));
        int[] clicks = {0};
        m.client.join(new class_634(new GameServer() {
            @Override public void onCommand(class_746 player, String command) { roanoke.onCommand(player, command); }
            @Override public void onPacket(class_746 player, class_2596<?> packet) { clicks[0]++; }
        }), m.client.method_1558(), null);
        before = startImport(m);
        ticks(m, 300);
        // Six packets: the first chorus fruit click and five retries, after which the import gives
        // up.
        assertEquals(6, clicks[0]);
        assertEarlierDataKept(before);

        // The player disconnects mid-import.
        m = TestClient.join("server", "play.roanoke.network", "caught", "bulbasaur");
        before = startImport(m);
        ticks(m, 10);
        m.leave();
        // One tick after leaving lets the importer see the player is gone and stop.
        m.tick();
        assertEarlierDataKept(before);
    }

    @Test
    void parsePageMarksOnlyNamedNumbersOfKnownSpecies() {
        TestClient.join("server", "parse.test");
        List<class_1799> items = Arrays.asList(null, class_1799.field_8037, model("Mr. Mime #122"), model("??? #25"),
                model("Mew #151"), new class_1799(class_2960.method_60654("minecraft:arrow"), "Charmander #4"), model("Tauros"));

        // Only pokemon_model items with a display name are listed, each followed by a bar; null,
        // empty and arrow items are skipped, and names without a number such as Tauros are listed
        // but not marked.
        assertEquals("Mr. Mime #122|??? #25|Mew #151|Tauros|", RoanokeDexImporter.parsePage(items));
        assertTrue(CaughtDataStore.isCaught("mrmime"));
        // Neither ??? #25 nor the arrow item marks a species, and Tauros, listed without a number,
        // is not marked seen.
        assertFalse(CaughtDataStore.isSeen("pikachu") || CaughtDataStore.isSeen("charmander") || CaughtDataStore.isSeen("tauros"));
        assertEquals(12, CaughtDataStore.snapshotSorted().size());
        assertTrue(RoanokeDexImporter.hasPokemonModelItem(items));
        // The first two entries are the null and the empty stack, neither of which counts as a
        // Pokemon model item.
        assertFalse(RoanokeDexImporter.hasPokemonModelItem(items.subList(0, 2)));
        TestClient.get().leave();
    }
}
