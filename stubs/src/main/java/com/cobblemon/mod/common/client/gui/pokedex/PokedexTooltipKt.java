// Stand-in for Cobblemon's Pokedex tooltip helper (PokedexTooltipKt).
package com.cobblemon.mod.common.client.gui.pokedex;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

public final class PokedexTooltipKt {
    private PokedexTooltipKt() {}

    /** Draws the tooltip text at the cursor, lifted by the given offset. */
    public static void renderTooltip(class_332 context, class_2561 text, int mouseX, int mouseY, float delta, int offsetY) {
        context.method_51438(class_310.method_1551().field_1772, text, mouseX, mouseY - offsetY);
    }
}
