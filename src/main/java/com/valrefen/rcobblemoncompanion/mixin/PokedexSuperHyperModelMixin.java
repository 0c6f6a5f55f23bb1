package com.valrefen.rcobblemoncompanion.mixin;

import com.cobblemon.mod.common.client.gui.pokedex.widgets.PokemonInfoWidget;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;
import com.valrefen.rcobblemoncompanion.dex.PreviewAspects;
import com.valrefen.rcobblemoncompanion.dex.SpecialSkinRegistry;
import com.valrefen.rcobblemoncompanion.dex.SpecialSkinResolverInjector;
import com.valrefen.rcobblemoncompanion.dex.SuperHyperResolverInjector;
import com.valrefen.rcobblemoncompanion.dex.SuperHyperTextureRegistry;
import com.valrefen.rcobblemoncompanion.dex.state.SpecialSkinState;
import com.valrefen.rcobblemoncompanion.dex.state.SuperHyperState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Display-time variant injection into {@link PokemonInfoWidget}.
 * <p>
 * After {@code updateAspects} runs, {@code renderablePokemon} is replaced with a
 * fresh instance whose aspects include the chosen preview variants.
 * <p>
 * If the active mode's texture or the selected special skin is missing for the
 * species, that state is reset before injecting.
 * Gated by {@code RCompanionClientConfig.isShinyFormButtonsEnabled()}.
 */
@Environment(EnvType.CLIENT)
@Mixin(PokemonInfoWidget.class)
public abstract class PokedexSuperHyperModelMixin {

    @Shadow private RenderablePokemon renderablePokemon;

    /**
     * At TAIL, this runs on the renderable that updateAspects just produced, replacing it before
     * it is drawn.
     */
    @Inject(method = "updateAspects", at = @At("TAIL"))
    private void rcc$injectDisplayVariants(CallbackInfo ci) {
        // Feature-flag: with "Shiny/Form Buttons" OFF, do nothing here.
        if (!RCompanionClientConfig.isShinyFormButtonsEnabled()) return;

        RenderablePokemon current = renderablePokemon;
        // Nothing is replaced until a renderable exists.
        if (current == null) return;

        // Register the resolvers for this species lazily.
        SuperHyperResolverInjector.ensureInjected(current.getSpecies());
        // The resolvers are registered before the texture checks and aspect computation below,
        // which depend on this species.
        SpecialSkinResolverInjector.ensureInjected(current.getSpecies());

        // Self-heal: if our active mode's texture is missing for this species,
        // reset before injecting so we don't point at a broken texture.
        SuperHyperState.Mode mode = SuperHyperState.getMode();
        // The resolvers are registered before the texture checks and aspect computation below,
        // which depend on this species.
        boolean missing = (mode == SuperHyperState.Mode.SUPER && !SuperHyperTextureRegistry.hasSuper(current.getSpecies().showdownId()))
                || (mode == SuperHyperState.Mode.HYPER && !SuperHyperTextureRegistry.hasHyper(current.getSpecies().showdownId()));
        // The reset happens before PreviewAspects.compute, so the aspects built below do not
        // request the missing texture.
        if (missing) {
            SuperHyperState.reset();
        }

        // Same self-heal for special skins: clear a selected skin this species doesn't have.
        if (SpecialSkinState.isActive()
                && !SpecialSkinRegistry.hasSkin(current.getSpecies(), SpecialSkinState.getSelected())) {
            // The skin is cleared before the aspects are computed, for the same reason as the mode
            // reset above.
            SpecialSkinState.clear();
        }

        // Replace renderablePokemon with one whose aspects include the chosen preview variants,
        // keeping the species and held item.
        this.renderablePokemon = new RenderablePokemon(
                current.getSpecies(),
                PreviewAspects.compute(current.getSpecies(), current.getAspects()),
                current.getHeldItem()
        );
    }
}
