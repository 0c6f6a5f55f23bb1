/*
 * Exposes the scroll widget's getEntry so other code can fetch a PokemonScrollSlotRow by its
 * index.
 */
package com.valrefen.rcobblemoncompanion.mixin;

import com.cobblemon.mod.common.client.gui.pokedex.widgets.EntriesScrollingWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker for the scroll widget's row lookup by index.
 */
@Environment(EnvType.CLIENT)
@Mixin(EntriesScrollingWidget.class)
public interface PokedexScrollWidgetInvokerMixin {
    /**
     * The generated method forwards the index to the widget's own getEntry and returns that row.
     */
    @Invoker("getEntry")
    EntriesScrollingWidget.PokemonScrollSlotRow rcc$invokeGetEntry(int index);
}
