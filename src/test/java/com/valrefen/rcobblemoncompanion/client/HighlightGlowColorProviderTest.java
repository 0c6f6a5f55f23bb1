package com.valrefen.rcobblemoncompanion.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.io.IOException;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class HighlightGlowColorProviderTest {
    /** A Pokemon entity with the glow state that MixinEntity gives every entity. */
    private static final class GlowingPokemon extends PokemonEntity implements GlowableEntity {
        private Integer color;

        GlowingPokemon(PokemonEntity like) { super(like.method_37908(), like.getPokemon()); }

        @Override public void rcc$setClientGlowColor(Integer color) { this.color = color; }
        @Override public Integer rcc$getClientGlowColor() { return color; }
        @Override public void rcc$setClientGlowing(boolean glowing) { method_5729(6, glowing); }
    }

    @Test
    void applyGlowsInTheTrackedColorAndClearKeepsTheColor() throws IOException {
        Main m = HighlightEntityTrackerTest.joinWith("glow.test", """
            {"filteredAreas": [], "pokemon": [{"species": "bulbasaur", "glowEnabled": true, "color": -43691}]}""");
        PokemonEntity plain = HighlightEntityTrackerTest.spawn(m, "bulbasaur");
        GlowingPokemon glowing = new GlowingPokemon(plain);
        int rgb = HighlightEntityTracker.colorFor(glowing);
        HighlightGlowColorProvider.apply(glowing, rgb);
        assertTrue(glowing.method_5851());
        assertEquals(rgb, glowing.rcc$getClientGlowColor());
        HighlightGlowColorProvider.clear(glowing);
        assertFalse(glowing.method_5851());
        assertEquals(rgb, glowing.rcc$getClientGlowColor());

        HighlightGlowColorProvider.apply(plain, rgb); // not glowable: skipped
        assertFalse(plain.method_5851());
        m.leave();
    }
}
