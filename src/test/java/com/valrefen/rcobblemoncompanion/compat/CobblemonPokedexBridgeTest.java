/*
 * Checks how CobblemonPokedexBridge moves Cobblemon's client Pokédex into CaughtDataStore, read
 * back from caught-data.json on disk. A full sync through the command replaces the stored data
 * only once Cobblemon's data has arrived and otherwise keeps the earlier data; an incremental
 * delta merges only the records it carries, skipping empty, unknown or null ones and leaving other
 * records as they were.
 */
package com.valrefen.rcobblemoncompanion.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.pokedex.SpeciesDexRecord;
import com.cobblemon.mod.common.api.storage.player.client.ClientInstancedPlayerData;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.util.MiscUtilsKt;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.levelscraft7.catchindicator.client.PokedexRefreshManager;
import com.valrefen.rcobblemoncompanion.TestClient;
import com.valrefen.rcobblemoncompanion.data.CaughtDataStore;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_2960;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class CobblemonPokedexBridgeTest {
    static Path file(String host) {
        // host is the folder name the store uses, for example sync.test_25565 for the address
        // Sync.Test:25565.
        return TestClient.gameDir().resolve("config/r-cobblemon-companion/servers").resolve(host).resolve("caught-data.json");
    }

    /** "species:caught" or "species:seen" for each species the file on disk does not hold as unknown. */
    static Set<String> knownInFile(Path file) throws IOException {
        // Rows must be seen to count, so "squirtle:caught" after markCaught shows that marking
        // caught also marks seen; each entry reads like "eevee:seen".
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("pokemon").asList().stream()
                .map(JsonElement::getAsJsonObject).filter(e -> e.get("seen").getAsBoolean())
                .map(e -> e.get("species").getAsString() + (e.get("caught").getAsBoolean() ? ":caught" : ":seen"))
                .collect(Collectors.toSet());
    }

    @Test
    void syncCommandTakesTheServersPokedexOrKeepsTheEarlierDataWhenNoneArrived() throws IOException {
        // The caught and seen options set the server's dex data: bulbasaur and voltorb caught,
        // eevee seen.
        Main m = TestClient.join("server", "Sync.Test:25565", "caught", "bulbasaur,voltorb", "seen", "eevee");
        Path file = file("sync.test_25565");
        CaughtDataStore.markCaught("squirtle");

        // Before any tick the server's data has not arrived, so the sync is refused and the
        // earlier squirtle stays both in the store and on disk.
        m.type("/rcompanion dex sync");
        List<String> shown = TestClient.shown();
        assertEquals("[chat] [R Cobblemon Companion] Cobblemon's Pokédex data isn't available yet — try again in a moment.", shown.get(shown.size() - 1));
        assertTrue(CaughtDataStore.isCaught("squirtle"));
        assertEquals(Set.of("squirtle:caught"), knownInFile(file));

        m.tick();
        // After a tick the sync runs and replaces the stored data: squirtle, marked only locally,
        // is gone.
        m.type("/rcompanion dex sync");
        assertEquals(List.of("[chat] [R Cobblemon Companion] Syncing with the built-in Cobblemon Pokédex...",
                "[chat] [R Cobblemon Companion] Sync complete!"), shown.subList(shown.size() - 2, shown.size()));
        assertEquals(Set.of("bulbasaur:caught", "voltorb:caught", "eevee:seen"), knownInFile(file));
        // The last sync came from Cobblemon's Pokédex, not Roanoke's.
        assertFalse(CaughtDataStore.isLastSyncWasRoanoke());
        // After the sync, Catch Indicator's refresh manager also reports voltorb as caught.
        assertTrue(PokedexRefreshManager.isSpeciesCaught("voltorb"));
        m.leave();
    }

    @Test
    void anIncrementalDeltaMergesOnlyTheRecordsItCarries() throws IOException {
        TestClient.join("server", "delta.test");
        CaughtDataStore.markCaught("eevee");
        // Each record covers one case: pikachu caught and vulpix encountered are added, eevee is
        // already caught locally and stays caught, charmander with NONE adds nothing, missingno
        // names no species, and tauros has a null record.
        Map<class_2960, SpeciesDexRecord> delta = new LinkedHashMap<>();
        delta.put(MiscUtilsKt.cobblemonResource("pikachu"), new SpeciesDexRecord(PokedexEntryProgress.CAUGHT));
        delta.put(MiscUtilsKt.cobblemonResource("vulpix"), new SpeciesDexRecord(PokedexEntryProgress.ENCOUNTERED));
        delta.put(MiscUtilsKt.cobblemonResource("eevee"), new SpeciesDexRecord(PokedexEntryProgress.ENCOUNTERED));
        delta.put(MiscUtilsKt.cobblemonResource("charmander"), new SpeciesDexRecord(PokedexEntryProgress.NONE));
        delta.put(MiscUtilsKt.cobblemonResource("missingno"), new SpeciesDexRecord(PokedexEntryProgress.CAUGHT));
        delta.put(MiscUtilsKt.cobblemonResource("tauros"), null);

        CobblemonPokedexBridge.mergeIncrementalDelta(new ClientPokedexManager(delta));
        // Player data that is not a ClientPokedexManager changes nothing.
        CobblemonPokedexBridge.mergeIncrementalDelta(new ClientInstancedPlayerData() {});

        assertEquals(Set.of("pikachu:caught", "vulpix:seen", "eevee:caught"), knownInFile(file("delta.test")));
        assertEquals(12, CaughtDataStore.snapshotSorted().size());
        TestClient.get().leave();
    }
}
