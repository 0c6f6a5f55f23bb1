/*
 * Declares a client-only final class with no members that cannot be instantiated.
 */
package com.valrefen.rcobblemoncompanion.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class RCCRadiusSlider {
    private RCCRadiusSlider() {}
}
