/*
 * After each client-side tick of a Pokemon entity, sets or clears its highlight glow. The entity
 * glows in the tracker's colour only when the tracker says it should glow and also gives a colour
 * other than -1; otherwise its glow is cleared.
 */
package com.valrefen.rcobblemoncompanion.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.valrefen.rcobblemoncompanion.client.HighlightEntityTracker;
import com.valrefen.rcobblemoncompanion.client.HighlightGlowColorProvider;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(PokemonEntity.class)
public abstract class PokemonEntityGlowMixin {

    // "method_5773" is Entity#tick. require = 0: an unresolvable target skips the
    // glow instead of failing the mixin.
    @Inject(method = "method_5773", at = @At("TAIL"), require = 0)
    private void rcc$applyHighlightGlow(CallbackInfo ci) {
        PokemonEntity self = (PokemonEntity) (Object) this;
        class_1937 world = self.method_37908();
        // Without a world, or in a server world, the method returns and leaves the glow untouched.
        if (world == null || !world.method_8608()) return;
        int rgb = HighlightEntityTracker.colorFor(self);
        // -1 from colorFor means no colour, so such an entity has its glow cleared even when
        // shouldGlow is true.
        boolean isTrackedAndEnabled = HighlightEntityTracker.shouldGlow(self) && rgb != -1;
        if (isTrackedAndEnabled) {
            HighlightGlowColorProvider.apply(self, rgb);
        } else {
            HighlightGlowColorProvider.clear(self);
        }
    }
}
