/*
 * Keeps, in static fields, the state of one modal panel that creates a filtered area or edits one
 * entry of HighlightDataStore's list, and draws it and handles its input. openCreate or openEdit
 * fills the buffers and sets open. The input methods and render then act only while
 * isOpenAndActive holds, which shuts the panel once field_1755 of the method_1551 instance is no
 * longer a PokedexGUI. Typing goes to the builder that focused selects, and the slider sets radius
 * directly. trySave parses the X/Z text and passes a new FilteredArea to HighlightDataStore,
 * closing only if the store accepts it.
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
import org.lwjgl.glfw.GLFW;

/** Create/edit one filtered area. */
@Environment(EnvType.CLIENT)
public final class FilteredAreaEditGui {

    /**
     * Every rectangle in render and every hit box in mouseClicked is an offset from the centred
     * panel, so a change to these sizes or to the row constants below must keep both methods in
     * step.
     */
    private static final int PANEL_W = 200;
    private static final int PANEL_H = 130;
    private static final int CLOSE_SIZE = 12;

    @Environment(EnvType.CLIENT)
    private enum Field { NAME, X, Z, NONE }

    private static boolean open = false;
    /**
     * Besides selecting create mode, a negative value picks the title, the two-button row instead
     * of the three-button row, and addFilteredArea instead of updateFilteredArea in trySave.
     */
    private static int editIndex = -1; // -1 = create
    /**
     * charTyped finds its target by reference comparison against this field, so name must always
     * point at the builder that is being edited.
     */
    private static StringBuilder name = new StringBuilder();
    private static StringBuilder xText = new StringBuilder();
    private static StringBuilder zText = new StringBuilder();
    /**
     * updateSlider keeps this within 1..512, but openEdit copies a stored area's radius unchanged.
     */
    private static double radius = 32.0;
    private static Field focused = Field.NONE;
    private static String error = null;
    /**
     * Set only by a press on the slider track and cleared by mouseReleased or close; while it is
     * set, mouseDragged moves the radius.
     */
    private static boolean draggingSlider = false;
    /**
     * The first Delete click sets this and the second click removes the area; Save, Cancel, close
     * and clicks on empty panel space clear it.
     */
    private static boolean deleteArmed = false;

    private static final int ROW_NAME = 22;
    private static final int ROW_XZ = 40;
    private static final int ROW_SLIDER = 66;
    private static final int ROW_BUTTONS = 96;

    private FilteredAreaEditGui() {}

    public static boolean isOpen() {
        return open;
    }

    public static boolean isOpenAndActive() {
        if (!open) return false;
        // Closing here, rather than only returning false, keeps the panel shut when a PokedexGUI
        // is shown again, instead of reopening with old input.
        if (!(class_310.method_1551().field_1755 instanceof PokedexGUI)) {
            close();
            return false;
        }
        return true;
    }

    public static void close() {
        open = false;
        focused = Field.NONE;
        draggingSlider = false;
        error = null;
        deleteArmed = false;
    }

    /**
     * The name builder is reused, but the coordinate builders are replaced with the int part of
     * field_1724's method_23317 and method_23321, or 0 when field_1724 is null; the cast truncates
     * toward zero, so -12.7 becomes "-12".
     */
    public static void openCreate() {
        open = true;
        editIndex = -1;
        name.setLength(0);
        var player = class_310.method_1551().field_1724;
        double px = player != null ? player.method_23317() : 0.0;
        double pz = player != null ? player.method_23321() : 0.0;
        xText = new StringBuilder(String.valueOf((int) px));
        zText = new StringBuilder(String.valueOf((int) pz));
        radius = 32.0;
        focused = Field.NONE;
        error = null;
        deleteArmed = false;
    }

    /**
     * An index out of range returns without opening or changing any state. Coordinates are shown
     * truncated, so an area stored at x 10.5 appears as "10" and is saved as 10.0.
     */
    public static void openEdit(int index) {
        List<HighlightDataStore.FilteredArea> areas = HighlightDataStore.getFilteredAreas();
        if (index < 0 || index >= areas.size()) return;
        HighlightDataStore.FilteredArea area = areas.get(index);
        open = true;
        editIndex = index;
        name = new StringBuilder(area.name);
        xText = new StringBuilder(String.valueOf((int) area.x));
        zText = new StringBuilder(String.valueOf((int) area.z));
        radius = area.radius;
        focused = Field.NONE;
        error = null;
        deleteArmed = false;
    }

