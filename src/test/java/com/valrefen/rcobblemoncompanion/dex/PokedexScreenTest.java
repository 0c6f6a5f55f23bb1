/*
 * Tests the Pokedex screen's additions through the game client: it joins a server, opens the dex
 * with a command, clicks at pixel positions, and reads "[render]" lines from the output. Config
 * flags are set by reflection on the config class that the game's loader holds, and Mod Menu
 * checkboxes are unticked by clicking fixed positions on its screen. Because the flags and the
 * scale live in the running game across tests, tickEverythingBack sets every toggle on, shows the
 * scale bar, and clicks the bar back to 3.0 after each test. caught() and open() read the
 * per-server caught-data file to check what a click stored.
 */
package com.valrefen.rcobblemoncompanion.dex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrefen.rcobblemoncompanion.LoaderClient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.launch.knot.KnotClient;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The Pokedex screen's additions through the start, at the default scale 3.0 (1.5 times the game's
 * scale 2): a list slot at column c, row r is clicked at 349 + 40.5c, 109 + 43.5r.
 */
class PokedexScreenTest {
    // Mod Menu checkboxes, as clicked on its unscrolled screen; Forms, Shinies and Genders after SCROLL.
    private static final String SHINY_BUTTONS = "click 127 124", LIST_OVERRIDE = "click 327 168", COUNT = "click 127 190",
        BADGE = "click 127 212", CYCLE = "click 327 212", SEARCH_CLEAR = "click 127 256", WASD = "click 327 256",
        BORDER = "click 127 278", ENTRIES_VISIBLE = "click 327 278", SHOW_ALL = "click 127 300", SPECIES = "click 327 300",
        SCROLL = "scroll 300 150 -3", FORMS = "click 127 268", SHINIES = "click 327 268", GENDERS = "click 127 290";
    /**
     * Each name becomes set<Name>Enabled in tickEverythingBack.
     */
    private static final String[] SETTERS = {"ShinyFormButtons", "PokedexListCaughtOverride", "PokedexCountOverride",
        "ScrollListBadgeOverride", "ScrollListCycleClick", "SearchClearButton", "WasdNavigation", "ScrollListSelectionBorder",
        "PokedexEntriesAlwaysVisible", "ScrollListForceVisible", "KnowledgeSpeciesAlwaysKnown", "KnowledgeFormsAlwaysVisible",
        "KnowledgeShinyStatesAlwaysSeen", "KnowledgeGendersAlwaysSeen", "PokedexGuiScaleTransform"};

    /**
     * Looks up the config class by name through KnotClient's loader, the loader the game's classes
     * come from, and calls its static boolean setter.
     */
    private static void config(String setter, boolean on) throws Exception {
        KnotClient.loader().loadClass("com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig")
            .getMethod(setter, boolean.class).invoke(null, on);
    }

    @AfterEach
    void tickEverythingBack() throws Exception {
        for (String toggle : SETTERS) config("set" + toggle + "Enabled", true);
        config("setGuiScaleSliderVisible", true);
        // A click at 320,20 on the scale bar sets it back to 3.0, the point the first test drags
        // from, and the key press then closes the screen.
        LoaderClient.type("click 320 20", "key 256");
    }

    /** Joins the server with Bulbasaur caught and Pikachu seen, and opens the Pokedex; answers the caught-data file. */
    private static Path open(String server) {
        LoaderClient.join("server", server, "caught", "bulbasaur", "seen", "pikachu");
        // The ticks after the command let the dex screen open before it is rendered.
        LoaderClient.type("tick", "/rcompanion dex open", "tick 3", "render");
        return LoaderClient.gameDir().resolve("config/r-cobblemon-companion/servers/" + server + "/caught-data.json");
    }

    /** Unticks these checkboxes on the Mod Menu screen and goes back to the Pokedex. */
    private static void untick(String... clicks) {
        List<String> lines = new ArrayList<>(List.of("modmenu"));
        lines.addAll(List.of(clicks));
        // The key press leaves Mod Menu, and the render then draws the Pokedex again.
        lines.addAll(List.of("key 256", "render"));
        LoaderClient.type(lines.toArray(String[]::new));
    }

