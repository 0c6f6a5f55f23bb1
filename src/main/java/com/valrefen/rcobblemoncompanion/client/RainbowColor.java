package com.valrefen.rcobblemoncompanion.client;

import java.awt.Color;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Time-based rainbow color provider using {@link Color#HSBtoRGB(float,float,float)}.
 *
 * <p>Also exposes the sentinel {@link #MARKER} which stands in for "rainbow" in
 * highlight settings. Because the real rainbow color depends on wall-clock time,
 * it must be resolved at the point of use.
 */
@Environment(EnvType.CLIENT)
public final class RainbowColor {
    /** Sentinel value meaning "use the rainbow cycle". */
    public static final int MARKER = 1;

    private static final long CYCLE_MS = 3_000L;

    private RainbowColor() {}

    public static int current() {
        // Hue wraps from 0 to 1 every 3000 ms; at 1500 ms, hue 0.5 gives cyan, 0xFF00FFFF. Hue 0
        // and 1 are both red, so the wrap is seamless.
        float hue = (System.currentTimeMillis() % CYCLE_MS) / (float) CYCLE_MS;
        // The alpha byte is masked off and then forced to 0xFF, so the result is always opaque.
        int rgb = Color.HSBtoRGB(hue, 1.0f, 1.0f) & 0x00FF_FFFF;
        return 0xFF00_0000 | rgb;
    }
}
