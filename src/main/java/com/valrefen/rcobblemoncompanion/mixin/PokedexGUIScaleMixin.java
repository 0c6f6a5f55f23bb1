package com.valrefen.rcobblemoncompanion.mixin;

import com.cobblemon.mod.common.client.gui.pokedex.PokedexGUI;
import com.valrefen.rcobblemoncompanion.client.RoanokeDetection;
import com.valrefen.rcobblemoncompanion.command.RCompanionCommand;
import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;
import com.valrefen.rcobblemoncompanion.dex.PokedexGuiScaleHelper;
import com.valrefen.rcobblemoncompanion.dex.state.PokedexUiState;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Pokedex scale entry point: keeps the pokedex centered by applying a matrix
 * transform at the start of PokedexGUI.render, drawing the slider bar in screen
 * space after the transform is popped, and remapping pointer coordinates into the
 * scaled GUI space.
 */
@Environment(EnvType.CLIENT)
@Mixin(PokedexGUI.class)
public abstract class PokedexGUIScaleMixin {

    // Layout constants (screen-space pixels)
    private static final int RCC$BAR_WIDTH = 200;
    /**
     * The track is 200x8 pixels with its top edge at y 16, so it spans y 16 to 24. All bar and
     * button positions are fixed pixel offsets from the top of the screen and do not scale with
     * the dex.
     */
    private static final int RCC$BAR_HEIGHT = 8;
    private static final int RCC$BAR_Y = 16;
    /**
     * Vertical hit tolerance on each side of the track, so the clickable band is y 12 to 28.
     */
    private static final int RCC$BAR_HIT_SLACK = 4;

    /**
     * The button covers y 30 to 44, just below the bar's hit band (up to y 28), so a click can
     * match at most one of the two.
     */
    private static final int RCC$SYNC_BTN_WIDTH = 140;
    private static final int RCC$SYNC_BTN_HEIGHT = 14;
    private static final int RCC$SYNC_BTN_Y = 30;

    // Drag state, injected into the Cobblemon screen class so state lives with the instance.
    private boolean rcc$draggingBar = false;

    // region Geometry helpers

    private static int rcc$screenW() {
        return class_310.method_1551().method_22683().method_4486();
    }

    private static int rcc$screenH() {
        return class_310.method_1551().method_22683().method_4502();
    }

    /**
     * Horizontally centered: on a 480-wide screen the bar starts at x 140 and ends at x 340.
     */
    private static int rcc$barX() {
        return (rcc$screenW() - RCC$BAR_WIDTH) / 2;
    }

    private static float rcc$scale() {
        return RCompanionClientConfig.getPokedexGuiScale();
    }

    // Maps the bar position to a scale between 1.0 and 5.0.
    private static float rcc$valueForMouseX(double mouseX) {
        int barX = rcc$barX();
        // Example on a 480-wide screen: mouseX 240 gives ratio 0.5 and a scale of 3.0.
        float ratio = (float) ((mouseX - barX) / RCC$BAR_WIDTH);
        // Clamping makes a pointer left or right of the track pin the value to 1.0 or 5.0 instead
        // of leaving that range.
        ratio = Math.max(0.0F, Math.min(1.0F, ratio));
        return RCompanionClientConfig.MIN_POKEDEX_GUI_SCALE + ratio * 4.0F;
    }

    private static boolean rcc$isOverBar(double mouseX, double mouseY) {
        // With the slider hidden, the bar never takes clicks, so they fall through to the dex.
        if (!RCompanionClientConfig.isGuiScaleSliderVisible()) {
            return false;
        }
        int barX = rcc$barX();
        return mouseX >= barX && mouseX <= barX + RCC$BAR_WIDTH
                && mouseY >= RCC$BAR_Y - RCC$BAR_HIT_SLACK
                && mouseY <= RCC$BAR_Y + RCC$BAR_HEIGHT + RCC$BAR_HIT_SLACK;
    }

    // Top-centered Roanoke SYNC button (only while on Roanoke)
    private static int rcc$roanokeSyncBtnX() {
        return (rcc$screenW() - RCC$SYNC_BTN_WIDTH) / 2;
    }

