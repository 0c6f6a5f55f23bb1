package com.valrefen.rcobblemoncompanion.mixin;

import com.cobblemon.mod.common.api.gui.ParentWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_364;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes Cobblemon's {@code ParentWidget.addWidget} as a public invoker.
 */
@Environment(EnvType.CLIENT)
@Mixin(ParentWidget.class)
public interface ParentWidgetAccessor {

    /** Invokes {@code ParentWidget.addWidget(class_364)}. */
    @Invoker("addWidget")
    void rcc$invokeAddWidget(class_364 widget);
}
