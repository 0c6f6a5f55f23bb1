package com.valrefen.rcobblemoncompanion.dex;

import com.cobblemon.mod.common.client.render.ModelAssetVariation;
import com.cobblemon.mod.common.client.render.VaryingRenderableResolver;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.pokemon.Species;
import com.valrefen.rcobblemoncompanion.client.RCobblemonCompanionClient;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

/**
 * Registers a {@link ModelAssetVariation} for each Super and Hyper texture
 * found by {@link SuperHyperTextureRegistry} into Cobblemon's
 * {@link VaryingRenderableResolver}. The variations match the aspects
 * {@code super} / {@code hyper} (plus {@code shiny} for the shiny textures) and
 * only replace the texture; the model stays the species' own.
 */
@Environment(EnvType.CLIENT)
public final class SuperHyperResolverInjector {

    /**
     * Species already injected — keyed by Cobblemon {@code showdownId}.
     * Cleared via {@link #clearInjectedTracking()}.
     */
    private static final Set<String> injectedSpecies = ConcurrentHashMap.newKeySet();

    private SuperHyperResolverInjector() {}

    /**
     * Clears the injected-species tracking, so each species is injected again
     * the next time {@link #ensureInjected} is called for it. Called after each
     * Super/Hyper texture rescan.
     */
    public static void clearInjectedTracking() {
        injectedSpecies.clear();
    }

    /**
     * Ensures Super/Hyper variations for {@code species} are registered on
     * Cobblemon's resolver. Safe to call repeatedly — each species is only
     * injected once until {@link #clearInjectedTracking()}; if injection fails,
     * the species is retried on the next call.
     */
    public static void ensureInjected(Species species) {
        if (species == null) return;

        String showdownId = species.showdownId();
        if (showdownId == null) return;

        // Claiming the id before any work means concurrent callers inject only once. An early
        // return below keeps the claim until a rescan clears tracking.
        if (!injectedSpecies.add(showdownId)) return;

        try {
            class_2960 superNormal = SuperHyperTextureRegistry.superTexture(showdownId, false);
            class_2960 superShiny = SuperHyperTextureRegistry.superTexture(showdownId, true);
            class_2960 hyperNormal = SuperHyperTextureRegistry.hyperTexture(showdownId, false);
            class_2960 hyperShiny = SuperHyperTextureRegistry.hyperTexture(showdownId, true);
            // No Super/Hyper file exists for this species, so there is nothing to add. The claim
            // stays, so the lookups aren't repeated until the next scan.
            if (superNormal == null && superShiny == null && hyperNormal == null && hyperShiny == null) return;

            class_2960 speciesId = species.getResourceIdentifier();
            if (speciesId == null) return;

            @SuppressWarnings("deprecation")
            VaryingRenderableResolver resolver = VaryingModelRepository.INSTANCE.getVariations().get(speciesId);
            if (resolver == null) {
                RCobblemonCompanionClient.LOGGER.warn(
                        "{} No Cobblemon resolver found for '{}' — skipping Super/Hyper texture injection.",
                        "[R-Cobblemon-Companion]", showdownId
                );
                return;
            }

            List<ModelAssetVariation> variations = resolver.getVariations();

            if (superNormal != null) {
                variations.add(variation(Set.of("super"), superNormal));
            }
            if (superShiny != null) {
                // The shiny texture requires both aspects, so a non-shiny Super Pokémon only
                // matches the plain one.
                variations.add(variation(Set.of("super", "shiny"), superShiny));
            }
            if (hyperNormal != null) {
                variations.add(variation(Set.of("hyper"), hyperNormal));
            }
            if (hyperShiny != null) {
                variations.add(variation(Set.of("hyper", "shiny"), hyperShiny));
            }

            RCobblemonCompanionClient.LOGGER.debug(
                    "{} Injected Super/Hyper texture variation(s) for '{}'.",
                    "[R-Cobblemon-Companion]", showdownId
            );
        } catch (Throwable t) {
            RCobblemonCompanionClient.LOGGER.warn(
                    "{} Failed to inject Super/Hyper texture variation for '{}' — falling back to normal texture.",
                    "[R-Cobblemon-Companion]", showdownId, t
            );
            // Releasing the claim lets the next call retry this species.
            injectedSpecies.remove(showdownId);
        }
    }

    /** Builds a texture-only variation matching {@code aspects}. */
    private static ModelAssetVariation variation(Set<String> aspects, class_2960 texture) {
        // Model, poser and the other fields stay null, so only the texture is set. The lambda
        // ignores its argument and always returns this one texture.
        return new ModelAssetVariation(aspects, null, null, null, s -> texture, null, null);
    }
}