    @Environment(EnvType.CLIENT)
    private record Geometry(int panelX, int panelY, int closeX, int closeY) {}

    /**
     * Example: with method_4486 = 400 and method_4502 = 300 the panel is at (100, 85) and the
     * close box at (284, 89), inset 4 from the top-right corner.
     */
    private static Geometry computeGeometry() {
        class_310 mc = class_310.method_1551();
        int screenW = mc.method_22683().method_4486();
        int screenH = mc.method_22683().method_4502();
        int panelX = (screenW - PANEL_W) / 2;
        int panelY = (screenH - PANEL_H) / 2;
        return new Geometry(panelX, panelY, panelX + PANEL_W - CLOSE_SIZE - 4, panelY + 4);
    }

    public static void render(class_332 graphics, int mouseX, int mouseY) {
        if (!isOpenAndActive()) return;
        class_310 mc = class_310.method_1551();
        class_327 font = mc.field_1772;
        Geometry g = computeGeometry();
        int px = g.panelX();
        int py = g.panelY();

        // The full-screen dim rectangle and the panel are drawn after the pose is pushed and moved
        // to z 5200, above the 5100 used by FilteredAreasGui.
        graphics.method_51452();
        graphics.method_51448().method_22903();
        graphics.method_51448().method_22904(0.0, 0.0, 5200.0);
        graphics.method_25294(0, 0, mc.method_22683().method_4486(), mc.method_22683().method_4502(), 0x99000000);

        graphics.method_25294(px, py, px + PANEL_W, py + PANEL_H, 0xEE2A2A2A);
        graphics.method_25294(px, py, px + PANEL_W, py + 1, 0xFFFFD700);
        graphics.method_25294(px, py + PANEL_H - 1, px + PANEL_W, py + PANEL_H, 0xFFFFD700);

        graphics.method_51433(font, editIndex < 0 ? "New Filtered Area" : "Edit Filtered Area", px + 8, py + 6, 0xFFFFFF, true);

        // Name
        drawField(graphics, px + 8, py + ROW_NAME, PANEL_W - 16, name.toString(), focused == Field.NAME);
        // X / Z
        drawField(graphics, px + 8, py + ROW_XZ, 85, "X: " + xText, focused == Field.X);
        drawField(graphics, px + 8 + 99, py + ROW_XZ, 85, "Z: " + zText, focused == Field.Z);

        // Radius slider
        graphics.method_51433(font, "Radius: " + (int) radius + " / 512", px + 8, py + ROW_SLIDER - 10, 0xAAAAAA, false);
        int sliderW = PANEL_W - 16;
        graphics.method_25294(px + 8, py + ROW_SLIDER, px + 8 + sliderW, py + ROW_SLIDER + 4, 0xFF444444);
        // The fill width is radius scaled over the 184-pixel track: radius 32 gives (32/512)*184 =
        // 11.5, truncated to 11, and the handle is centred on the fill's end.
        int fillW = (int) ((radius / 512.0) * sliderW);
        graphics.method_25294(px + 8, py + ROW_SLIDER, px + 8 + fillW, py + ROW_SLIDER + 4, 0xFFFFD700);
        int handleX = px + 8 + fillW;
        graphics.method_25294(handleX - 2, py + ROW_SLIDER - 3, handleX + 2, py + ROW_SLIDER + 7, 0xFFFFFFFF);

        // The button rectangles here must match the hit boxes in mouseClicked: Save 54, Cancel 54
        // and Delete 68 wide when editing, and Save and Cancel 82 wide when creating.
        boolean editing = editIndex >= 0;
        if (editing) {
            graphics.method_25294(px + 8, py + ROW_BUTTONS, px + 62, py + ROW_BUTTONS + 14, 0xFF4A7A4A);
            graphics.method_51433(font, "Save", px + 22, py + ROW_BUTTONS + 3, 0xFFFFFF, false);
            graphics.method_25294(px + 66, py + ROW_BUTTONS, px + 120, py + ROW_BUTTONS + 14, 0xFF7A4A4A);
            graphics.method_51433(font, "Cancel", px + 76, py + ROW_BUTTONS + 3, 0xFFFFFF, false);
            graphics.method_25294(px + 124, py + ROW_BUTTONS, px + 192, py + ROW_BUTTONS + 14,
                    deleteArmed ? 0xFFAA2222 : 0xFF7A2A2A);
            graphics.method_51433(font, deleteArmed ? "Confirm?" : "Delete", px + 132, py + ROW_BUTTONS + 3, 0xFFFFFF, false);
        } else {
            graphics.method_25294(px + 8, py + ROW_BUTTONS, px + 90, py + ROW_BUTTONS + 14, 0xFF4A7A4A);
            graphics.method_51433(font, "Save", px + 38, py + ROW_BUTTONS + 3, 0xFFFFFF, false);
            graphics.method_25294(px + 100, py + ROW_BUTTONS, px + 182, py + ROW_BUTTONS + 14, 0xFF7A4A4A);
            graphics.method_51433(font, "Cancel", px + 122, py + ROW_BUTTONS + 3, 0xFFFFFF, false);
        }

        // Only one line of message space exists, and the delete prompt takes it over any error.
        if (deleteArmed) {
            graphics.method_51433(font, "Click Delete again to confirm removal.", px + 8, py + ROW_BUTTONS + 18, 0xFF5555, false);
        } else if (error != null) {
            graphics.method_51433(font, error, px + 8, py + ROW_BUTTONS + 18, 0xFF5555, false);
        }

        boolean closeHovered = hit(mouseX, mouseY, g.closeX(), g.closeY(), CLOSE_SIZE, CLOSE_SIZE);
        graphics.method_25290(RCCTextures.CLOSE_X, g.closeX(), g.closeY(), 0.0F, 0.0F, CLOSE_SIZE, CLOSE_SIZE, CLOSE_SIZE, CLOSE_SIZE);
        // The tooltip is drawn before the pose is popped, so it keeps the 5200 offset above the
        // panel.
        if (closeHovered) {
            graphics.method_51438(font, class_2561.method_43470("Close"), mouseX, mouseY);
        }
        graphics.method_51448().method_22909();
    }

