/*
 * Checks where the data files go and what quitting resets. A singleplayer world keys on its
 * lowercased name with spaces replaced by underscores and stores files in the save's own folder; a
 * server stores them under config/r-cobblemon-companion/servers in a folder named from its
 * address, with Roanoke addresses sharing one folder. Quitting clears the key, the type and caught
 * filters and the set of alerted entities.
 */
package com.valrefen.rcobblemoncompanion.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valrefen.rcobblemoncompanion.TestClient;
import com.valrefen.rcobblemoncompanion.data.HighlightDataStore;
import com.valrefen.rcobblemoncompanion.data.HighlightDataStore.PokemonHighlight;
import com.valrefen.rcobblemoncompanion.dex.state.TypeFilterState;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class WorldContextTest {
    @Test
    void dataFilesGoToTheWorldsSaveOrTheServersFolder() throws IOException {
        Main m = TestClient.join("world", "My World 2");
        // "My World 2" is lowercased and its spaces become underscores, giving
        // singleplayer_my_world_2.
        assertEquals("singleplayer_my_world_2", WorldContext.getCurrentKey());
        Path world = TestClient.gameDir().resolve("saves/My World 2/r-cobblemon-companion");
        // Joining writes caught-data.json at once, listing every species ordered by national dex
        // number, none seen or caught.
        List<JsonElement> rows = JsonParser.parseString(Files.readString(world.resolve("caught-data.json")))
                .getAsJsonObject().getAsJsonArray("pokemon").asList();
        assertEquals(PokemonSpecies.getSpecies().stream().sorted(Comparator.comparingInt(Species::getNationalPokedexNumber))
                .map(Species::showdownId).toList(), rows.stream().map(r -> r.getAsJsonObject().get("species").getAsString()).toList());
        assertTrue(rows.stream().noneMatch(r -> r.getAsJsonObject().get("seen").getAsBoolean() || r.getAsJsonObject().get("caught").getAsBoolean()));
        // highlight-data.json appears in the world folder once a highlight is put.
        PokemonHighlight highlight = new PokemonHighlight("eevee");
        highlight.glowEnabled = true;
        HighlightDataStore.put(highlight);
        assertTrue(Files.exists(world.resolve("highlight-data.json")));
        // Puts a fresh entry for eevee with no flags set in place of the glowing one.
        HighlightDataStore.put(new PokemonHighlight("eevee"));

        Path servers = TestClient.gameDir().resolve("config/r-cobblemon-companion/servers");
        // "Host:25565" is stored in host_25565: lowercased, with the colon turned into an
        // underscore.
        TestClient.join("server", "Host:25565");
        assertTrue(Files.exists(servers.resolve("host_25565/caught-data.json")));
        // This Roanoke address keeps its full form as the key, but its files go to the shared
        // roanoke folder and no folder named after the address is made.
        TestClient.join("server", "eu.play.roanoke.network");
        assertEquals("eu.play.roanoke.network", WorldContext.getCurrentKey());
        assertTrue(Files.exists(servers.resolve("roanoke/caught-data.json")));
        assertFalse(Files.exists(servers.resolve("eu.play.roanoke.network")));
        m.leave();
    }

    @Test
    void leavingClearsTheKeyTheTypeFilterAndTheAlertedEntities() {
        Main m = TestClient.join("server", "leave.test");
        // Sets every piece of state that quitting must clear before typing "quit".
        TypeFilterState.leftClick("fire");
        TypeFilterState.setCaughtFilter(TypeFilterState.CaughtFilter.CAUGHT);
        UUID entity = UUID.randomUUID();
        HighlightAlertedEntities.markAlerted(entity);

        m.type("quit");
        assertNull(WorldContext.getCurrentKey());
        assertFalse(TypeFilterState.hasAnyTypeFilter());
        assertEquals(TypeFilterState.CaughtFilter.ALL, TypeFilterState.getCaughtFilter());
        assertFalse(HighlightAlertedEntities.hasBeenAlerted(entity));
    }
}
