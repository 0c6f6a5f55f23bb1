package com.valrefen.rcobblemoncompanion.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Time-based gradient color that sweeps back and forth between two anchor colors.
 *
 * <p>The marker values {@link #SUNSET_MARKER} and {@link #OCEAN_MARKER} stand in for a
 * gradient and are resolved to a concrete ARGB color by {@link #current(int)}.
 */
@Environment(EnvType.CLIENT)
public final class GradientColor {
    /**
     * Markers share one int space with RainbowColor.MARKER (1) and with real colors, so all three
     * values must stay distinct.
     */
    public static final int SUNSET_MARKER = 2;
    public static final int OCEAN_MARKER  = 3;

    private static final long CYCLE_MS = 2200L;

    private GradientColor() {}

    public static boolean isGradientMarker(int packed) {
        return packed == SUNSET_MARKER || packed == OCEAN_MARKER;
    }

    public static int current(int marker) {
        // t in [0, 1] over one cycle; phase is a triangle wave 0→1→0.
        float t = (System.currentTimeMillis() % CYCLE_MS) / (float) CYCLE_MS;
        // Example with CYCLE_MS 2200: at 550 ms t is 0.25 and phase 0.5. At 1650 ms t is 0.75 and
        // phase is 0.5 again.
        float phase = t < 0.5f ? t * 2f : (1f - t) * 2f;
        return switch (marker) {
            case SUNSET_MARKER -> lerp(0xFFFF8000, 0xFFFF2D6B, phase); // orange ↔ pink
            case OCEAN_MARKER  -> lerp(0xFF00E5FF, 0xFF1A3AFF, phase); // cyan ↔ blue
            // Any non-gradient value falls back to opaque white, so a caller that skips
            // isGradientMarker still gets a drawable color.
            default            -> 0xFFFFFFFF;
        };
    }

    /**
     * Linear interpolation between two ARGB colors; the result is fully opaque.
     */
    private static int lerp(int colorA, int colorB, float t) {
        int ar = (colorA >> 16) & 0xFF; int ag = (colorA >> 8) & 0xFF; int ab = colorA & 0xFF;
        int br = (colorB >> 16) & 0xFF; int bg = (colorB >> 8) & 0xFF; int bb = colorB & 0xFF;
        // Input alpha is dropped. Halfway through SUNSET (phase 0.5), green is round(128 + (45 -
        // 128) * 0.5) = round(86.5) = 87 and blue is 54, giving 0xFFFF5736.
        int r = Math.round(ar + (br - ar) * t);
        int g = Math.round(ag + (bg - ag) * t);
        int b = Math.round(ab + (bb - ab) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
