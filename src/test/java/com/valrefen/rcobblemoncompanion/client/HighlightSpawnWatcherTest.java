/*
 * Checks the spawn watcher's chat and sound alerts as they appear in TestClient.shown() after
 * ticks. The first test covers alerting once per entity, areas that suppress alerts until the
 * entity leaves them, species with no usable alert and the global switch; the second covers the
 * shiny sequence of seven sounds, twelve ticks apart.
 */
package com.valrefen.rcobblemoncompanion.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valrefen.rcobblemoncompanion.TestClient;
import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class HighlightSpawnWatcherTest {
    /**
     * A normal bulbasaur spawn is expected to give exactly this chat line followed by its bell
     * sound.
     */
    private static final List<String> BULBASAUR = List.of(
        "[chat] [R Cobblemon Companion] ◆ Bulbasaur has spawned around you!", "[sound] minecraft:block.note_block.bell");

    @Test
    void alertsOncePerEntityButNotInsideFilteredAreasUnconfiguredOrSwitchedOff() throws IOException {
        Main m = HighlightEntityTrackerTest.joinWith("watcher.test", """
            {"filteredAreas": [{"name": "Base", "x": 100.0, "z": 100.0, "radius": 10.0}], "pokemon": [
              {"species": "bulbasaur", "chatWarningEnabled": true, "soundEnabled": true,
               "soundId": "minecraft:block.note_block.bell"},
              {"species": "charmander", "soundEnabled": true, "soundId": "minecraft:no.such.sound"}]}""");
        // shown is the player's own list, so later entries appear in it without fetching it again,
        // and clear() empties it between parts.
        List<String> shown = TestClient.shown();
        m.type("spawn bulbasaur 5 5");
        // After two ticks exactly one chat line and one sound are shown, so the same entity is not
        // alerted again on the second tick.
        m.type("tick 2");
        assertEquals(BULBASAUR, shown);
        m.type("spawn bulbasaur shiny 1 1");
        m.type("tick");
        // The shiny bulbasaur is a new entity, so it alerts with the shiny message, which lands at
        // index 2 after the first pair.
        assertEquals("[chat] [R Cobblemon Companion] ✦ Shiny Bulbasaur has spawned around you! ✦", shown.get(2));

        shown.clear();
        // (100, 106) is 6 blocks from Base's centre (100, 100), inside its radius of 10, so no
        // alert is due.
        var filtered = HighlightEntityTrackerTest.spawn(m, "bulbasaur 100 106");
        // squirtle has no entry, and charmander's sound id does not exist and it has no chat
        // warning, so neither shows anything.
        m.type("spawn squirtle 3 3");
        m.type("spawn charmander 3 3");
        m.type("tick");
        assertEquals(List.of(), shown);
        filtered.method_5814(100, 64, 111); // walks out of the area
        // At (100, 111) the entity is 11 blocks from the centre, outside the radius of 10, and it
        // alerts on the next tick, so being filtered earlier did not mark it as alerted.
        m.type("tick");
        assertEquals(BULBASAUR, shown);

        shown.clear();
        boolean was = RCompanionClientConfig.isEntityHighlightingEnabled();
        // Highlighting is a global setting, so it is put back in finally for the tests that
        // follow.
        RCompanionClientConfig.setEntityHighlightingEnabled(false);
        try {
            m.type("spawn bulbasaur 7 7");
            m.type("tick");
            assertEquals(List.of(), shown);
        } finally {
            RCompanionClientConfig.setEntityHighlightingEnabled(was);
        }
        m.leave();
    }

    @Test
    void aShinySpawnPlaysTheMenuSoundsInOrderTwelveTicksApart() throws IOException {
        Main m = HighlightEntityTrackerTest.joinWith("shiny.test", """
            {"filteredAreas": [], "pokemon": [{"species": "pikachu", "playAllSoundsOnShiny": true}]}""");
        List<String> shown = TestClient.shown();
        // Neither the non-shiny spawn nor the first tick after the shiny one shows anything; the
        // sounds start on the following ticks.
        m.type("spawn pikachu");
        m.type("spawn pikachu shiny");
        m.type("tick");
        assertEquals(List.of(), shown);
        List<Integer> ticks = new ArrayList<>();
        // Records the loop tick on which each new sound appears; 90 ticks cover the last sound,
        // due at 1 + 6 × 12 = 73.
        for (int tick = 1; tick <= 90; tick++) {
            int before = shown.size();
            m.type("tick");
            if (shown.size() > before) ticks.add(tick);
        }
        assertEquals(List.of("[sound] minecraft:entity.experience_orb.pickup", "[sound] minecraft:entity.player.levelup",
            "[sound] minecraft:block.note_block.bell", "[sound] minecraft:block.anvil.land",
            "[sound] minecraft:block.note_block.pling", "[sound] minecraft:block.beacon.activate",
            "[sound] minecraft:entity.firework_rocket.blast"), shown);
        assertEquals(List.of(1, 13, 25, 37, 49, 61, 73), ticks);
        m.leave();
    }
}
