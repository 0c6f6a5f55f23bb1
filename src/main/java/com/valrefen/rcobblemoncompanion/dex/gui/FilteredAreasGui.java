/*
 * Shows a centred list of HighlightDataStore's filtered areas, with a Create button and an Edit
 * button on each row, and hosts FilteredAreaEditGui. One static open flag gates this page. While
 * the editor is open, render and mouseClicked hand over to it entirely, and closing this page also
 * closes the editor. Like the editor, the page shuts itself once field_1755 is no longer a
 * PokedexGUI. Geometry is recomputed on every call so that drawing and clicking use the same
 * positions.
 */
package com.valrefen.rcobblemoncompanion.dex.gui;

import com.cobblemon.mod.common.client.gui.pokedex.PokedexGUI;
import com.valrefen.rcobblemoncompanion.data.HighlightDataStore;
import com.valrefen.rcobblemoncompanion.util.RCCTextures;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/** List page for saved filtered areas. */
@Environment(EnvType.CLIENT)
public final class FilteredAreasGui {

    private static final int PANEL_W = 220;
    private static final int PANEL_H = 190;
    private static final int CLOSE_SIZE = 12;
    private static final int ROW_H = 16;
    /**
     * Rows start 48 below the panel top and are 16 apart. With PANEL_H 190 and the 6-pixel bottom
     * margin, rows 0 to 7 fit (row 7 ends at 176, within 184) and row 8 would end at 192, so at
     * most eight areas are listed.
     */
    private static final int LIST_TOP = 48;

    private static boolean open = false;

    private FilteredAreasGui() {}

    public static boolean isOpen() {
        return open;
    }

    public static boolean isOpenAndActive() {
        if (!open) return false;
        if (!(class_310.method_1551().field_1755 instanceof PokedexGUI)) {
            close();
            return false;
        }
        return true;
    }

    public static void open() {
        open = true;
    }

    /**
     * Closing the list also resets the editor, so the editor never stays open on its own after its
     * host is gone.
     */
    public static void close() {
        open = false;
        FilteredAreaEditGui.close();
    }

    @Environment(EnvType.CLIENT)
    private record Geometry(int panelX, int panelY, int closeX, int closeY, int createX, int createY) {}

    private static Geometry computeGeometry() {
        class_310 mc = class_310.method_1551();
        int screenW = mc.method_22683().method_4486();
        int screenH = mc.method_22683().method_4502();
        int panelX = (screenW - PANEL_W) / 2;
        int panelY = (screenH - PANEL_H) / 2;
        // render draws the Create button from createY-2 to createY+10 and 58 wide, the same 58×12
        // box that mouseClicked tests.
        return new Geometry(panelX, panelY, panelX + PANEL_W - CLOSE_SIZE - 4, panelY + 4,
                panelX + 8, panelY + 34);
    }