    private static boolean drew(List<String> out, String part) {
        // Only lines from a render count, so echoes of typed commands or other output cannot
        // match.
        return out.stream().anyMatch(line -> line.startsWith("[render] ") && line.contains(part));
    }

    private static boolean caught(Path data, String species) throws Exception {
        // Whitespace is removed, and the entry must name the species with its first letter
        // capitalised and be caught; for example, charmander must read
        // "species":"charmander","name":"Charmander","caught":true in that order.
        return Files.readString(data).replaceAll("\\s", "").contains("\"species\":\"" + species + "\",\"name\":\"" + species.substring(0, 1).toUpperCase() + species.substring(1) + "\",\"caught\":true");
    }

    @Test
    void theBarScalesTheDexAndClicksLandOnWhatIsDrawn() throws Exception {
        open("scale.test");
        // 390,109 is column 1 of row 0, which is Charmander; its name drawn at 176,106 lands at
        // 104,69 after the 1.5 scale.
        List<String> out = LoaderClient.type("click 390 109", "render");
        assertTrue(out.contains("[render] text \"0004 Charmander\" @ 176,106 #FFFFFF shadow => 104,69 x1.50"), String.join("\n", out));

        // Dragged from 3.0 to 2.0, the dex draws at the game's own scale and takes clicks there.
        out = LoaderClient.type("drag 320 20 270 20", "render", "click 393 132", "render");
        assertTrue(drew(out, "text \"Pokedex GUI Scale: 2.0\" @ 254,4") && drew(out, "fill 268,14..272,26 #FFFFFFFF"));
        assertTrue(out.contains("[render] text \"0006 Charizard\" @ 176,106 #FFFFFF shadow"), String.join("\n", out));

        // Dragged past the bar's left end, it stops at 1.0; hidden, it takes no click.
        out = LoaderClient.type("drag 300 20 100 20", "render");
        // At 1.0 the base texture is mapped to half the game's scale, x0.50.
        assertTrue(drew(out, "Pokedex GUI Scale: 1.0") && drew(out, "pokedex_base_red.png @ 147,76 345x207 => 233.50,128..406,231.50 x0.50"));
        // This Mod Menu click hides the scale bar, so a later click where the bar was leaves the
        // scale at 1.0.
        untick("click 218 77");
        out = LoaderClient.type("click 320 20", "render");
        assertTrue(!drew(out, "Pokedex GUI Scale") && drew(out, "x0.50"));

        // With the transform off, the base texture is drawn at its own coordinates, with no
        // mapping.
        config("setPokedexGuiScaleTransformEnabled", false);
        assertTrue(LoaderClient.type("render").contains("[render] texture cobblemon:textures/gui/pokedex/pokedex_base_red.png @ 147,76 345x207"));
    }

    @Test
    void slotsShowOurCaughtDataAndAClickCyclesIt() throws Exception {
        Path data = open("list.test");
        List<String> out = LoaderClient.type("render");
        // Bulbasaur caught and selected; Charmander uncaught, greyed out.
        assertTrue(drew(out, "caught_icon_small.png @ 345,121 6x6") && drew(out, "fill 327,120..352,121 #FFFFD700"));
        // Charmander, uncaught, has the unknown icon and a grey overlay across its slot.
        assertTrue(drew(out, "pokedex_slot_unknown.png @ 372,121 6x6") && drew(out, "fill 354,120..379,146 #80404040"));

        // Clicking Charmander with button 1 writes it as caught and lifts the grey overlay.
        out = LoaderClient.type("click 390 109 1", "render");
        assertTrue(caught(data, "charmander") && drew(out, "caught_icon_small.png @ 372,121 6x6"));
        assertFalse(drew(out, "fill 354,120..379,146 #80404040"));
        // The shift click with button 0 leaves Charmander uncaught in the file, and the click at
        // 471,109 (column 3) moves the gold border there.
        out = LoaderClient.type("click 390 109 0 shift", "click 471 109", "render");
        assertTrue(!caught(data, "charmander") && drew(out, "fill 408,120..433,121 #FFFFD700"));

        // Without Show All and the knowledge flags, an unseen species is unknown.
        untick(SHOW_ALL, SPECIES, SCROLL, FORMS);
        out = LoaderClient.type("render");
        assertTrue(drew(out, "pokedex_slot_unknown.png @ 354,120 25x25") && !drew(out, "pokemon_model{Charmander}"));

        // Cobblemon's badge then shows the row's pips, from our data: Charmander caught.
        LoaderClient.type("click 390 109 1");
        untick(BADGE, CYCLE, BORDER);
        // With cycling off, another click with button 1 leaves Charmander caught, and no border is
        // drawn.
        out = LoaderClient.type("click 390 109 1", "render");
        assertTrue(caught(data, "charmander") && drew(out, "caught_icon_small.png @ 372,121"));
        assertFalse(drew(out, "fill 408,120..433,121 #FFFFD700") || drew(out, "pokedex_slot_unknown.png @ 372,121"));
        untick(LIST_OVERRIDE);
        // With the list override off, our caught icon is no longer drawn on Charmander's slot.
        assertFalse(drew(LoaderClient.type("render"), "caught_icon_small.png @ 372,121"));
    }

