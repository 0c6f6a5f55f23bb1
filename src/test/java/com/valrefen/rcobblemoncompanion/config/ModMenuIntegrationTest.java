/*
 * Drives the shared test client through typed commands to open the config screen, then checks what
 * its widgets do to the values in RCompanionClientConfig and to the stored config file. open(),
 * click() and widget() find widgets in the client's current screen by type and label and click
 * them by pixel position, while rendered() reads the draw log to locate the scroll track. The
 * tests share the client and the config file, so each test either sets any value it changes back
 * or checks it against the value read at its start.
 */
package com.valrefen.rcobblemoncompanion.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrefen.rcobblemoncompanion.TestClient;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ModMenuIntegrationTest {
    /**
     * Every typed command goes through this client, and open() and the assertions read its current
     * screen from field_1755.
     */
    private final Main main = TestClient.get();

    @AfterEach
    void closeScreen() {
        // Sets the client's screen to null after each test, so the next test starts with no screen
        // open.
        main.client.method_1507(null);
    }

    @Test
    void checkboxClickWritesTheConfigAtOnce() throws IOException {
        // The starting value is read rather than assumed, because earlier tests share the file and
        // the client.
        boolean before = RCompanionClientConfig.isRServerCapabilitiesEnabled();
        class_4286 box = widget(open(), class_4286.class, "R Server Features");
        assertEquals(before, box.method_20372());
        click(box);
        assertEquals(!before, box.method_20372());
        assertEquals(!before, RCompanionClientConfig.isRServerCapabilitiesEnabled());
        // The line is in the file without pressing Done; for example, if before is true, the file
        // must hold rServerCapabilitiesEnabled=false.
        assertTrue(storedLines().contains("rServerCapabilitiesEnabled=" + !before));
        // The second click puts the value back for the tests that follow.
        click(box);
        assertEquals(before, RCompanionClientConfig.isRServerCapabilitiesEnabled());
    }

    @Test
    void gridScrollsWithinItsLimitsAndHidesRowsOutside() {
        class_437 screen = open();
        class_4286 first = widget(screen, class_4286.class, "R Server Features");
        class_4286 last = widget(screen, class_4286.class, "CatchIndicator Override");
        // A line such as "fill 400,40..406,260 #40000000" splits on spaces, commas and dots into
        // fill, 400, 40, 406, 260 and the colour, so track[1], track[2] and track[4] are the left
        // x, the top and the bottom.
        String[] track = rendered(screen).stream().filter(l -> l.startsWith("fill ") && l.endsWith(" #40000000"))
            .findFirst().orElseThrow().split("[ ,.]+");
        // trackX is one pixel inside the track's left edge, so presses land on the track.
        int trackX = Integer.parseInt(track[1]) + 1, top = Integer.parseInt(track[2]), bottom = Integer.parseInt(track[4]);
        assertEquals(top, first.method_46427());

        // A scroll with a positive amount at the top is clamped, so the first row stays at top.
        main.type("scroll 300 " + (top + 10) + " 1");
        assertEquals(top, first.method_46427());
        main.type("scroll 300 " + (top + 10) + " -1");
        // One step down moves every row up by 22 pixels, one row's pitch.
        assertEquals(top - 22, first.method_46427());
        // A row scrolled above the viewport is no longer visible, is not drawn, and a click on it
        // changes neither the widget nor the config.
        assertFalse(first.field_22764);
        assertFalse(rendered(screen).stream().anyMatch(l -> l.contains("\"R Server Features\"")));
        boolean stored = RCompanionClientConfig.isRServerCapabilitiesEnabled();
        click(first);
        assertEquals(stored, first.method_20372());
        assertEquals(stored, RCompanionClientConfig.isRServerCapabilitiesEnabled());

        main.type("scroll 300 " + (top + 10) + " -20");
        // Twenty steps overshoot, and the scroll is clamped so that the last row's bottom (its y
        // plus 22) meets the track's bottom.
        assertEquals(bottom, last.method_46427() + 22);
        int maxed = first.method_46427();
        main.type("scroll 300 " + (top + 10) + " -1");
        // A further downward scroll does nothing at the maximum, and an upward scroll 30 pixels
        // above the grid is ignored.
        main.type("scroll 300 " + (top - 30) + " 5");
        assertEquals(maxed, first.method_46427());

        // Press on the track's top, drag past its bottom, release: the drag ends with the release.
        assertTrue(screen.method_25402(trackX, top, 0));
        assertEquals(top, first.method_46427());
        assertTrue(screen.method_25403(trackX, bottom + 40, 0, 0, bottom + 40 - top));
        assertEquals(maxed, first.method_46427());
        screen.method_25406(trackX, bottom + 40, 0);
        screen.method_25403(trackX, top, 0, 0, top - bottom - 40);
        assertEquals(maxed, first.method_46427());

        // A row cut by the viewport's bottom edge is hidden and leaves the click to Done below it.
        boolean cosmetics = RCompanionClientConfig.isKnowledgeAspectsAlwaysSeenEnabled();
        // A drag of 69 pixels scrolls only part way, which leaves the Always Show Cosmetics row
        // cut by the viewport's bottom edge.
        main.type("drag " + trackX + " " + top + " " + trackX + " " + (top + 69));
        assertTrue(widget(screen, class_4286.class, "Always Show Cosmetics").method_46427() + 17 > bottom + 8);
        // Nine pixels below the viewport lies on that cut row's box, yet the click closes the
        // screen through Done.
        main.type("click 330 " + (bottom + 9));
        assertNull(main.client.field_1755);
        assertEquals(cosmetics, RCompanionClientConfig.isKnowledgeAspectsAlwaysSeenEnabled());
    }

    @Test
    void doneSavesTheSliderScaleAndReturnsToTheParent() throws IOException {
        float before = RCompanionClientConfig.getPokedexGuiScale();
        // An empty anonymous screen titled Mods stands as the screen the config screen is opened
        // from.
        class_437 parent = new class_437(class_2561.method_43470("Mods")) {};
        main.client.method_1507(parent);
        class_437 screen = open();
        class_357 slider = widget(screen, class_357.class, null);
        // The track runs between 4-pixel insets, so a click a quarter of the way along gives 1 + 4
        // × 0.25 = 2.0 on the 1 to 5 range that the click on the later line inverts.
        main.type("click " + (slider.method_46426() + 4 + (slider.method_25368() - 8) / 4) + " " + (slider.method_46427() + 5));
        assertEquals("Pokedex GUI Scale: 2.0", slider.method_25369().getString());
        // Moving the slider changes only its label; the config keeps the old scale until the
        // screen is left.
        assertEquals(before, RCompanionClientConfig.getPokedexGuiScale());

        click(widget(screen, class_4185.class, "Done"));
        assertSame(parent, main.client.field_1755);
        assertEquals(2.0f, RCompanionClientConfig.getPokedexGuiScale());
        assertTrue(storedLines().contains("pokedexGuiScale=2.0"));

        // Escape saves the same way; this puts the scale back as it was.
        slider = widget(open(), class_357.class, null);
        // Inverts the mapping: a scale of 3.0 gives 4 + round(0.5 × (width − 8)), the middle of
        // the track.
        main.type("click " + (slider.method_46426() + 4 + Math.round((before - 1) / 4 * (slider.method_25368() - 8))) + " " + (slider.method_46427() + 5));
        main.type("key 256");
        assertSame(parent, main.client.field_1755);
        assertEquals(before, RCompanionClientConfig.getPokedexGuiScale());
        assertTrue(storedLines().contains("pokedexGuiScale=" + before));
    }

    /**
     * Opens the config screen through the modmenu command and returns whatever screen the client
     * then shows.
     */
    private class_437 open() {
        main.type("modmenu");
        return main.client.field_1755;
    }

    private void click(class_339 widget) {
        // Clicks 2 pixels inside the widget's top-left corner.
        main.type("click " + (widget.method_46426() + 2) + " " + (widget.method_46427() + 2));
    }

    /**
     * Returns the first child of the given type whose label matches, or the first of that type
     * when label is null; it throws when none matches.
     */
    private static <T extends class_339> T widget(class_437 screen, Class<T> type, String label) {
        return screen.method_25396().stream().filter(type::isInstance).map(type::cast)
            .filter(w -> label == null || w.method_25369().getString().equals(label)).findFirst().orElseThrow();
    }

    private List<String> rendered(class_437 screen) {
        // Renders the screen into a new context with the mouse at 0,0 and returns the context's
        // log of drawn lines.
        class_332 context = new class_332(main.client);
        screen.method_25394(context, 0, 0, 0);
        return context.drawn;
    }

    private static List<String> storedLines() throws IOException {
        // Reads the stored config file line by line, as written on disk.
        return Files.readAllLines(TestClient.gameDir().resolve("config/r-cobblemon-companion-client.cfg"));
    }
}
