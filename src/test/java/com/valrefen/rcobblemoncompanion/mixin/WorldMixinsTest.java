/*
 * Runs the client with the mixins applied and checks their effects through its printed output and
 * saved files. Each test joins a server address of its own. server gives that address's config
 * folder, where highlight-data.json is written before joining and caught-data.json is read back,
 * and lines keeps the output lines that begin with a given prefix. The tests cover outlines for
 * highlighted species, caught marks from catches and evolutions, nameplate marks, and how
 * Cobblemon's full sync merges into the caught file.
 */
package com.valrefen.rcobblemoncompanion.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valrefen.rcobblemoncompanion.LoaderClient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** Through the start with the mixins applied: highlight glow, caught tracking from Cobblemon's updates, nameplates. */
class WorldMixinsTest {
    private static Path server(String address) {
        return LoaderClient.gameDir().resolve("config/r-cobblemon-companion/servers").resolve(address);
    }

    private static List<String> lines(String prefix, List<String> out) {
        return out.stream().filter(l -> l.startsWith(prefix)).toList();
    }

    @Test
    void highlightedSpeciesGlowInTheirColourOutsideFilteredAreas() throws Exception {
        Files.createDirectories(server("glow.test"));
        // The file is written before joining so the client reads it at join. -43691 is 0xFFFF5555
        // as a signed int, which the outline prints as #FF5555.
        Files.writeString(server("glow.test").resolve("highlight-data.json"), """
            {"filteredAreas": [{"name": "base", "x": 100, "z": 100, "radius": 20}], "pokemon": [
              {"species": "bulbasaur", "glowEnabled": true, "color": -43691},
              {"species": "pikachu", "glowEnabled": true, "color": 1},
              {"species": "eevee", "glowEnabled": false, "color": -43691}]}""");
        LoaderClient.join("server", "glow.test");
        // The bulbasaur at 100,100 stands at the centre of the base area, and eevee has glow off,
        // so only the bulbasaur at 2,2 and pikachu are expected to be outlined.
        List<String> first = lines("[render] outline", LoaderClient.type("spawn bulbasaur 2 2", "spawn bulbasaur 100 100",
            "spawn pikachu 3 3", "spawn eevee 4 4", "tick", "render"));
        // The pause puts time between the two renders, which the differing pikachu colour checked
        // below depends on.
        Thread.sleep(200);
        // A bulbasaur that turns into a species with no highlight stops glowing on its next tick.
        List<String> later = lines("[render] outline", LoaderClient.type("evolve bulbasaur charmander", "tick", "render"));
        assertEquals(2, first.size(), String.join("\n", first));
        assertEquals("[render] outline bulbasaur @ 2,2 #FF5555", first.get(0));
        assertTrue(first.get(1).startsWith("[render] outline pikachu @ 3,3 #"), first.get(1));
        // After the evolution, only pikachu is still outlined.
        assertEquals(1, later.size(), String.join("\n", later));
        assertNotEquals(first.get(1), later.get(0)); // the rainbow moves on
    }

    private static Set<String> caught() throws IOException {
        return caught("tracking.test");
    }

    private static Set<String> caught(String address) throws IOException {
        JsonElement data = JsonParser.parseString(Files.readString(server(address).resolve("caught-data.json")));
        // Only entries whose caught is true are returned; entries kept in the file with caught
        // false are left out.
        return data.getAsJsonObject().getAsJsonArray("pokemon").asList().stream().map(JsonElement::getAsJsonObject)
            .filter(e -> e.get("caught").getAsBoolean()).map(e -> e.get("species").getAsString()).collect(Collectors.toSet());
    }

