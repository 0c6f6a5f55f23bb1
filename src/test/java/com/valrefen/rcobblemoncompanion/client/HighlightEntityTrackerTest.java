/*
 * Checks how HighlightEntityTracker decides glow, beam and color for spawned Pokémon: color values
 * 1, 2 and 3 resolve to generated colors inside fixed ranges, other values pass through as colors,
 * the shiny beam replaces the configured color, and species with no entry or with an owner get -1.
 * The joinWith and spawn helpers are shared with the renderer and spawn watcher tests.
 */
package com.valrefen.rcobblemoncompanion.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.valrefen.rcobblemoncompanion.TestClient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class HighlightEntityTrackerTest {
    /** Joins the server at this address with this highlight-data.json in its storage folder. */
    static Main joinWith(String address, String json) throws IOException {
        // The file is written under the server's folder before joining, so it is in place when the
        // session starts.
        Path file = TestClient.gameDir().resolve("config/r-cobblemon-companion/servers").resolve(address)
            .resolve("highlight-data.json");
        // The temporary game folder starts empty, so the server's folder is created first.
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
        return TestClient.join("server", address);
    }

    /** Types "spawn LINE" and returns the entity it added. */
    static PokemonEntity spawn(Main m, String line) {
        m.type("spawn " + line);
        // Keeps the last entity the world iterates, taken as the one "spawn" just added; the cast
        // fails if that entity is not a PokemonEntity.
        class_1297 last = null;
        for (class_1297 entity : m.client.field_1687.method_18112()) last = entity;
        return (PokemonEntity) last;
    }

    // Full saturation and brightness: one channel full, one empty.
    private static boolean rainbow(int c) {
        // Example: 0xFFFF8000 passes (alpha FF, red FF, blue 0); 0xFFFFFFFF fails because its
        // smallest channel is FF, not 0.
        int r = c >> 16 & 0xFF, g = c >> 8 & 0xFF, b = c & 0xFF;
        return c >>> 24 == 0xFF && Math.max(r, Math.max(g, b)) == 0xFF && Math.min(r, Math.min(g, b)) == 0;
    }

    @Test
    void markersResolveBeforeRawColorsAndTheShinyBeamOverridesThem() throws IOException {
        Main m = joinWith("colors.test", """
            {"filteredAreas": [], "pokemon": [
              {"species": "bulbasaur", "glowEnabled": true, "color": 1},
              {"species": "charmander", "glowEnabled": true, "color": 2},
              {"species": "squirtle", "glowEnabled": true, "color": 3},
              {"species": "eevee", "glowEnabled": true, "color": -1},
              {"species": "pikachu", "shinyBeamEnabled": true, "color": 1193046}]}""");
        assertTrue(rainbow(HighlightEntityTracker.colorFor(spawn(m, "bulbasaur"))));
        int sunset = HighlightEntityTracker.colorFor(spawn(m, "charmander"));
        // The top sixteen bits 0xFFFF mean alpha and red are both FF; green must lie in 0x2D..0x80
        // and blue at most 0x6B.
        assertTrue(sunset >>> 16 == 0xFFFF && (sunset >> 8 & 0xFF) >= 0x2D && (sunset >> 8 & 0xFF) <= 0x80
            && (sunset & 0xFF) <= 0x6B, Integer.toHexString(sunset));
        int ocean = HighlightEntityTracker.colorFor(spawn(m, "squirtle"));
        // Alpha and blue must be FF, red at most 0x1A, and green in 0x3A..0xE5.
        assertTrue(ocean >>> 24 == 0xFF && (ocean >> 16 & 0xFF) <= 0x1A && (ocean >> 8 & 0xFF) >= 0x3A
            && (ocean >> 8 & 0xFF) <= 0xE5 && (ocean & 0xFF) == 0xFF, Integer.toHexString(ocean));
        PokemonEntity eevee = spawn(m, "eevee");
        assertTrue(HighlightEntityTracker.shouldGlow(eevee));
        // colorFor gives 0xFFFFFF for -1, with the alpha byte cleared, so a configured white stays
        // distinct from the -1 returned for no highlight.
        assertEquals(0xFFFFFF, HighlightEntityTracker.colorFor(eevee)); // white is a color, not "none"

        PokemonEntity pikachu = spawn(m, "pikachu");
        // The entry enables only the shiny beam, so a non-shiny pikachu gets no beam, yet colorFor
        // still returns its configured 1193046, which is 0x123456.
        assertFalse(HighlightEntityTracker.shouldBeam(pikachu));
        assertEquals(0x123456, HighlightEntityTracker.colorFor(pikachu));
        PokemonEntity shiny = spawn(m, "pikachu shiny");
        // The shiny pikachu is beamed and marked as a shiny beam, and its color is a rainbow one
        // in place of 0x123456.
        assertTrue(HighlightEntityTracker.shouldBeam(shiny) && HighlightEntityTracker.isShinyBeam(shiny));
        assertTrue(rainbow(HighlightEntityTracker.colorFor(shiny)));

        // vulpix has no entry in the file, so it gets -1.
        assertEquals(-1, HighlightEntityTracker.colorFor(spawn(m, "vulpix")));
        PokemonEntity owned = spawn(m, "bulbasaur");
        // Once the Pokémon has a store owner, its configured bulbasaur entry no longer applies: no
        // glow and color -1.
        owned.getPokemon().setStoreOwner(UUID.randomUUID());
        assertFalse(HighlightEntityTracker.shouldGlow(owned));
        assertEquals(-1, HighlightEntityTracker.colorFor(owned));
        m.leave();
    }
}
