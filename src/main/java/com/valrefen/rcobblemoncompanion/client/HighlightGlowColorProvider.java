/*
 * Turns glow on or off for a Pokemon entity through GlowableEntity and does nothing for entities
 * that don't implement it. apply stores the color and then enables glowing.
 */
package com.valrefen.rcobblemoncompanion.client;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Drives glow state + glow color client-side via {@link GlowableEntity}.
 */
@Environment(EnvType.CLIENT)
public final class HighlightGlowColorProvider {
    private HighlightGlowColorProvider() {}

    public static void apply(PokemonEntity entity, int rgb) {
        GlowableEntity glowable = glowableOf(entity);
        if (glowable == null) return;
        glowable.rcc$setClientGlowColor(rgb);
        glowable.rcc$setClientGlowing(true);
    }

    /**
     * Only disables glowing; the last stored color stays in place.
     */
    public static void clear(PokemonEntity entity) {
        GlowableEntity glowable = glowableOf(entity);
        if (glowable == null) return;
        glowable.rcc$setClientGlowing(false);
    }

    private static GlowableEntity glowableOf(PokemonEntity entity) {
        return entity instanceof GlowableEntity ge ? ge : null;
    }
}
