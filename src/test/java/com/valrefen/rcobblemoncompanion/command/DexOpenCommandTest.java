/*
 * Checks the Pokédex open paths: the "/rcompanion dex open" command, the key press and the test
 * screen. An open is scheduled and runs on the third tick after the command, then is confirmed
 * twice; an unknown type falls back to RED, both paths refuse while Cobblemon's dex data has not
 * synced, and the key does nothing while another screen is open. Each test joins through joined,
 * and the @AfterEach leave needs main set by it.
 */
package com.valrefen.rcobblemoncompanion.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.client.gui.pokedex.PokedexGUI;
import com.cobblemon.mod.common.client.pokedex.PokedexType;
import com.valrefen.rcobblemoncompanion.TestClient;
import com.valrefen.rcobblemoncompanion.gui.RccTestScreen;

import java.util.List;

import net.minecraft.class_332;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DexOpenCommandTest {
    private Main main;

    @AfterEach
    void leave() {
        // Runs whatever is still scheduled while in the world, so no open leaks into the next test.
        main.type("tick 5");
        // leave runs only after "tick 5" has run the scheduled work.
        main.leave();
    }

    private Main joined(String... options) {
        main = TestClient.join(options);
        return main;
    }

    /**
     * Throws if nothing has been shown yet.
     */
    private String lastShown() {
        List<String> shown = TestClient.shown();
        return shown.get(shown.size() - 1);
    }

    @Test
    void openRunsOnTheThirdTickAndIsConfirmedATaskLater() {
        joined("server", "localhost");
        // One tick lets Cobblemon's dex data arrive; without it the open is refused, as the
        // sync-after test shows.
        main.tick();
        main.type("/rcompanion dex open");
        assertTrue(lastShown().endsWith("dex open received, type=RED — scheduling GUI open..."));
        // After two of the three ticks no screen is open yet.
        main.tick();
        main.tick();
        assertNull(main.client.field_1755);
        // Only what the third tick adds is checked: the open plus exactly two messages.
        int before = TestClient.shown().size();
        main.tick();
        assertEquals(PokedexType.RED, assertInstanceOf(PokedexGUI.class, main.client.field_1755).getType());
        List<String> shown = TestClient.shown().subList(before, TestClient.shown().size());
        assertEquals(2, shown.size());
        assertTrue(shown.get(0).contains("Pokedex screen confirmed open"));
        assertTrue(shown.get(1).contains("...and it's still open one tick later."));

        // Key 256 closes the screen, as the null check after it shows.
        main.key(256);
        assertNull(main.client.field_1755);
    }

    @Test
    void anUnknownTypeWarnsAndOpensRedWhileAKnownOneOpensItself() {
        joined("server", "localhost");
        main.tick();
        main.type("/rcompanion dex open purple");
        // The warning is second to last, so one more line is shown after it.
        assertTrue(TestClient.shown().get(TestClient.shown().size() - 2)
            .endsWith("Unknown Pokedex type 'purple' — opening the default Pokédex instead."));
        main.type("tick 3");
        assertEquals(PokedexType.RED, ((PokedexGUI) main.client.field_1755).getType());

        main.type("/rcompanion dex open blue");
        main.type("tick 3");
        assertEquals(PokedexType.BLUE, ((PokedexGUI) main.client.field_1755).getType());
    }

    @Test
    void beforeTheDexDataArrivesBothPathsAreRefused() {
        // "sync-after 20" holds back the dex data for longer than this test runs, so both the
        // command and the key hit the empty-dex refusal.
        joined("server", "localhost", "sync-after", "20");
        main.type("/rcompanion dex open");
        main.type("tick 3");
        assertNull(main.client.field_1755);
        assertTrue(lastShown().contains("Can't open the Pokédex yet — Cobblemon's dex region data hasn't synced from the server (Dexes.dexEntryMap is empty)."));

        // The press is read on the next tick, and the open runs three ticks after that.
        main.key(75);
        // Four ticks: one to read the press and three for the scheduled open.
        main.type("tick 4");
        assertNull(main.client.field_1755);
        assertTrue(lastShown().contains("Can't open the Pokédex yet — Cobblemon's dex region data hasn't synced from the server. Try again"));
    }

    @Test
    void theKeyOpensRedOncePerPressAndGoesToAnOpenScreenInstead() {
        joined("server", "localhost");
        // As the existing rule says, the press is read on the next tick, so after three ticks
        // nothing is open and the fourth opens RED.
        main.key(75);
        main.type("tick 3");
        assertNull(main.client.field_1755);
        main.tick();
        assertEquals(PokedexType.RED, ((PokedexGUI) main.client.field_1755).getType());

        // The Pokédex is closed and five ticks let anything still scheduled run out.
        main.key(256);
        main.type("tick 5");
        assertNull(main.client.field_1755);

        // With the test screen open, the key press and five ticks leave it open instead of opening
        // a Pokédex.
        main.type("/rcompanion dex testscreen");
        main.type("tick 3");
        main.key(75);
        main.type("tick 5");
        assertInstanceOf(RccTestScreen.class, main.client.field_1755);
    }

    @Test
    void testscreenOpensAndRenders() {
        joined("server", "localhost");
        main.type("/rcompanion dex testscreen");
        assertTrue(lastShown().endsWith("testscreen received — scheduling test screen open..."));
        main.type("tick 3");
        assertInstanceOf(RccTestScreen.class, main.client.field_1755);
        assertTrue(lastShown().endsWith("Test screen confirmed open (mc.screen is RccTestScreen)."));

        // The screen is rendered directly into a fresh context whose drawn list records the text
        // it drew.
        class_332 context = new class_332(main.client);
        main.client.field_1755.method_25394(context, 0, 0, 0);
        assertTrue(context.drawn.stream().anyMatch(line -> line.contains("RCC TEST SCREEN — IF YOU SEE THIS, SCREENS WORK")));
        assertTrue(lastShown().contains("[RCC DEBUG] RccTestScreen#render() called (count="));
        main.key(256);
    }

    @Test
    void anUnknownSubcommandPrintsTheDispatchersError() {
        joined("server", "localhost");
        main.type("/rcompanion dex bogus");
        // An unknown subcommand gives the dispatcher's parse error, whose text contains "at
        // position", and no screen opens.
        assertTrue(lastShown().contains("at position"), lastShown());
        assertNull(main.client.field_1755);
    }
}
