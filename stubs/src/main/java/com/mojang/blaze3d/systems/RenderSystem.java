// Stand-in for Minecraft's RenderSystem: render state setters, no-ops here.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.class_5944;

public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void enableCull() {}
    public static void disableCull() {}
    public static void enableDepthTest() {}
    public static void disableDepthTest() {}
    public static void depthMask(boolean mask) {}
    /**
     * Never calls the supplier, unlike Minecraft, which takes its shader and binds it.
     */
    public static void setShader(Supplier<class_5944> shader) {}
    public static void setShaderColor(float r, float g, float b, float a) {}
}