    @Test
    void thePlayersCatchesAndEvolutionsMarkCaughtAndRecountTheOpenPokedex() throws IOException {
        LoaderClient.join("server", "tracking.test");
        // The vulpix caught into the pc counts. The tauros caught by another does not, and neither
        // do what it or the spawned squirtle evolve into.
        List<String> out = LoaderClient.type("tick", "/rcompanion dex open", "tick 4", "catch eevee", "render",
            "catch vulpix pc", "render", "catch tauros other", "evolve tauros chansey", "spawn squirtle",
            "evolve squirtle pikachu", "render", "evolve eevee charizard", "render", "key 256");
        assertTrue(out.contains("[catch indicator] eevee marked caught"), String.join("\n", out));
        // The open Pokedex recounts on each of the player's own catches and evolutions, and on nothing else.
        assertEquals(List.of("1", "2", "2", "3"), lines("[render] text \"Seen", out).stream()
            .map(l -> l.replaceAll(".*Caught (\\d+).*", "$1")).toList());
        assertEquals(Set.of("eevee", "vulpix", "charizard"), caught());

        // "Track Caught Data" unticked: neither a catch nor an evolution marks anything.
        LoaderClient.type("modmenu", "click 125 166", "key 256", "catch squirtle", "evolve vulpix magnemite");
        assertEquals(Set.of("eevee", "vulpix", "charizard"), caught());
        LoaderClient.type("modmenu", "click 125 166", "key 256");
    }

    @Test
    void nameplatesShowTheModsCaughtSeenAndUnseenStatesUnlessTheOverrideIsOff() {
        // Species that no other test of the run tells Catch Indicator about, as it keeps what it is told.
        LoaderClient.join("server", "nameplates.test", "seen", "mrmime");
        List<String> out = lines("[render] nameplate", LoaderClient.type("spawn voltorb 2 2", "spawn mrmime 3 3",
            "spawn chansey 4 4", "tick 5", "render", "catch chansey", "render"));
        assertEquals(List.of("[render] nameplate \"\ue100 ???\" @ 2,2 (status UNKNOWN)",
            "[render] nameplate \"\ue100 Mr. Mime \u2642\" @ 3,3 (status SEEN)",
            "[render] nameplate \"\ue100 ??? \u2640\" @ 4,4 (status UNKNOWN)"), out.subList(0, 3));
        // Index 5 is the third nameplate of the second render: chansey, now caught.
        assertEquals("[render] nameplate \"\ua000 Chansey \u2640\" @ 4,4 (status CAUGHT)", out.get(5));

        // "CatchIndicator Override" unticked: Catch Indicator's own mark and status.
        LoaderClient.type("modmenu", "scroll 300 150 -10", "click 325 310", "key 256");
        out = lines("[render] nameplate", LoaderClient.type("spawn vulpix 5 5", "render"));
        // Index 1 is Mr. Mime again; spawning vulpix only adds another nameplate.
        assertEquals("[render] nameplate \"\u25cb Mr. Mime \u2642\" @ 3,3 (status UNKNOWN)", out.get(1));
        LoaderClient.type("modmenu", "scroll 300 150 -10", "click 325 310", "key 256");
    }

    @Test
    void cobblemonsFullSyncMergesIntoANewFileOnlyAndTheSyncCommandAlways() throws IOException {
        LoaderClient.join("server", "fullsync.test", "caught", "pikachu");
        // Quitting leaves a caught file holding pikachu from the join's caught option.
        LoaderClient.type("tick", "quit");
        assertEquals(Set.of("pikachu"), caught("fullsync.test"));
        Path data = server("fullsync.test").resolve("caught-data.json");
        // The regex keeps pikachu's species string up to caught: and turns only that entry's true
        // into false, since [^}]* cannot run past the end of pikachu's object.
        Files.writeString(data, Files.readString(data).replaceAll("(?s)(\"pikachu\",[^}]*\"caught\": )true", "$1false"));

        LoaderClient.join("server", "fullsync.test", "caught", "pikachu");
        LoaderClient.type("tick");
        // The file already exists, so the full sync at this join does not put pikachu back.
        assertEquals(Set.of(), caught("fullsync.test"));
        LoaderClient.type("/rcompanion dex sync");
        // The sync command merges even into a file that already exists.
        assertEquals(Set.of("pikachu"), caught("fullsync.test"));
    }
}
