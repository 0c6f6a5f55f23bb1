/*
 * Exposes two Pokedex screen internals through Mixin invokers: a static call that builds a new
 * screen, and an instance call that reruns its count update after caught states change.
 */
package com.valrefen.rcobblemoncompanion.mixin;

import com.cobblemon.mod.common.client.gui.pokedex.PokedexGUI;
import com.cobblemon.mod.common.client.pokedex.PokedexType;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Environment(EnvType.CLIENT)
@Mixin(PokedexGUI.class)
public interface PokedexGUIAccessor {
    @Invoker("<init>")
    static PokedexGUI rcc$create(PokedexType type, class_2960 initSpecies, class_2338 blockPos) {
        // Mixin replaces this body, so the throw is reached only if the invoker was not applied.
        throw new AssertionError("Mixin invoker not applied");
    }

    @Invoker("updatePokemonCounts")
    void rcc$invokeUpdatePokemonCounts();
}