    private static boolean rcc$isOverRoanokeSyncBtn(double mouseX, double mouseY) {
        if (!RoanokeDetection.isOnRoanoke()) {
            return false;
        }
        int btnX = rcc$roanokeSyncBtnX();
        return mouseX >= btnX && mouseX <= btnX + RCC$SYNC_BTN_WIDTH
                && mouseY >= RCC$SYNC_BTN_Y && mouseY <= RCC$SYNC_BTN_Y + RCC$SYNC_BTN_HEIGHT;
    }

    // endregion
    // region Render: push/pop the matrix + draw the bar

    /**
     * Push a centered scale transform onto the context's matrix stack at the start of
     * PokedexGUI.render. Every draw call the Cobblemon widget makes after this
     * inherits the transform until we pop at the end in {@link #rcc$popScaleAndDrawBar}.
     */
    @Inject(method = "method_25394", at = @At("HEAD"))
    private void rcc$pushScale(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // The transform uses the helper's effective scale, while the label and thumb show the raw
        // config value.
        float scale = PokedexGuiScaleHelper.effectiveScale();
        class_4587 matrices = context.method_51448();
        float cx = rcc$screenW() / 2.0f;
        float cy = rcc$screenH() / 2.0f;
        // This push must be balanced by the pop in the TAIL injector, or the transform leaks into
        // later drawing.
        matrices.method_22903();
        // Translate, scale, translate back: this scales about the screen center, so the dex grows
        // outward from the middle instead of from the top-left corner.
        matrices.method_46416(cx, cy, 0.0f);
        matrices.method_22905(scale, scale, 1.0f);
        matrices.method_46416(-cx, -cy, 0.0f);

        // The scaling flag is true only between this push and the pop at TAIL.
        PokedexUiState.scaling = true;
        PokedexUiState.scale = scale;
    }

    /**
     * Pop the scale transform, then draw the bar widget (label + track + thumb)
     * in raw screen space. Drawn AFTER popping so the bar stays unaffected by the
     * dex scale.
     */
    @Inject(method = "method_25394", at = @At("TAIL"))
    private void rcc$popScaleAndDrawBar(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // The pop must come before the bar is drawn, so the bar is rendered unscaled and stays
        // aligned with its screen-space hit test.
        context.method_51448().method_22909();
        PokedexUiState.scaling = false;

        // The transform is still popped and the flag cleared even when the slider is hidden.
        if (!RCompanionClientConfig.isGuiScaleSliderVisible()) {
            return;
        }

        int barX = rcc$barX();
        float value = rcc$scale();
        int sw = rcc$screenW();

        class_327 font = class_310.method_1551().field_1772;

        // Label
        class_2561 label = class_2561.method_43470("Pokedex GUI Scale: " + String.format(Locale.ROOT, "%.1f", value));
        int labelW = font.method_27525(label);
        // The label sits at y 16 - 8 - 4 = 4, above the track. Locale.ROOT keeps the decimal
        // separator a period whatever the user's locale.
        context.method_51439(font, label, (sw - labelW) / 2, RCC$BAR_Y - RCC$BAR_HEIGHT - 4, 0xFFFFFF, true);

        // Bar background (dark)
        context.method_25294(barX, RCC$BAR_Y, barX + RCC$BAR_WIDTH, RCC$BAR_Y + RCC$BAR_HEIGHT, 0xAA000000);

        // White top and bottom border lines
        context.method_25294(barX, RCC$BAR_Y, barX + RCC$BAR_WIDTH, RCC$BAR_Y + 1, 0xFFFFFFFF);
        // These are 1-pixel lines at y 16 and y 23, the first and last rows of the track.
        context.method_25294(barX, RCC$BAR_Y + RCC$BAR_HEIGHT - 1, barX + RCC$BAR_WIDTH, RCC$BAR_Y + RCC$BAR_HEIGHT, 0xFFFFFFFF);

        // Thumb (current value)
        float ratio = (value - RCompanionClientConfig.MIN_POKEDEX_GUI_SCALE) / 4.0F;
        // Inverse of rcc$valueForMouseX: a value of 3.0 gives ratio 0.5 and puts the thumb at barX
        // + 100.
        int thumbX = barX + Math.round(ratio * RCC$BAR_WIDTH);
        // The thumb is 4 pixels wide and sticks out 2 pixels above and below the track (y 14 to
        // 26).
        context.method_25294(thumbX - 2, RCC$BAR_Y - 2, thumbX + 2, RCC$BAR_Y + RCC$BAR_HEIGHT + 2, 0xFFFFFFFF);
    }