    private static void drawField(class_332 graphics, int x, int y, int w, String text, boolean focused) {
        class_327 font = class_310.method_1551().field_1772;
        graphics.method_25294(x, y, x + w, y + 12, focused ? 0xFF4A4A2A : 0xFF3A3A3A);
        graphics.method_51433(font, text, x + 3, y + 2, 0xFFFFFF, false);
    }

    private static boolean hit(double mx, double my, int x, int y, int w, int h) {
        // The box is half-open: the left and top edges hit but the right and bottom edges do not,
        // so widgets that touch never both claim a point.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Returns true for every click while the panel is active, so nothing underneath receives it.
     * The close box is tested first, then the panel bounds, then the fields, slider and buttons.
     */
    public static boolean mouseClicked(double mouseX, double mouseY) {
        if (!isOpenAndActive()) return false;
        Geometry g = computeGeometry();
        int px = g.panelX();
        int py = g.panelY();

        if (hit(mouseX, mouseY, g.closeX(), g.closeY(), CLOSE_SIZE, CLOSE_SIZE)) {
            close();
            return true;
        }
        // A click outside the panel is swallowed but leaves focus and deleteArmed as they were.
        if (mouseX < px || mouseX >= px + PANEL_W || mouseY < py || mouseY >= py + PANEL_H) {
            return true;
        }

        if (hit(mouseX, mouseY, px + 8, py + ROW_NAME, PANEL_W - 16, 12)) {
            focused = Field.NAME;
            return true;
        }
        if (hit(mouseX, mouseY, px + 8, py + ROW_XZ, 85, 12)) {
            focused = Field.X;
            return true;
        }
        if (hit(mouseX, mouseY, px + 8 + 99, py + ROW_XZ, 85, 12)) {
            focused = Field.Z;
            return true;
        }
        // The hit area starts 3 pixels above the 4-pixel track and is 10 tall, the same span as
        // the handle. A press jumps radius to the pointer and starts a drag.
        if (hit(mouseX, mouseY, px + 8, py + ROW_SLIDER - 3, PANEL_W - 16, 10)) {
            focused = Field.NONE;
            draggingSlider = true;
            updateSlider(mouseX, px);
            return true;
        }

        boolean editing = editIndex >= 0;
        if (editing) {
            // deleteArmed is cleared before saving so that a failed save shows its error rather
            // than the delete prompt.
            if (hit(mouseX, mouseY, px + 8, py + ROW_BUTTONS, 54, 14)) {
                focused = Field.NONE;
                deleteArmed = false;
                trySave();
                return true;
            }
            if (hit(mouseX, mouseY, px + 66, py + ROW_BUTTONS, 54, 14)) {
                close();
                return true;
            }
            if (hit(mouseX, mouseY, px + 124, py + ROW_BUTTONS, 68, 14)) {
                focused = Field.NONE;
                // Two clicks are needed. The second removes the area at editIndex and closes; the
                // first only arms and clears any error so the prompt is shown.
                if (deleteArmed) {
                    HighlightDataStore.removeFilteredArea(editIndex);
                    close();
                } else {
                    deleteArmed = true;
                    error = null;
                }
                return true;
            }
        } else {
            if (hit(mouseX, mouseY, px + 8, py + ROW_BUTTONS, 82, 14)) {
                focused = Field.NONE;
                trySave();
                return true;
            }
            if (hit(mouseX, mouseY, px + 100, py + ROW_BUTTONS, 82, 14)) {
                close();
                return true;
            }
        }

        // Clicks on empty space inside the panel drop focus and disarm delete.
        focused = Field.NONE;
        deleteArmed = false;
        return true;
    }

    /**
     * Only the x position matters because the slider is horizontal; it does nothing unless a press
     * on the track started a drag.
     */
    public static boolean mouseDragged(double mouseX) {
        if (!isOpenAndActive() || !draggingSlider) return false;
        Geometry g = computeGeometry();
        updateSlider(mouseX, g.panelX());
        return true;
    }

    public static void mouseReleased() {
        draggingSlider = false;
    }

    /**
     * Example: the track starts at panelX+8 and is 184 wide, so mouseX = panelX+100 gives ratio
     * 92/184 = 0.5 and radius 256. A point left of the track clamps to 0, rounds to 0 and is
     * raised to 1; a point past the right end gives 512.
     */
    private static void updateSlider(double mouseX, int panelX) {
        int sliderW = PANEL_W - 16;
        double ratio = (mouseX - (panelX + 8)) / sliderW;
        ratio = Math.max(0.0, Math.min(1.0, ratio));
        radius = Math.round(ratio * 512.0);
        if (radius < 1) radius = 1;
    }

    /**
     * Any character is consumed while a field has focus, even if it is rejected. The name takes up
     * to 32 characters at or above 0x20, so control characters are dropped.
     */
    public static boolean charTyped(char chr) {
        if (!isOpenAndActive() || focused == Field.NONE) return false;
        StringBuilder target = target();
        if (target == name) {
            if (target.length() < 32 && chr >= 0x20) target.append(chr);
        } else if (Character.isDigit(chr) || (chr == '-' && target.isEmpty())) {
            if (target.length() < 8) target.append(chr);
        }
        return true;
    }

    /**
     * Every key is consumed while the panel is active; only backspace acts, removing the last
     * character of the focused builder, and it does nothing when no field has focus.
     */
    public static boolean keyPressed(int keyCode) {
        if (!isOpenAndActive()) return false;
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) { // backspace
            if (focused != Field.NONE) {
                StringBuilder target = target();
                if (!target.isEmpty()) target.deleteCharAt(target.length() - 1);
            }
            return true;
        }
        return true;
    }

    /**
     * The NONE case keeps the switch exhaustive; both callers return or skip before calling when
     * focused is NONE.
     */
    private static StringBuilder target() {
        return switch (focused) {
            case NAME -> name;
            case X -> xText;
            case Z -> zText;
            case NONE -> name;
        };
    }

    /**
     * An empty field or a lone "-" throws during parsing, so the number error is set before the
     * store is called. The trimmed name and current radius go into a new FilteredArea, and the
     * store's boolean decides whether the panel closes or stays open with the name error.
     */
    private static void trySave() {
        String nm = name.toString().trim();
        double x, z;
        try {
            x = Double.parseDouble(xText.toString());
            z = Double.parseDouble(zText.toString());
        } catch (NumberFormatException e) {
            error = "X/Z must be numbers.";
            return;
        }
        HighlightDataStore.FilteredArea area = new HighlightDataStore.FilteredArea(nm, x, z, radius);
        boolean ok = editIndex < 0
                ? HighlightDataStore.addFilteredArea(area)
                : HighlightDataStore.updateFilteredArea(editIndex, area);
        if (!ok) {
            error = "Invalid or duplicate name.";
            return;
        }
        close();
    }
}
