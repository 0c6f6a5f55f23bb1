package com.valrefen.rcobblemoncompanion.compat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Lightweight check for whether the optional Catch Indicator mod is present.
 */
@Environment(EnvType.CLIENT)
public final class CatchIndicatorCompat {

    /**
     * Read once at class initialization, so callers can check it cheaply every time.
     */
    public static final boolean IS_LOADED = FabricLoader.getInstance().isModLoaded("catchindicator");

    private CatchIndicatorCompat() {}
}