    public static void render(class_332 graphics, int mouseX, int mouseY) {
        if (!isOpenAndActive()) return;
        // While the editor is open only the editor draws, so this page's overlay and list are not
        // drawn beneath it.
        if (FilteredAreaEditGui.isOpen()) {
            FilteredAreaEditGui.render(graphics, mouseX, mouseY);
            return;
        }
        class_310 mc = class_310.method_1551();
        class_327 font = mc.field_1772;
        Geometry g = computeGeometry();
        int px = g.panelX();
        int py = g.panelY();

        graphics.method_51452();
        graphics.method_51448().method_22903();
        graphics.method_51448().method_22904(0.0, 0.0, 5100.0);
        graphics.method_25294(0, 0, mc.method_22683().method_4486(), mc.method_22683().method_4502(), 0x99000000);

        graphics.method_25294(px, py, px + PANEL_W, py + PANEL_H, 0xEE242424);
        graphics.method_25294(px, py, px + PANEL_W, py + 1, 0xFFFFD700);
        graphics.method_25294(px, py + PANEL_H - 1, px + PANEL_W, py + PANEL_H, 0xFFFFD700);

        graphics.method_51433(font, "Filtered Areas", px + 8, py + 6, 0xFFFFFF, true);
        graphics.method_51433(font, "Centered on your current position.", px + 8, py + 20, 0xAAAAAA, false);

        // Create button
        graphics.method_25294(g.createX(), g.createY() - 2, g.createX() + 58, g.createY() + 10, 0xFF4A7A4A);
        graphics.method_51433(font, "Create", g.createX() + 8, g.createY(), 0xFFFFFF, false);

        List<HighlightDataStore.FilteredArea> areas = HighlightDataStore.getFilteredAreas();
        int y = py + LIST_TOP;
        for (int i = 0; i < areas.size(); i++) {
            HighlightDataStore.FilteredArea area = areas.get(i);
            int rowY = y + i * ROW_H;
            // The loop stops at the first row that would cross the bottom margin; later areas stay
            // in the store but are neither shown nor clickable.
            if (rowY + ROW_H > py + PANEL_H - 6) break;
            graphics.method_51433(font, area.name + " (r=" + (int) area.radius + ")", px + 8, rowY, 0xFFFFFF, false);
            graphics.method_25294(px + PANEL_W - 46, rowY - 2, px + PANEL_W - 8, rowY + 10, 0xFF444444);
            graphics.method_51433(font, "Edit", px + PANEL_W - 40, rowY, 0xFFFFFF, false);
        }

        if (areas.isEmpty()) {
            // The empty message sits where the first row would be.
            graphics.method_51433(font, "No filtered areas yet.", px + 8, y, 0xAAAAAA, false);
        }

        boolean closeHovered = hit(mouseX, mouseY, g.closeX(), g.closeY(), CLOSE_SIZE, CLOSE_SIZE);
        graphics.method_25290(RCCTextures.CLOSE_X, g.closeX(), g.closeY(), 0.0F, 0.0F, CLOSE_SIZE, CLOSE_SIZE, CLOSE_SIZE, CLOSE_SIZE);
        if (closeHovered) {
            graphics.method_25294(g.closeX(), g.closeY(), g.closeX() + CLOSE_SIZE, g.closeY() + CLOSE_SIZE, 0x55FFFFFF);
        }
        // The tooltip is drawn before the pose is popped, so it keeps the 5100 offset above the
        // panel.
        if (closeHovered) {
            graphics.method_51438(font, class_2561.method_43470("Close"), mouseX, mouseY);
        }
        graphics.method_51448().method_22909();
    }

    private static boolean hit(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * While the editor is open, clicks go only to the editor. Otherwise every click is consumed,
     * including clicks outside the panel.
     */
    public static boolean mouseClicked(double mouseX, double mouseY) {
        if (!isOpenAndActive()) return false;
        if (FilteredAreaEditGui.isOpen()) {
            return FilteredAreaEditGui.mouseClicked(mouseX, mouseY);
        }
        Geometry g = computeGeometry();
        int px = g.panelX();
        int py = g.panelY();

        if (hit(mouseX, mouseY, g.closeX(), g.closeY(), CLOSE_SIZE, CLOSE_SIZE)) {
            close();
            return true;
        }
        if (mouseX < px || mouseX >= px + PANEL_W || mouseY < py || mouseY >= py + PANEL_H) {
            return true;
        }

        if (hit(mouseX, mouseY, g.createX(), g.createY() - 2, 58, 12)) {
            FilteredAreaEditGui.openCreate();
            return true;
        }

        List<HighlightDataStore.FilteredArea> areas = HighlightDataStore.getFilteredAreas();
        int y = py + LIST_TOP;
        for (int i = 0; i < areas.size(); i++) {
            int rowY = y + i * ROW_H;
            // Rows that render does not draw take no clicks.
            if (rowY + ROW_H > py + PANEL_H - 6) break;
            // This box matches the drawn Edit rectangle, 38×12 from PANEL_W-46 and rowY-2. Rows
            // follow the store's list order, so i is the index that openEdit expects.
            if (hit(mouseX, mouseY, px + PANEL_W - 46, rowY - 2, 38, 12)) {
                FilteredAreaEditGui.openEdit(i);
                return true;
            }
        }
        return true;
    }

    /**
     * Typed characters are consumed only while the list is shown without the editor. With the
     * editor open this returns false and passes nothing to FilteredAreaEditGui.charTyped.
     */
    public static boolean charTyped(char chr) {
        return isOpenAndActive() && !FilteredAreaEditGui.isOpen();
    }
}
