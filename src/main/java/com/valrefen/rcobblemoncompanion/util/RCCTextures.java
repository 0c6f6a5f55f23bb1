package com.valrefen.rcobblemoncompanion.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

/**
 * The mod's own GUI textures, under assets/r-cobblemon-companion/textures/gui.
 */
@Environment(EnvType.CLIENT)
public final class RCCTextures {
    /** 12x12 close box of the overlay menus. */
    public static final class_2960 CLOSE_X = class_2960.method_60655("r-cobblemon-companion", "textures/gui/close_x.png");
    /** 20x20 source icon of the Pokedex's highlight menu button. */
    public static final class_2960 HIGHLIGHT_BUTTON_ICON = class_2960.method_60655("r-cobblemon-companion", "textures/gui/highlight_button_icon.png");

    private RCCTextures() {}
}
