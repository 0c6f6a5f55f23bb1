// Stand-in for Catch Indicator's CatchIndicatorClientConfig (small working replacement).
package com.levelscraft7.catchindicator.client;

import net.minecraft.class_2960;

public final class CatchIndicatorClientConfig {
    private static final class_2960 ICON_FONT = class_2960.method_60655("catchindicator", "icons");

    private CatchIndicatorClientConfig() {}

    public static class_2960 getIconFont() { return ICON_FONT; }
}
