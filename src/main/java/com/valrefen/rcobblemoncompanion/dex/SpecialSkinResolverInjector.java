package com.valrefen.rcobblemoncompanion.dex;

import com.cobblemon.mod.common.client.render.ModelAssetVariation;
import com.cobblemon.mod.common.client.render.VaryingRenderableResolver;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.pose.Bone;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.pokemon.Species;
import com.valrefen.rcobblemoncompanion.client.RCobblemonCompanionClient;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function1;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

/**
 * Injects a {@link ModelAssetVariation} for each special skin
 * ({@link SpecialSkinRegistry}) of a species into Cobblemon's
 * {@link VaryingRenderableResolver}, so Cobblemon picks the skin's texture and
 * model whenever the rendered Pokémon has the skin's required aspects. Mega
 * variants additionally require the {@code mega} aspect.
 */
@Environment(EnvType.CLIENT)
public final class SpecialSkinResolverInjector {

    /**
     * Species already injected — keyed by Cobblemon {@code showdownId}.
     * Cleared via {@link #clearInjectedTracking()}.
     */
    private static final Set<String> injectedSpecies = ConcurrentHashMap.newKeySet();

    private SpecialSkinResolverInjector() {}

    /**
     * Clears the injected-species tracking, so each species is injected again
     * the next time {@link #ensureInjected} is called for it.
     */
    public static void clearInjectedTracking() {
        injectedSpecies.clear();
    }

    /**
     * Ensures all special skin variations for {@code species} are injected into
     * Cobblemon's {@link VaryingRenderableResolver}. Safe to call repeatedly —
     * each species is only injected once until {@link #clearInjectedTracking()};
     * if injection fails, the species is retried on the next call.
     */
    public static void ensureInjected(Species species) {
        if (species == null) return;

        String showdownId = species.showdownId();
        if (showdownId == null) return;

        // Claiming the id before any work means concurrent callers inject only once. Every early
        // return below keeps the claim, so an empty skin list or a missing resolver is not retried
        // until clearInjectedTracking.
        if (!injectedSpecies.add(showdownId)) return;

        List<SpecialSkinRegistry.SkinEntry> skins = SpecialSkinRegistry.getSkins(species);
        if (skins.isEmpty()) return;

        try {
            class_2960 speciesId = species.getResourceIdentifier();
            if (speciesId == null) return;

            // The resolver is looked up by the species' resource identifier, not by showdownId.
            @SuppressWarnings("deprecation")
            VaryingRenderableResolver resolver = VaryingModelRepository.INSTANCE.getVariations().get(speciesId);
            if (resolver == null) {
                RCobblemonCompanionClient.LOGGER.warn(
                        "{} No Cobblemon resolver found for '{}' — skipping special skin injection.",
                        "[R-Cobblemon-Companion]", showdownId
                );
                return;
            }

            List<ModelAssetVariation> variations = resolver.getVariations();
            int injectedCount = 0;

            for (SpecialSkinRegistry.SkinEntry skin : skins) {
                for (SpecialSkinRegistry.Tier tier : SpecialSkinRegistry.Tier.values()) {
                    if (skin.hasPlainTexture(tier)) {
                        class_2960 texture = skin.textures().get(tier);
                        class_2960 model = skin.models().get(tier);
                        // Runs before the variation is added. A null result gives the variation no
                        // model of its own, so the species' base model is used.
                        model = rcc$registerModelInResolver(resolver, model, showdownId);
                        variations.add(new ModelAssetVariation(
                                skin.requiredAspects(tier), null, null, model,
                                s -> texture, null, null
                        ));
                        injectedCount++;
                    }
                    // Mega variants require the skin's aspects plus "mega".
                    if (skin.hasMegaTexture(tier)) {
                        class_2960 texture = skin.texturesMega().get(tier);
                        class_2960 model = skin.modelsMega().get(tier);
                        model = rcc$registerModelInResolver(resolver, model, showdownId);
                        // Copied so that adding "mega" never changes the skin's own aspect set,
                        // which the plain variant of the same tier also uses.
                        Set<String> megaAspects = new HashSet<>(skin.requiredAspects(tier));
                        megaAspects.add("mega");
                        variations.add(new ModelAssetVariation(
                                megaAspects, null, null, model,
                                s -> texture, null, null
                        ));
                        injectedCount++;
                    }
                }
            }

            RCobblemonCompanionClient.LOGGER.debug(
                    "{} Injected {} special skin variation(s) for '{}'.",
                    "[R-Cobblemon-Companion]", injectedCount, showdownId
            );
        } catch (Throwable t) {
            RCobblemonCompanionClient.LOGGER.warn(
                    "{} Failed to inject special skin variation(s) for '{}' — falling back to normal texture.",
                    "[R-Cobblemon-Companion]", showdownId, t
            );
            // Releasing the claim lets the next call retry this species.
            injectedSpecies.remove(showdownId);
        }
    }

