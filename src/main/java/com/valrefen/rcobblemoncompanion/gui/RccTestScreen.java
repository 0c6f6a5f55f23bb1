package com.valrefen.rcobblemoncompanion.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Minimal test screen that draws a clearly visible panel to check that screens render.
 */
@Environment(EnvType.CLIENT)
public class RccTestScreen extends class_437 {

    /** DEBUG counter — how many times render() has been called. */
    private static int DEBUG_renderCallCount = 0;

    public RccTestScreen() {
        super(class_2561.method_43470("RCC Test Screen"));
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The counter is static, so it is shared by all instances and never resets while the class
        // is loaded.
        DEBUG_renderCallCount++;

        // --- DEBUG: log every 20 frames to confirm render() is being called ---
        if (DEBUG_renderCallCount % 20 == 1) {
            class_310.method_1551().field_1724.method_43496(
                class_2561.method_43470("[RCC DEBUG] RccTestScreen#render() called (count="
                    + DEBUG_renderCallCount + "), width=" + this.field_22789 + " height=" + this.field_22790));
        }

        // Draw a bright magenta filled rectangle in the center of the screen.
        int panelW = 200;
        int panelH = 100;
        // Centres the panel; for example, a width of 480 gives x = 140. Screens narrower than 200
        // give a negative x.
        int x = (this.field_22789 - panelW) / 2;
        int y = (this.field_22790 - panelH) / 2;

        // Bright magenta fill
        guiGraphics.method_25294(x, y, x + panelW, y + panelH, 0xFFFF00FF);

        // White border
        guiGraphics.method_25294(x,           y,           x + panelW, y + 2,           0xFFFFFFFF); // top
        guiGraphics.method_25294(x,           y + panelH - 2, x + panelW, y + panelH,   0xFFFFFFFF); // bottom
        guiGraphics.method_25294(x,           y,           x + 2,       y + panelH,     0xFFFFFFFF); // left
        guiGraphics.method_25294(x + panelW - 2, y,        x + panelW,  y + panelH,     0xFFFFFFFF); // right

        // Center text
        String label = "RCC TEST SCREEN — IF YOU SEE THIS, SCREENS WORK";
        // Draws the label 45 px below the panel top (100 / 2 - 5).
        guiGraphics.method_25300(this.field_22793, label, this.field_22789 / 2, y + panelH / 2 - 5, 0xFFFFFF);

        // super is called after the panel is drawn, so anything it renders appears on top of the
        // panel.
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean method_25421() {
        return false; // don't pause the game
    }
}
