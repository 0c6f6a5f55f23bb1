/*
 * Checks Roanoke detection and the current world key across joining and quitting, using
 * TestClient, and, through LoaderClient's loader-started client, that the mod's Pokédex button
 * icon is drawn once the Pokédex is open.
 */
package com.valrefen.rcobblemoncompanion.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrefen.rcobblemoncompanion.LoaderClient;
import com.valrefen.rcobblemoncompanion.TestClient;

import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void joiningRoanokeDetectsItAndLeavingResetsIt() {
        TestClient.join("server", "play.roanoke.network");
        assertTrue(RoanokeDetection.isOnRoanoke());
        assertEquals("play.roanoke.network", WorldContext.getCurrentKey());

        // Typing "quit" ends the session, which clears both the detection and the key.
        TestClient.get().type("quit");
        assertFalse(RoanokeDetection.isOnRoanoke());
        assertNull(WorldContext.getCurrentKey());
    }

    @Test
    void otherAddressesAreNotRoanoke() {
        // These two cases show the check trims spaces, ignores case and needs the address to end
        // in the Roanoke domain: a host that only contains it is rejected.
        TestClient.join("server", "Roanoke.Network.example.com");
        assertFalse(RoanokeDetection.isOnRoanoke());
        TestClient.join("server", " EU.Roanoke.NETWORK ");
        assertTrue(RoanokeDetection.isOnRoanoke());
        TestClient.get().leave();
    }

    @Test
    void theStartAppliesTheMixinsToThePokedex() {
        // Here the client runs under the loader, so the mixins are applied; the test takes the
        // icon texture showing up in the render output as proof of that.
        LoaderClient.join("server", "localhost");
        // The first tick lets the dex data arrive, and "tick 4" covers the three ticks the
        // scheduled open waits before "render" prints the drawn textures.
        List<String> out = LoaderClient.type("tick", "/rcompanion dex open", "tick 4", "render");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[render] texture r-cobblemon-companion:textures/gui/highlight_button_icon.png")), String.join("\n", out));
    }
}
