// Stand-in for Cobblemon's ScaledButton: a textured button drawn (and hit) at size times scale.
package com.cobblemon.mod.common.client.gui.pokedex;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;

public class ScaledButton extends class_4185 {
    private final class_2960 resource;
    private final float scale;

    public ScaledButton(float buttonX, float buttonY, int buttonWidth, int buttonHeight, class_2960 resource,
                        float scale, boolean silent, class_4185.class_4241 clickAction) {
        super((int) buttonX, (int) buttonY, buttonWidth, buttonHeight, class_2561.method_43473(), clickAction);
        this.resource = resource;
        this.scale = scale;
    }

    public boolean isButtonHovered(int mouseX, int mouseY) {
        int x = method_46426(), y = method_46427();
        return mouseX >= x && mouseX < x + method_25368() * scale && mouseY >= y && mouseY < y + method_25364() * scale;
    }

    /**
     * This stub ignores the silent argument and never plays a sound when pressed, unlike
     * Cobblemon's button, which keeps Minecraft's click sound unless it is built as silent.
     */
    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22763 || !field_22764 || button != 0 || !isButtonHovered((int) mouseX, (int) mouseY)) return false;
        method_25306();
        return true;
    }

    /** The texture holds the normal state above the hovered one. */
    @Override protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int w = Math.round(method_25368() * scale), h = Math.round(method_25364() * scale);
        context.method_25290(resource, method_46426(), method_46427(), 0f, isButtonHovered(mouseX, mouseY) ? h : 0, w, h, w, h * 2);
    }
}
