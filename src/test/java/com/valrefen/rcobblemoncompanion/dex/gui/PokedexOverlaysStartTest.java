/*
 * Drives the mod in a loader-run client through scripted input and checks the Pokedex overlays by
 * what the client prints and saves. open joins a server with the given options, opens the Pokedex
 * and renders. Each test then sends clicks, keys and typed text through LoaderClient.type and
 * reads the returned output lines. list and drew read those render lines, while saved and areas
 * read the highlight-data.json the client writes for the joined server. Each test joins its own
 * server name, so each reads its own saved file.
 */
package com.valrefen.rcobblemoncompanion.dex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrefen.rcobblemoncompanion.LoaderClient;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The type filter menu, the highlight menu and the filtered areas, from the start on the 640x360 window. */
class PokedexOverlaysStartTest {
    /**
     * Group 1 is the text between the braces of a drawn Pokemon model, and group 2 is the first
     * number after the @, which is the x the model is drawn at.
     */
    private static final Pattern SLOT = Pattern.compile("item cobblemon:pokemon_model\\{(.+)\\} @ (\\d+),");

    private static List<String> open(String... options) {
        LoaderClient.join(options);
        // Only the output of this one call is returned, so a caller reading it sees what the final
        // render drew.
        return LoaderClient.type("tick", "/rcompanion dex open", "tick 4", "render");
    }

    /** The species the list's slots draw, in order. */
    private static String list(List<String> out) {
        List<String> shown = new ArrayList<>();
        for (String line : out) {
            Matcher m = SLOT.matcher(line);
            // Only models drawn at x 300 or more count as list slots. A line such as item
            // cobblemon:pokemon_model{Charizard} @ 120,... is skipped, while the same line at 310
            // adds Charizard, in output order.
            if (m.find() && Integer.parseInt(m.group(2)) >= 300) shown.add(m.group(1));
        }
        return String.join(" ", shown);
    }

    private static boolean drew(List<String> out, String start) {
        // Only the start of the line is compared, so start need not match the coordinates or
        // anything else printed after it.
        return out.stream().anyMatch(l -> l.startsWith("[render] " + start));
    }

    private static JsonObject saved(String server) throws Exception {
        // The file is read at the moment of the call, so it holds only what the steps run so far
        // have saved.
        return JsonParser.parseString(Files.readString(LoaderClient.gameDir()
                .resolve("config/r-cobblemon-companion/servers/" + server + "/highlight-data.json"))).getAsJsonObject();
    }

    private static String areas() throws Exception {
        List<String> areas = new ArrayList<>();
        for (JsonElement e : saved("areas.start").getAsJsonArray("filteredAreas")) {
            JsonObject a = e.getAsJsonObject();
            // Each area becomes its name, x, z and radius separated by spaces, so base at 100,100
            // with radius 20 reads base 100 100 20; areas keep their saved order and are joined by
            // a comma and a space.
            areas.add(a.get("name").getAsString() + " " + a.get("x").getAsInt() + " " + a.get("z").getAsInt() + " " + a.get("radius").getAsInt());
        }
        return String.join(", ", areas);
    }

    @Test
    void theTypeFilterMenuLeavesTheChosenTypeAndCaughtStatus() {
        // all keeps the unfiltered list so the later clearing click can be checked against it. Of
        // the three species the first click leaves, only Charizard is in the caught option given
        // at join, which is why the two status views split them into Charizard and Charmander
        // Vulpix.
        String all = list(open("server", "types.start", "caught", "charizard,pikachu"));
        assertEquals("Charmander Charizard Vulpix", list(LoaderClient.type("click 10 90", "render")));
        assertEquals("Charizard", list(LoaderClient.type("click 10 40", "render")));
        assertEquals("Charmander Vulpix", list(LoaderClient.type("click 40 40", "render")));
        // This must equal the first render exactly, order included.
        assertEquals(all, list(LoaderClient.type("click 30 320", "render")));
        assertEquals("Charmander Charizard Vulpix", list(LoaderClient.type("click 10 90 1", "render")));
        assertEquals("Charmander Vulpix", list(LoaderClient.type("click 30 292", "render")));
        LoaderClient.type("key 256");
    }

