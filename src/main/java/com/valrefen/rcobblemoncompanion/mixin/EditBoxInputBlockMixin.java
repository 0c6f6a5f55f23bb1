package com.valrefen.rcobblemoncompanion.mixin;

import com.valrefen.rcobblemoncompanion.dex.gui.FilteredAreaEditGui;
import com.valrefen.rcobblemoncompanion.dex.gui.HighlightMenuGui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_342;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * On vanilla edit boxes: block both {@code method_25400} (charTyped) and
 * {@code method_25404} (keyPressed) while our highlight menu is open and active, so
 * keystrokes are not typed into the edit box. When the filtered-area editor is open,
 * the input is forwarded to it instead.
 *
 * <p>Uses {@link HighlightMenuGui#isOpenAndActive()} instead of per-instance state.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_342.class)
public abstract class EditBoxInputBlockMixin {

    /**
     * Global state, not per-box: every edit box is blocked while the menu is open and active.
     */
    private static boolean rcc$ourMenuOpen() {
        return HighlightMenuGui.isOpenAndActive();
    }

    @Inject(method = "method_25400", at = @At("HEAD"), cancellable = true)
    private void rcc$blockCharTyped(char chr, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        if (!rcc$ourMenuOpen()) return;
        // Forwarded before cancelling, so the editor gets the character even though the box does
        // not.
        if (FilteredAreaEditGui.isOpen()) FilteredAreaEditGui.charTyped(chr);
        // Setting a return value at HEAD cancels the original body; the box text never changes and
        // the caller sees true.
        cir.setReturnValue(true);
    }

    @Inject(method = "method_25404", at = @At("HEAD"), cancellable = true)
    private void rcc$blockKeyPressed(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        if (!rcc$ourMenuOpen()) return;
        // Only the key code is forwarded; scan code and modifiers are dropped.
        if (FilteredAreaEditGui.isOpen()) FilteredAreaEditGui.keyPressed(keyCode);
        cir.setReturnValue(true);
    }
}