    @Test
    void countsComeFromOurDataAndAnUnseenSpeciesShowsWhatTheFlagsGrant() throws Exception {
        open("counts.test");
        // Catches Charmander, then selects the column 2 slot, where Charizard is shown.
        LoaderClient.type("click 390 109 1", "click 430 109");
        untick(SHINY_BUTTONS);
        List<String> out = LoaderClient.type("render");
        // With the count override and knowledge flags on, the counter reads Seen 12 Caught 2.
        assertTrue(drew(out, "text \"Seen 12  Caught 2\""), String.join("\n", out));
        // Charizard, never seen: its forms, its shiny toggle and both genders.
        assertTrue(drew(out, "text \"0006 Charizard\"") && drew(out, "text \"Normal\" @ 225,173") && drew(out, "forms_arrow_right.png"));
        assertTrue(drew(out, "button_shiny.png @ 176,125 7x7") && drew(out, "text \"MALE FEMALE\" @ 176,115"));

        untick(COUNT, SPECIES, SCROLL, FORMS, SHINIES, GENDERS);
        out = LoaderClient.type("render");
        // With these flags off, the counter reads Seen 2 Caught 1, and Charizard still shows its
        // Normal form label.
        assertTrue(drew(out, "text \"Seen 2  Caught 1\"") && drew(out, "text \"Normal\" @ 225,173"));
        assertFalse(drew(out, "button_shiny.png @ 176,125") || drew(out, "MALE"));
        untick(ENTRIES_VISIBLE);
        // With entries visible also off, the unseen Charizard's name is drawn as ???.
        assertTrue(drew(LoaderClient.type("render"), "text \"0006 ???\""));
    }

    @Test
    void theSearchClearsAndWasdMovesTheSelection() {
        open("search.test");
        List<String> out = LoaderClient.type("click 400 70", "type pika", "render");
        assertTrue(drew(out, "pokemon_model{Pikachu} @ 331,124") && !drew(out, "pokemon_model{Charmander}"));
        // The filter to pika also draws an unimplemented slot.
        assertTrue(drew(out, "pokedex_slot_unimplemented.png @ 452,104"));
        out = LoaderClient.type("click 525 73", "render", "type vul", "click 400 70 1", "render");
        // The search placeholder is drawn in both renders: after the clear button at 525,73, and
        // after the typed "vul" is removed by the click with button 1.
        assertEquals(2, out.stream().filter(line -> line.startsWith("[render] text \"Search\" @ 329,105")).count());

        // After Bulbasaur is selected, the two key presses move the selection to Magnemite, and
        // the next two bring it back.
        assertTrue(drew(LoaderClient.type("click 349 109", "key 68", "key 83", "render"), "text \"0081 Magnemite\""));
        assertTrue(drew(LoaderClient.type("key 87", "key 65", "render"), "text \"0001 Bulbasaur\""));

        untick(SEARCH_CLEAR, WASD);
        out = LoaderClient.type("click 349 109", "key 68", "click 400 70", "type pika", "click 400 70 1", "click 525 73", "render");
        // With both options off, the key press leaves Bulbasaur selected, and neither the button 1
        // click nor the clear button removes the typed pika.
        assertTrue(drew(out, "text \"0001 Bulbasaur\"") && drew(out, "text \"pika\""));
        assertFalse(drew(out, "pokedex_slot_unimplemented.png"));
    }
}