    // endregion
    // region Coordinate remap: mouseX/mouseY at the top of render and in the input handlers

    @ModifyVariable(method = "method_25394", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private int rcc$remapRenderMouseX(int mouseX) {
        // Render takes int coordinates, so the scaled-space position is floored. Hover checks
        // inside the scaled dex then match what is drawn and what a click there hits.
        return (int) Math.floor(PokedexGuiScaleHelper.toVirtualX(mouseX));
    }

    @ModifyVariable(method = "method_25394", at = @At("HEAD"), ordinal = 1, argsOnly = true)
    private int rcc$remapRenderMouseY(int mouseY) {
        return (int) Math.floor(PokedexGuiScaleHelper.toVirtualY(mouseY));
    }

    // endregion
    // region Mouse interaction on the bar itself + SYNC button

    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true, require = 1)
    private void rcc$barMouseClicked(double mouseX, double mouseY, int button,
                                     CallbackInfoReturnable<Boolean> cir) {
        // Only the primary button starts a drag. The first click already moves the value to the
        // pointer's position.
        if (button == 0 && rcc$isOverBar(mouseX, mouseY)) {
            this.rcc$draggingBar = true;
            RCompanionClientConfig.setPokedexGuiScale(rcc$valueForMouseX(mouseX));
            // Returning true consumes the click so the dex underneath does not also react.
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "method_25403", at = @At("HEAD"), cancellable = true, require = 1)
    private void rcc$barMouseDragged(double mouseX, double mouseY, int button,
                                     double dx, double dy,
                                     CallbackInfoReturnable<Boolean> cir) {
        // Once a drag has started, every drag event goes to the slider wherever the pointer is.
        // The value is updated live, but it is saved only on release.
        if (this.rcc$draggingBar) {
            RCompanionClientConfig.setPokedexGuiScale(rcc$valueForMouseX(mouseX));
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "method_25406", at = @At("HEAD"), cancellable = true, require = 1)
    private void rcc$barMouseReleased(double mouseX, double mouseY, int button,
                                      CallbackInfoReturnable<Boolean> cir) {
        // A release of any button ends the drag and writes the config once.
        if (this.rcc$draggingBar) {
            this.rcc$draggingBar = false;
            RCompanionClientConfig.save();
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true, require = 1)
    private void rcc$roanokeSyncBtnClicked(double mouseX, double mouseY, int button,
                                           CallbackInfoReturnable<Boolean> cir) {
        // Close the pokedex GUI, then start the Roanoke sync.
        if (button == 0 && rcc$isOverRoanokeSyncBtn(mouseX, mouseY)) {
            ((class_437) (Object) this).method_25419();
            // The screen is closed first, and only then does the sync start.
            RCompanionCommand.runRoanokeSyncFromButton();
            cir.setReturnValue(true);
        }
    }

    // Remap input coordinates into the scaled GUI space.
    @ModifyVariable(method = "method_25402", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private double rcc$remapClickX(double realX) {
        // Click, drag and release coordinates are mapped into the scaled dex space so its own hit
        // tests match the drawn layout.
        return PokedexGuiScaleHelper.toVirtualX(realX);
    }

    @ModifyVariable(method = "method_25402", at = @At("HEAD"), ordinal = 1, argsOnly = true)
    private double rcc$remapClickY(double realY) {
        return PokedexGuiScaleHelper.toVirtualY(realY);
    }

    @ModifyVariable(method = "method_25403", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private double rcc$remapDragX(double realX) {
        return PokedexGuiScaleHelper.toVirtualX(realX);
    }

    @ModifyVariable(method = "method_25403", at = @At("HEAD"), ordinal = 1, argsOnly = true)
    private double rcc$remapDragY(double realY) {
        return PokedexGuiScaleHelper.toVirtualY(realY);
    }

    @ModifyVariable(method = "method_25406", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private double rcc$remapReleaseX(double realX) {
        return PokedexGuiScaleHelper.toVirtualX(realX);
    }

    @ModifyVariable(method = "method_25406", at = @At("HEAD"), ordinal = 1, argsOnly = true)
    private double rcc$remapReleaseY(double realY) {
        return PokedexGuiScaleHelper.toVirtualY(realY);
    }

    // endregion
}
