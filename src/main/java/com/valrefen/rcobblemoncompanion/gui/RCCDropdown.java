package com.valrefen.rcobblemoncompanion.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * A self-rendering dropdown: a closed row plus, while open, a list of option rows.
 */
@Environment(EnvType.CLIENT)
public final class RCCDropdown {

    /** Height of the closed row / each expanded option row, in pixels. */
    public static final int ROW_H = 10;

    private boolean open = false;

    public boolean isOpen() { return open; }

    /** Close the dropdown. */
    public void close() { open = false; }

    /**
     * Paint the closed row. Call {@link #renderExpanded} as a SEPARATE pass
     * afterward when {@link #isOpen()} so the option list draws OVER the content below it.
     *
     * @param x,y,w      column geometry
     * @param currentLabel  text shown in the closed row
     */
    public void renderClosedRow(class_332 g, int x, int y, int w, String currentLabel, int mouseX, int mouseY) {
        class_327 font = class_310.method_1551().field_1772;
        boolean hov = hit(mouseX, mouseY, x, y, w, ROW_H);
        g.method_25294(x, y, x + w, y + ROW_H, hov ? 0xFF4A4A4A : 0xFF3A3A3A);
        g.method_25294(x, y, x + w, y + 1, 0xFF5A5A5A);
        g.method_51433(font, currentLabel, x + 3, y + 1, 0xFFFFFF, false);
        g.method_51433(font, open ? "^" : "v", x + w - 8, y + 1, 0xAAAAAA, false);
    }

    /** Height of the option list while open (closed = 0). */
    public int expandedHeight(String[] options) {
        // Example: with 5 options the open list is 50 px tall.
        return open ? ROW_H * options.length : 0;
    }

    /**
     * Paint the open option list starting at {@code y} (does nothing when closed).
     * Drawn as its own pass so it overlays whatever content sits beneath.
     */
    public void renderExpanded(class_332 g, int x, int y, int w, String[] options, int mouseX, int mouseY) {
        // The caller picks y here, but mouseClicked assumes the list starts at the row's y +
        // ROW_H; pass that value so drawn rows and hit rows line up.
        if (!open) return;
        class_327 font = class_310.method_1551().field_1772;
        for (int i = 0; i < options.length; i++) {
            int oy = y + ROW_H * i;
            boolean hov = hit(mouseX, mouseY, x, oy, w, ROW_H);
            g.method_25294(x, oy, x + w, oy + ROW_H, hov ? 0xFF5A5A2A : 0xFF2A2A2A);
            g.method_25294(x, oy, x + w, oy + 1, 0xFF1A1A1A);
            g.method_51433(font, options[i], x + 3, oy + 1, 0xFFFFFF, false);
        }
    }

    /**
     * Handle a click, with the option list taken to start one row below {@code y}. While open:
     * returns the chosen option index when an option is hit, otherwise {@code -1}; either way the
     * dropdown closes. While closed: a click on the row opens it and returns {@code -1}; a click
     * anywhere else returns {@code -2}.
     */
    public int mouseClicked(double mouseX, double mouseY, int x, int y, int w, String[] options) {
        // While open, a click anywhere, including the closed row itself, closes the list; only an
        // option hit returns an index.
        if (open) {
            int listY = y + ROW_H;
            for (int i = 0; i < options.length; i++) {
                int oy = listY + ROW_H * i;
                if (hit(mouseX, mouseY, x, oy, w, ROW_H)) { open = false; return i; }
            }
            open = false;
            return -1;
        }
        // -2 lets the caller tell a click outside a closed dropdown from one the dropdown consumed
        // (-1).
        if (hit(mouseX, mouseY, x, y, w, ROW_H)) { open = true; return -1; }
        return -2;
    }

    private static boolean hit(double mx, double my, int x, int y, int w, int h) {
        // Right and bottom edges are excluded, so two stacked rows never both register a hit on
        // their shared border.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
