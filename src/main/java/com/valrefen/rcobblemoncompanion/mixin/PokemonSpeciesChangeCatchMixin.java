package com.valrefen.rcobblemoncompanion.mixin;

import com.cobblemon.mod.common.client.gui.pokedex.PokedexGUI;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.valrefen.rcobblemoncompanion.client.RCobblemonCompanionClient;
import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;
import com.valrefen.rcobblemoncompanion.data.CaughtDataStore;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts {@link Pokemon#setSpecies(Species)}: when the species of a Pokemon owned by the local
 * player is set, that species (by {@code showdownId}) is marked as caught and the open Pokedex
 * counts are refreshed.
 */
@Environment(EnvType.CLIENT)
@Mixin(Pokemon.class)
public class PokemonSpeciesChangeCatchMixin {

    /**
     * TAIL means the new species is already in place when this runs.
     */
    @Inject(method = "setSpecies", at = @At("TAIL"))
    private void rcc$onSpeciesSet(Species value, CallbackInfo ci) {
        // Failures are logged, never rethrown into Cobblemon.
        try {
            Pokemon self = (Pokemon) (Object) this;
            // Wild or NPC Pokemon are ignored before any client state is read.
            if (!self.isPlayerOwned()) return;
            if (!RCompanionClientConfig.isBackgroundCaughtTrackingEnabled()) return;

            class_310 mc = class_310.method_1551();
            // With no local player there is no owner to compare against.
            if (mc.field_1724 == null) return;
            if (!self.belongsTo(mc.field_1724)) return;

            // The id marked here is the one the Pokedex slot checks against, so the slot turns
            // caught.
            CaughtDataStore.markCaught(value.showdownId());
            rcc$refreshPokemonCounts(mc);
        } catch (Throwable t) {
            // Passing the throwable last logs its stack trace; the species change itself still
            // completes.
            RCobblemonCompanionClient.LOGGER.warn("{} Failed to mark caught from a species change.", "[R-Cobblemon-Companion]", t);
        }
    }

    /**
     * Re-run Cobblemon's own Pokemon count update on the currently-open Pokedex (if any), via
     * {@link PokedexGUIAccessor}. No-ops when the active screen isn't a PokedexGUI.
     */
    private static void rcc$refreshPokemonCounts(class_310 mc) {
        // The counts refresh only if the Pokedex is the active screen; otherwise the new state
        // shows the next time it opens.
        if (mc.field_1755 instanceof PokedexGUI gui) {
            ((PokedexGUIAccessor) gui).rcc$invokeUpdatePokemonCounts();
        }
    }
}
