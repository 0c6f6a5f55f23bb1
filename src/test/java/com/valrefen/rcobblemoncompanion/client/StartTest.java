package com.valrefen.rcobblemoncompanion.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrefen.rcobblemoncompanion.TestClient;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void joiningRoanokeDetectsItAndLeavingResetsIt() {
        TestClient.join("server", "play.roanoke.network");
        assertTrue(RoanokeDetection.isOnRoanoke());
        assertEquals("play.roanoke.network", WorldContext.getCurrentKey());

        TestClient.get().type("quit");
        assertFalse(RoanokeDetection.isOnRoanoke());
        assertNull(WorldContext.getCurrentKey());
    }

    @Test
    void otherAddressesAreNotRoanoke() {
        TestClient.join("server", "Roanoke.Network.example.com");
        assertFalse(RoanokeDetection.isOnRoanoke());
        TestClient.join("server", " EU.Roanoke.NETWORK ");
        assertTrue(RoanokeDetection.isOnRoanoke());
        TestClient.get().leave();
    }
}