    /**
     * Registers the loaded model for {@code model} in
     * {@link VaryingRenderableResolver#getModels()} so an injected variation can
     * use it.
     *
     * <p>Returns {@code model}, or {@code null} (so the variation uses the base
     * model) when:</p>
     * <ul>
     *   <li>the model isn't loaded in Cobblemon's {@code texturedModels}, or</li>
     *   <li>a throwaway instance of the base variation's poser can't be built
     *       around the model's bones, i.e. its skeleton doesn't fit that poser.</li>
     * </ul>
     */
    private static class_2960 rcc$registerModelInResolver(VaryingRenderableResolver resolver,
                                                          class_2960 model,
                                                          String showdownId) {
        if (model == null) return null;
        // Already registered by an earlier skin or tier, so the compatibility check is not
        // repeated.
        if (resolver.getModels().containsKey(model)) return model;
        Bone bone = VaryingModelRepository.INSTANCE.getTexturedModels().get(model);
        if (bone == null) {
            RCobblemonCompanionClient.LOGGER.warn(
                    "{} Special skin model '{}' for '{}' isn't loaded in Cobblemon's "
                    + "texturedModels — that skin will fail to render. Check the .geo.json's "
                    + "identifier matches its filename.",
                    "[R-Cobblemon-Companion]", model, showdownId
            );
            return null;
        }
        class_2960 poserName = rcc$basePoserName(resolver);
        // With no aspect-less base poser, or no supplier for it, the model is registered without a
        // compatibility check.
        if (poserName != null) {
            Function1<Bone, PosableModel> poserSupplier = resolver.getRepository().getPosers().get(poserName);
            if (poserSupplier != null) {
                try {
                    PosableModel testModel = poserSupplier.invoke(bone);
                    // Locator access and pose registration run on the throwaway instance. Any
                    // throw here is treated as a skeleton that doesn't fit the poser.
                    testModel.initializeLocatorAccess();
                    testModel.registerPoses();
                } catch (Throwable t) {
                    RCobblemonCompanionClient.LOGGER.warn(
                            "{} Special skin model '{}' for '{}' has a skeleton incompatible with its "
                            + "poser ('{}') — likely built from a different form's bones. Falling back "
                            + "to the base model for this skin so it doesn't crash rendering.",
                            "[R-Cobblemon-Companion]", model, showdownId, poserName, t
                    );
                    return null;
                }
            }
        }
        // Registered only after the check passes, so a rejected model never enters the resolver's
        // models.
        resolver.getModels().put(model, bone);
        return model;
    }

    /**
     * The poser of the resolver's first variation with no aspects, or
     * {@code null} if there is none, in which case no poser-compatibility
     * check happens.
     */
    private static class_2960 rcc$basePoserName(VaryingRenderableResolver resolver) {
        for (ModelAssetVariation variation : resolver.getVariations()) {
            // Only a variation with an empty aspect set counts as the base. The first such one
            // that names a poser wins.
            if (variation.getAspects().isEmpty() && variation.getPoser() != null) {
                return variation.getPoser();
            }
        }
        return null;
    }
}
