/*
 * Intercepts Catch Indicator's decorateName call inside refreshEntity and, when the name-override
 * option is on, builds the nameplate from CaughtDataStore instead of from the DiscoveryStatus that
 * Catch Indicator computed. The result is an empty root text holding an icon, a space, and then
 * the name or a mask, with Catch Indicator's gender suffix appended. When the option is off, the
 * call passes straight through to the shadowed original.
 */
package com.valrefen.rcobblemoncompanion.mixin;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;
import com.valrefen.rcobblemoncompanion.data.CaughtDataStore;
import com.levelscraft7.catchindicator.client.CatchIndicatorClientConfig;
import com.levelscraft7.catchindicator.client.DiscoveryStatus;
import com.levelscraft7.catchindicator.client.PokemonNameplateSuffixHelper;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Replaces Cobblemon-Catch-Indicator's nameplate decoration with one driven by our own
 * caught/seen data: caught species get the caught icon, seen species the uncaught icon,
 * and unseen species the uncaught icon with a masked name.
 */
@Environment(EnvType.CLIENT)
@Pseudo
@Mixin(targets = "com/levelscraft7/catchindicator/client/PokemonNameRefreshScheduler", remap = false)
public class PokeballOverrideMixin {

    /**
     * Character drawn in the icon font for any species that is not caught; it is used for both the
     * seen and unseen cases.
     */
    private static final char RCC$UNCAUGHT_GLYPH = '\uE100';

    /**
     * Bound to Catch Indicator's private decorateName once the mixin applies, so the
     * AssertionError body only runs if shadowing failed.
     */
    @Shadow
    private static class_2561 decorateName(class_2561 baseName, DiscoveryStatus status, Pokemon pokemon) {
        throw new AssertionError("Mixin shadow not applied");
    }

    /**
     * Only the decorateName call inside refreshEntity is replaced, and the text returned here is
     * what refreshEntity uses as that call's result.
     */
    @Redirect(
        method = "refreshEntity(Lnet/minecraft/class_1297;)V",
        at = @At(
            value = "INVOKE",
            target = "Lcom/levelscraft7/catchindicator/client/PokemonNameRefreshScheduler;"
                   + "decorateName(Lnet/minecraft/class_2561;"
                   + "Lcom/levelscraft7/catchindicator/client/DiscoveryStatus;"
                   + "Lcom/cobblemon/mod/common/pokemon/Pokemon;)"
                   + "Lnet/minecraft/class_2561;"
        )
    )
    private static class_2561 rcc$replaceCatchIcon(
        class_2561 baseName, DiscoveryStatus status, Pokemon pokemon) {

        // With the override off, Catch Indicator decorates the name itself.
        if (!RCompanionClientConfig.isCatchIndicatorNameOverrideEnabled()) return decorateName(baseName, status, pokemon);

        // With no species, or before the store has loaded, the bare base name is returned, with no
        // icon, no gender suffix and no Catch Indicator decoration.
        if (pokemon == null || pokemon.getSpecies() == null || !CaughtDataStore.isLoaded()) {
            return baseName;
        }

        String speciesId = pokemon.getSpecies().showdownId();
        boolean caught = CaughtDataStore.isCaught(speciesId);
        // Caught counts as seen, so the masked branch is reached only when the store has the
        // species as neither caught nor seen.
        boolean seen   = caught || CaughtDataStore.isSeen(speciesId);

        if (caught) {
            class_2561 nameWithSuffix = PokemonNameplateSuffixHelper.appendGenderSuffix(baseName, pokemon);
            return class_2561.method_43473()
                .method_10852(rcc$caughtIcon())
                .method_10852(class_2561.method_43470(" "))
                .method_10852(nameWithSuffix);
        }
        if (seen) {
            class_2561 nameWithSuffix = PokemonNameplateSuffixHelper.appendGenderSuffix(baseName, pokemon);
            return class_2561.method_43473()
                .method_10852(rcc$uncaughtIcon())
                .method_10852(class_2561.method_43470(" "))
                .method_10852(nameWithSuffix);
        }

        // The real name is dropped in favour of the mask, but the gender suffix is still taken
        // from the pokemon.
        class_2561 maskedWithSuffix = PokemonNameplateSuffixHelper.appendGenderSuffix(rcc$maskedName(), pokemon);
        return class_2561.method_43473()
            .method_10852(rcc$uncaughtIcon())
            .method_10852(class_2561.method_43470(" "))
            .method_10852(maskedWithSuffix);
    }

    /**
     * Each call builds a new component styled with Catch Indicator's configured icon font and
     * colour 0xFFFFFF.
     */
    private static class_2561 rcc$caughtIcon() {
        return class_2561.method_43470("\ua000")
            .method_27694(style -> style
                .method_27704(CatchIndicatorClientConfig.getIconFont())
                .method_36139(0xFFFFFF));
    }

    private static class_2561 rcc$uncaughtIcon() {
        return class_2561.method_43470(String.valueOf(RCC$UNCAUGHT_GLYPH))
            .method_27694(style -> style
                .method_27704(CatchIndicatorClientConfig.getIconFont())
                .method_36139(0xFFFFFF));
    }

    private static class_2561 rcc$maskedName() {
        return class_2561.method_43470("???");
    }
}
