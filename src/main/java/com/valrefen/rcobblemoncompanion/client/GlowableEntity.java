package com.valrefen.rcobblemoncompanion.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side glowing state and glow color for an entity.
 */
@Environment(EnvType.CLIENT)
public interface GlowableEntity {
    /**
     * Boxed so a null color can be stored; HighlightGlowColorProvider always passes a value.
     */
    void rcc$setClientGlowColor(Integer color); // RGB int or null
    Integer rcc$getClientGlowColor();
    void rcc$setClientGlowing(boolean glowing);
}
