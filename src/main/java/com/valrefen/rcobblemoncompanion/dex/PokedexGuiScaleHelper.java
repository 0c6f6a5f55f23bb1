/*
 * Scales the Pokedex GUI by the configured scale divided by the current MC scale, and maps real
 * screen coordinates into that scaled virtual space around the screen centre. When the transform
 * is disabled, effectiveScale is 1, so both mappers return their input unchanged.
 */
package com.valrefen.rcobblemoncompanion.dex;

import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class PokedexGuiScaleHelper {

    private PokedexGuiScaleHelper() {}

    private static int screenWidth()  { return class_310.method_1551().method_22683().method_4486(); }
    private static int screenHeight() { return class_310.method_1551().method_22683().method_4502(); }

    public static float effectiveScale() {
        if (!RCompanionClientConfig.isPokedexGuiScaleTransformEnabled()) return 1.0F;
        double mcScale = class_310.method_1551().method_22683().method_4495();
        if (mcScale <= 0.0) {
            // Treat a non-positive MC scale as 1:1 instead of dividing by it.
            mcScale = 1.0;
        }
        float configuredScale = RCompanionClientConfig.getPokedexGuiScale();
        // For example, a configured scale of 2.0 with an MC scale of 4.0 gives 0.5.
        return (float) (configuredScale / mcScale);
    }

    public static double toVirtualX(double realX) {
        float scale = effectiveScale();
        double cx = screenWidth() / 2.0;
        // Undoes the centred scaling: with width 400 (cx 200), realX 300 and scale 0.5, the result
        // is 200 + 100 / 0.5 = 400.
        return cx + (realX - cx) / scale;
    }

    public static double toVirtualY(double realY) {
        float scale = effectiveScale();
        double cy = screenHeight() / 2.0;
        return cy + (realY - cy) / scale;
    }
}
