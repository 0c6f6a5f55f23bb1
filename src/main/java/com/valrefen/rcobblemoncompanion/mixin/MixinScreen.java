package com.valrefen.rcobblemoncompanion.mixin;

import com.valrefen.rcobblemoncompanion.dex.gui.FilteredAreaEditGui;
import com.valrefen.rcobblemoncompanion.dex.gui.HighlightMenuGui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4069;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin on the container event handler interface {@code class_4069}.  Hosts
 * an {@code @Inject} on {@code method_25400} (charTyped) whose callback
 * checks whether OUR highlight menu is open and active.  If so, the default
 * broadcast to child widgets is short-circuited ({@code cir.setReturnValue(true)}).
 */
@Environment(EnvType.CLIENT)
@Mixin(class_4069.class)
public interface MixinScreen {

    /**
     * Hook {@code charTyped(char, int)}.  When our highlight menu is open and
     * active, mark the character consumed so it never reaches child widgets.
     * Also forward it to the filtered-area editor when that is open.
     */
    @Inject(method = "method_25400", at = @At("HEAD"), cancellable = true)
    default void rcc$routeHighlightMenuCharTyped(
            char codePoint, int modifiers,
            CallbackInfoReturnable<Boolean> cir) {
        // Same global check as the edit-box hook; with the menu closed or inactive the default
        // handling runs unchanged.
        if (!HighlightMenuGui.isOpenAndActive()) return;
        if (FilteredAreaEditGui.isOpen()) {
            FilteredAreaEditGui.charTyped(codePoint);
        }
        // Setting a return value at HEAD cancels the default broadcast, so children never see the
        // character, whether or not the editor took it.
        cir.setReturnValue(true);
    }
}