    @Test
    void theHighlightButtonOpensTheMenuAndItsSettingsAlertOnSpawn() throws Exception {
        open("server", "highlight.start");
        // The button is drawn at 269..279.5 x 67.5..78: half a pixel above it, no tooltip and no menu.
        List<String> out = LoaderClient.type("key 68", "click 274 67", "render");
        assertFalse(drew(out, "tooltip \"Pokemon Highlight Menu\"") || drew(out, "text \"Highlight Menu\""));
        // A click at 269,68 falls inside the button, so the menu opens and draws Just Charmander.
        assertTrue(drew(LoaderClient.type("click 269 68", "render"), "text \"Just Charmander\""));
        // Chat warning, sound, and Bell from the sound list; keys go to the menu, not the list.
        out = LoaderClient.type("click 146 196", "click 146 216", "click 300 216", "click 300 261", "key 65", "key 256", "render");
        assertTrue(drew(out, "text \"0004 Charmander\"") && !drew(out, "text \"Highlight Menu\""));
        // get(0) reads the first saved highlight, which is expected to be Charmander's.
        JsonObject charmander = saved("highlight.start").getAsJsonArray("pokemon").get(0).getAsJsonObject();
        assertTrue(charmander.get("chatWarningEnabled").getAsBoolean() && charmander.get("soundEnabled").getAsBoolean());
        out = LoaderClient.type("key 256", "spawn charmander 5 5", "tick");
        // The whole output is the failure message, so a missing chat line shows what was printed
        // instead.
        assertTrue(out.contains("[chat] [R Cobblemon Companion] ◆ Charmander has spawned around you!"), String.join("\n", out));
        assertTrue(out.contains("[sound] minecraft:block.note_block.bell"));
    }

    @Test
    void allInTheFilterTakesEachChoiceAndClearAllWantsASecondClick() throws Exception {
        open("server", "scope.start");
        // One run of clicks sets highlights for every species the filter leaves. The saved file is
        // then scanned for entries with the chat warning on and color 0xFFFF5555.
        LoaderClient.type("click 10 90", "render", "click 274 72", "click 146 94", "click 146 196", "click 468 136", "click 468 166");
        List<String> saved = new ArrayList<>();
        for (JsonElement e : saved("scope.start").getAsJsonArray("pokemon")) {
            JsonObject h = e.getAsJsonObject();
            // color is read as a signed int, so 0xFFFF5555 compares equal to -43691.
            if (h.get("chatWarningEnabled").getAsBoolean() && h.get("color").getAsInt() == 0xFFFF5555) saved.add(h.get("species").getAsString());
        }
        // The order matches the filtered list Charmander, Charizard, Vulpix.
        assertEquals(List.of("charmander", "charizard", "vulpix"), saved);
        LoaderClient.type("click 300 258");
        // After one click on Clear All the three entries are still saved; only the second click
        // empties the array.
        assertEquals(3, saved("scope.start").getAsJsonArray("pokemon").size());
        LoaderClient.type("click 300 258");
        assertTrue(saved("scope.start").getAsJsonArray("pokemon").isEmpty());
        // The click at 497,58 leaves the menu, so its title is no longer drawn.
        assertFalse(drew(LoaderClient.type("click 497 58", "render"), "text \"Highlight Menu\""));
        LoaderClient.type("key 256");
    }

    @Test
    void filteredAreasAreTypedEditedAndDeletedAndMuteSpawnsInside() throws Exception {
        open("server", "areas.start");
        // Bulbasaur's chat warning, then the list and the editor: name, x, z typed, radius 20 on the slider.
        LoaderClient.type("click 274 72", "click 146 196", "click 300 286", "click 200 95", "click 300 124", "type base",
                "click 240 150", "key 259", "type 100", "click 400 150", "key 259", "type 100", "click 193 185", "click 240 236");
        // The typed name, both typed coordinates and the slider radius all land in one saved
        // entry.
        assertEquals("base 100 100 20", areas());
        LoaderClient.type("click 200 95", "click 300 124", "type mine", "click 240 236");
        // The second area has only its name typed, so it is saved with x 0, z 0 and radius 32,
        // after base.
        assertEquals("base 100 100 20, mine 0 0 32", areas());
        LoaderClient.type("click 440 115", "click 300 124", "key 259", "key 259", "key 259", "key 259", "type home", "click 220 236");
        // Editing the first area changes its name only; its coordinates and radius are kept, and
        // it stays first.
        assertEquals("home 100 100 20, mine 0 0 32", areas());
        LoaderClient.type("click 440 139", "click 400 236", "click 400 236");
        // One click at 400,236 does not delete; the second does.
        assertEquals("home 100 100 20", areas());
        List<String> out = LoaderClient.type("key 256", "key 256", "key 256", "spawn bulbasaur 110 85", "tick", "spawn bulbasaur 110 80", "tick");
        // The two spawns differ only in z: 85 is 15 from the area centre's z of 100, and 80 is 20
        // from it. Exactly one chat warning is expected, so only one of them counts as outside the
        // area.
        assertEquals(1, out.stream().filter(l -> l.endsWith("Bulbasaur has spawned around you!")).count(), String.join("\n", out));
    }
}
