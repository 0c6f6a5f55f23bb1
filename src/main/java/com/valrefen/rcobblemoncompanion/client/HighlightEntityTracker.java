package com.valrefen.rcobblemoncompanion.client;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;
import com.valrefen.rcobblemoncompanion.data.HighlightDataStore;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Helper that answers "should THIS entity be glowing / beamed, and in what color?".
 * Color resolution happens here so glow and beam see the same target.
 */
@Environment(EnvType.CLIENT)
public final class HighlightEntityTracker {
    private HighlightEntityTracker() {}

    /**
     * Glow, beam and color share these rules: highlighting is enabled, method_5805 is true,
     * method_6139 is null, the Pokemon is wild, and it is outside the filtered areas.
     */
    private static boolean isEligible(PokemonEntity entity) {
        if (!RCompanionClientConfig.isEntityHighlightingEnabled()) return false;
        if (entity == null || !entity.method_5805()) return false;
        if (entity.method_6139() != null) return false;
        if (!entity.getPokemon().isWild()) return false;

        // Filtering looks only at X and Z, so height never affects it.
        return !HighlightDataStore.isFiltered(entity.method_23317(), entity.method_23321());
    }

    /** Returns the per-species highlight settings or null. */
    private static HighlightDataStore.PokemonHighlight settingsFor(PokemonEntity entity) {
        if (!isEligible(entity)) return null;
        // Settings are keyed by the exposed species' showdown ID. Null means the species is not
        // configured.
        String speciesId = entity.getExposedSpecies().showdownId();
        return HighlightDataStore.get(speciesId);
    }

    public static boolean shouldGlow(PokemonEntity entity) {
        HighlightDataStore.PokemonHighlight settings = settingsFor(entity);
        return settings != null && settings.glowEnabled;
    }

    public static boolean shouldBeam(PokemonEntity entity) {
        HighlightDataStore.PokemonHighlight settings = settingsFor(entity);
        if (settings == null) {
            return false;
        }

        // The base beam applies to shiny and non-shiny Pokemon alike.
        if (settings.beamEnabled) {
            return true;
        }

        // Shiny Pokemon use the dedicated shiny rainbow beam even when the base beam toggle is off.
        return settings.shinyBeamEnabled && entity.getPokemon().getShiny();
    }

    /** True only for shiny Pokemon whose species uses the dedicated rainbow shiny beam. */
    public static boolean isShinyBeam(PokemonEntity entity) {
        // This re-runs the eligibility checks, so it is false for ineligible entities even when
        // they are shiny.
        HighlightDataStore.PokemonHighlight settings = settingsFor(entity);
        return settings != null && settings.shinyBeamEnabled && entity.getPokemon().getShiny();
    }

    /** Resolve this entity's glow/beam color to a concrete ARGB value. Returns -1 if none
     *  applies (caller may treat as no-color). */
    public static int colorFor(PokemonEntity entity) {
        HighlightDataStore.PokemonHighlight settings = settingsFor(entity);
        if (settings == null) {
            return -1;
        }

        // Shiny beam overrides every other marker (rainbow only).
        if (isShinyBeam(entity)) {
            return RainbowColor.current();
        }

        // Markers are checked before the raw value is returned, because 1 to 3 are also valid int
        // colors.
        if (settings.color == RainbowColor.MARKER) {
            return RainbowColor.current();
        }

        if (GradientColor.isGradientMarker(settings.color)) {
            return GradientColor.current(settings.color);
        }

        // The alpha byte is dropped, so a stored white (0xFFFFFFFF) is not read as -1.
        return settings.color & 0x00FFFFFF;
    }
}
