// Stand-in for Cobblemon's Pokedex SearchWidget: a text box that re-filters the Pokedex as it changes.
package com.cobblemon.mod.common.client.gui.pokedex.widgets;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;

public class SearchWidget extends class_342 {
    public SearchWidget(int x, int y, int width, int height, Runnable update) {
        super(class_310.method_1551().field_1772, x, y, width, height, class_2561.method_43470("Search"));
        method_1863(text -> update.run());
    }

    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        String text = method_1882();
        context.method_51433(class_310.method_1551().field_1772, text.isEmpty() ? "Search" : text,
                method_46426() + 2, method_46427() + 2, text.isEmpty() ? 0x808080 : 0xFFFFFF, false);
    }
}
