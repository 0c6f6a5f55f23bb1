package com.valrefen.rcobblemoncompanion.dex.state;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Tracks which special-skin aspect the player has selected. The state is global,
 * not per-species; {@code null} means no special skin.
 */
@Environment(EnvType.CLIENT)
public final class SpecialSkinState {
    private SpecialSkinState() {}

    /** Currently selected aspect, or null = no special form. */
    private static volatile String selectedAspect = null;

    /**
     * Passing null has the same effect as clear(); no value is checked against known aspects, so
     * any non-null value makes isActive true.
     */
    public static void select(String form) { selectedAspect = form; }
    public static String getSelected() { return selectedAspect; }
    public static boolean isActive() { return selectedAspect != null; }
    public static void clear() { selectedAspect = null; }
}
