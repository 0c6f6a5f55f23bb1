/*
 * While PokedexUiState.scaling is set, rewrites the four int scissor coordinates passed to
 * method_44379 so that each moves toward or away from the window centre by PokedexUiState.scale,
 * matching the zoomed drawing. Each hook reads the shared static state on its own, and X and Y
 * values use their own centre. When scaling is off, every value passes through unchanged.
 */
package com.valrefen.rcobblemoncompanion.mixin;

import com.valrefen.rcobblemoncompanion.dex.state.PokedexUiState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Keeps scroll-area scissors aligned to the zoomed rendering while the Pokédex UI is scaled.
 * Each scissor coordinate is scaled around the centre of the scaled window by
 * {@link PokedexUiState#scale}.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_332.class)
public abstract class GuiGraphicsScissorScaleMixin {

    /**
     * Half the scaled window width. It is read fresh on every call, so a window resize is picked
     * up at once.
     */
    private static float rcc$centerX() {
        return class_310.method_1551().method_22683().method_4486() / 2.0f;
    }

    private static float rcc$centerY() {
        return class_310.method_1551().method_22683().method_4502() / 2.0f;
    }

    /**
     * Ordinal 0 selects the first int argument, and ordinals 1 to 3 pick the next three. Each hook
     * maps c to centre + (c - centre) * scale; for example, centre 200, scale 2 and x1 150 give
     * 200 + (-50 * 2) = 100. Math.round then brings the result back to an int.
     */
    @ModifyVariable(method = "method_44379", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private int rcc$remapScissorX1(int x1) {
        if (!PokedexUiState.scaling) return x1;
        float cx = rcc$centerX();
        return Math.round(cx + (x1 - cx) * PokedexUiState.scale);
    }

    @ModifyVariable(method = "method_44379", at = @At("HEAD"), ordinal = 1, argsOnly = true)
    private int rcc$remapScissorY1(int y1) {
        if (!PokedexUiState.scaling) return y1;
        float cy = rcc$centerY();
        return Math.round(cy + (y1 - cy) * PokedexUiState.scale);
    }

    @ModifyVariable(method = "method_44379", at = @At("HEAD"), ordinal = 2, argsOnly = true)
    private int rcc$remapScissorX2(int x2) {
        if (!PokedexUiState.scaling) return x2;
        float cx = rcc$centerX();
        return Math.round(cx + (x2 - cx) * PokedexUiState.scale);
    }

    @ModifyVariable(method = "method_44379", at = @At("HEAD"), ordinal = 3, argsOnly = true)
    private int rcc$remapScissorY2(int y2) {
        if (!PokedexUiState.scaling) return y2;
        float cy = rcc$centerY();
        return Math.round(cy + (y2 - cy) * PokedexUiState.scale);
    }
}
