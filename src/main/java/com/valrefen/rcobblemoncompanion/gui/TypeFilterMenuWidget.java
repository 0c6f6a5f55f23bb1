/*
 * Draws a fixed-size type-filter menu and turns clicks on it into filter changes. The menu sits
 * just left of a 345-wide panel centred on screen. From top to bottom it has a caught-status row,
 * a click legend, an 18-cell type grid, a mono-type row and a clear button. render and
 * mouseClicked each walk the same vertical layout with their own cursorY, so their advances must
 * stay identical. Every accepted click updates TypeFilterState and then calls
 * PokedexUiState.refreshSearch, so results follow the new filter.
 */
package com.valrefen.rcobblemoncompanion.gui;

import com.cobblemon.mod.common.util.MiscUtilsKt;
import com.valrefen.rcobblemoncompanion.dex.state.PokedexUiState;
import com.valrefen.rcobblemoncompanion.dex.state.TypeFilterState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Type-filter dropdown attached to the LEFT of the filter panel.
 * <p>
 * All layout sizes are the base sizes multiplied by {@link #MENU_SCALE}.
 */
@Environment(EnvType.CLIENT)
public final class TypeFilterMenuWidget {

    // ── Assets ───────────────────────────────────────────────────────────────
    private static final class_2960 TYPES_TEXTURE =
            MiscUtilsKt.cobblemonResource("textures/gui/types.png");

    // Cobblemon's types.png is a horizontal atlas of 18 type icons, each 36×36.
    private static final int TYPE_ICON_COUNT    = 18;
    /**
     * Icon i is sampled from the 36-pixel column starting at u = i × 36, in an atlas treated as 18
     * × 36 = 648 wide and 36 high.
     */
    private static final int TYPE_ICON_SRC_SIZE = 36;

    // ── Layout ───────────────────────────────────────────────────────────────
    private static final int COLS = 3;
    /**
     * ROWS × COLS gives 18 cells, matching TYPE_ICON_COUNT. render indexes both
     * TYPES_IN_GRID_ORDER and the atlas with row × COLS + col.
     */
    private static final int ROWS = 6;

    // Menu widget scale vs Cobblemon's native vanilla widgets.
    private static final float MENU_SCALE = 0.75f;

    // Base sizes; the sizes actually used are these multiplied by MENU_SCALE.
    private static final int BASE_CELL = 28;
    private static final int BASE_PAD = 2;
    private static final int BASE_ICON_SIZE = 16;
    private static final int BASE_TOP_ROW_HEIGHT = 16;
    private static final int BASE_LABEL_HEIGHT = 18;
    private static final int BASE_MONO_ROW_HEIGHT = 16;
    private static final int BASE_CLEAR_ROW_HEIGHT = 16;
    private static final int BASE_SECTION_GAP = 4;
    /**
     * At 0.75, Math.round gives CELL 21, PAD 2 (1.5 rounds up), ICON_SIZE 12, LABEL_HEIGHT 14
     * (13.5 rounds up), the three row heights 12 and SECTION_GAP 3.
     */
    private static final int CELL   = Math.round(BASE_CELL * MENU_SCALE);
    private static final int PAD    = Math.round(BASE_PAD * MENU_SCALE);
    private static final int ICON_SIZE = Math.round(BASE_ICON_SIZE * MENU_SCALE);
    private static final int TOP_ROW_HEIGHT = Math.round(BASE_TOP_ROW_HEIGHT * MENU_SCALE);
    private static final int LABEL_HEIGHT = Math.round(BASE_LABEL_HEIGHT * MENU_SCALE);
    private static final int MONO_ROW_HEIGHT = Math.round(BASE_MONO_ROW_HEIGHT * MENU_SCALE);
    private static final int CLEAR_ROW_HEIGHT = Math.round(BASE_CLEAR_ROW_HEIGHT * MENU_SCALE);
    private static final int SECTION_GAP = Math.round(BASE_SECTION_GAP * MENU_SCALE);
    private static final float TEXT_SCALE = MENU_SCALE;
    /**
     * Works out to 0.375. It is used for the caught-status labels and the type names under the
     * icons.
     */
    private static final float SMALL_TEXT_SCALE = MENU_SCALE * 0.5f;
    private static final int VERTICAL_BORDER = 2;

    /**
     * 3 × 21 + 4 × 2 = 71: three cells with a pad before, between and after them.
     */
    public static final int MENU_WIDTH  =
            COLS * CELL + (COLS + 1) * PAD;
    /**
     * 2 + 12 + 3 + 14 + (126 + 14) + 12 + 3 + 3 + 12 + 2 = 203. The terms follow the cursorY
     * advances in mouseClicked and render, so a section added here must be added there too.
     */
    public static final int MENU_HEIGHT =
            VERTICAL_BORDER
                    + TOP_ROW_HEIGHT + SECTION_GAP                  // caught-status row + gap
                    + LABEL_HEIGHT
                    + ROWS * CELL + (ROWS + 1) * PAD        // main 6×3 grid
                    + MONO_ROW_HEIGHT + SECTION_GAP + SECTION_GAP     // mono row + gap before Clear
                    + CLEAR_ROW_HEIGHT                             // clear button
                    + VERTICAL_BORDER;

    // How many virtual pixels between the panel's left edge and the menu's right edge.
    private static final int GAP_FROM_PANEL = 2;

    // ── Colours (ARGB) ───────────────────────────────────────────────────────
    private static final int COLOR_BG            = 0xC0101010;
    private static final int COLOR_BORDER_GOLD   = 0xFFFFD700;
    private static final int COLOR_BORDER_HOVER  = 0xFFFFFFFF;
    private static final int COLOR_BORDER_NONE   = 0xFF404040;
    private static final int COLOR_LEFT_CLICK    = 0xFF3070FF;
    private static final int COLOR_RIGHT_CLICK   = 0xFFFF3030;
    private static final int COLOR_SEPARATOR_PURPLE = 0xFFB030FF; // 1st/2nd type separator highlight
    private static final int COLOR_TEXT          = 0xFFFFFFFF;
    private static final int COLOR_CLEAR_BG      = 0xFF802020;

    // ── Geometry helpers ─────────────────────────────────────────────────────

    private int menuX() {
        // Recomputed on every call from the window's scaled width, so the menu follows resizes.
        // For example, width 640 gives panelLeft 147 and menuX 147 − 2 − 71 = 74.
        int sw = class_310.method_1551().method_22683().method_4486();
        // The filter panel is 345 wide and centered horizontally.
        int panelLeft = (sw - 345) / 2;
        return panelLeft - GAP_FROM_PANEL - MENU_WIDTH;
    }
    private int menuY() {
        // Centred vertically: a height of 360 gives (360 − 203) / 2 = 78 by integer division.
        int sh = class_310.method_1551().method_22683().method_4502();
        return (sh - MENU_HEIGHT) / 2;
    }

    /**
     * Both edges are inclusive, so the pixel column at x + 71 and the row at y + 203 still count
     * as inside.
     */
    public boolean isMouseOver(double vmx, double vmy) {
        int x = menuX(); int y = menuY();
        return vmx >= x && vmx <= x + MENU_WIDTH
                && vmy >= y && vmy <= y + MENU_HEIGHT;
    }

    /**
     * Inclusive on all four edges. Where two regions share an edge, as the caught-status boxes do,
     * the one tested first takes the click.
     */
    private static boolean within(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    // ── Input ────────────────────────────────────────────────────────────────

    /** @return true if the event was consumed by the widget. */
    public boolean mouseClicked(double vmx, double vmy, int button) {
        // Returning false lets the caller pass a click outside the menu to other elements.
        if (!isMouseOver(vmx, vmy)) return false;

        int x = menuX(); int y = menuY();
        int cursorY = y + VERTICAL_BORDER;

        // Caught-status row — 3 equal-width boxes: All | Caught | Uncaught
        int thirdW = (MENU_WIDTH - 2 * PAD) / 3;
        // thirdW = (71 − 4) / 3 = 22 by integer division. The boxes start at x + 2, x + 24 and x +
        // 46, and the last ends one pixel before the right pad.
        for (int i = 0; i < 3; i++) {
            int bx = x + PAD + i * thirdW;
            if (within(vmx, vmy, bx, cursorY, thirdW, TOP_ROW_HEIGHT)) {
                // Only the left button changes the caught filter, but a click with any button on a
                // box is consumed.
                if (button == 0) {
                    TypeFilterState.setCaughtFilter(
                            i == 0 ? TypeFilterState.CaughtFilter.ALL
                                    : i == 1 ? TypeFilterState.CaughtFilter.CAUGHT
                                    : TypeFilterState.CaughtFilter.UNCAUGHT);
                    PokedexUiState.refreshSearch();
                }
                return true;
            }
        }
        // This must advance by exactly what render draws, or a click would hit a section other
        // than the one shown under the cursor.
        cursorY += TOP_ROW_HEIGHT + SECTION_GAP;
        cursorY += LABEL_HEIGHT;

        // Main 6×3 grid
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                // idx runs 0–17 row by row. For example, row 2, col 1 gives idx 7, a cell at x +
                // 25, cursorY + 2 + 46.
                int idx = row * COLS + col;
                int cx = x + PAD + col * (CELL + PAD);
                int cy = cursorY + PAD + row * (CELL + PAD);
                if (within(vmx, vmy, cx, cy, CELL, CELL)) {
                    String type = TypeFilterState.TYPES_IN_GRID_ORDER[idx];
                    // Button 0 goes to leftClick and button 1 to rightClick. Any other button is
                    // consumed with no change.
                    if (button == 0) { TypeFilterState.leftClick(type);  PokedexUiState.refreshSearch(); }
                    else if (button == 1) { TypeFilterState.rightClick(type); PokedexUiState.refreshSearch(); }
                    return true;
                }
            }
        }
        // Skips the grid's full height, 126 + 14 = 140, including the pad below the last row.
        cursorY += ROWS * CELL + (ROWS + 1) * PAD;

        // Mono row
        if (within(vmx, vmy, x + PAD, cursorY, MENU_WIDTH - 2 * PAD, MONO_ROW_HEIGHT)) {
            if (button == 0) { TypeFilterState.monoLeftClick();  PokedexUiState.refreshSearch(); }
            else if (button == 1) { TypeFilterState.monoRightClick(); PokedexUiState.refreshSearch(); }
            return true;
        }
        // Two gaps, split over two statements here but combined in render. The total is 18 before
        // the clear button.
        cursorY += MONO_ROW_HEIGHT + SECTION_GAP;
        cursorY += SECTION_GAP;

        // Clear button
        if (within(vmx, vmy, x + PAD, cursorY, MENU_WIDTH - 2 * PAD, CLEAR_ROW_HEIGHT)) {
            // Clear reacts to the left button only.
            if (button == 0) { TypeFilterState.clear();          PokedexUiState.refreshSearch(); }
            return true;
        }

        // Clicks on pads, gaps or the legend land here and are consumed anyway.
        return true; // Click inside the menu frame — swallow so the panel doesn't react underneath.
    }

    // ── Render ───────────────────────────────────────────────────────────────

    public void render(class_332 graphics, double vmx, double vmy) {
        class_310 mc   = class_310.method_1551();
        class_327 font = mc.field_1772;
        int x = menuX(); int y = menuY();

        // The translucent background (alpha 0xC0) is filled first so every section draws over it.
        graphics.method_25294(x, y, x + MENU_WIDTH, y + MENU_HEIGHT, COLOR_BG);

        int cursorY = y + VERTICAL_BORDER;

        // ── Caught-status row: All | Caught | Uncaught ──────────────────
        int thirdW = (MENU_WIDTH - 2 * PAD) / 3;
        String[] labels = {"All", "Caught", "Uncaught"};
        TypeFilterState.CaughtFilter[] values = {
                TypeFilterState.CaughtFilter.ALL,
                TypeFilterState.CaughtFilter.CAUGHT,
                TypeFilterState.CaughtFilter.UNCAUGHT
        };
        for (int i = 0; i < 3; i++) {
            int bx = x + PAD + i * thirdW ;
            // drawButtonBox checks selected before hovered, so the hover border shows only on
            // boxes that are not the active filter.
            boolean selected = TypeFilterState.getCaughtFilter() == values[i];
            boolean hovered  = within(vmx, vmy, bx, cursorY, thirdW, TOP_ROW_HEIGHT);
            drawButtonBox(graphics, bx, cursorY, thirdW, TOP_ROW_HEIGHT, selected, hovered, 0x60FFFFFF);
            drawScaledCenteredText(graphics, font, labels[i], bx, cursorY, thirdW, TOP_ROW_HEIGHT, COLOR_TEXT, SMALL_TEXT_SCALE);
        }
        cursorY += TOP_ROW_HEIGHT + SECTION_GAP;

        // ── Colored two-line click legend with column separator ────────────────
        String lclick = "LClick";
        String sep = " / ";
        String rclick = "RClick";

        // The whole line is measured unscaled, then scaled and rounded once to centre it. The
        // three pieces are then placed left to right using their own rounded scaled widths.
        int line1Width = Math.round((font.method_1727(lclick) + font.method_1727(sep) + font.method_1727(rclick)) * TEXT_SCALE);
        int line1X = x + ((MENU_WIDTH - line1Width) / 2);

        drawScaledText(graphics, font, lclick, line1X, cursorY, COLOR_LEFT_CLICK);
        int lclickScaledWidth = Math.round(font.method_1727(lclick) * TEXT_SCALE);
        drawScaledText(graphics, font, sep, line1X + lclickScaledWidth, cursorY, COLOR_SEPARATOR_PURPLE);
        int sepScaledWidth = Math.round(font.method_1727(sep) * TEXT_SCALE);
        drawScaledText(graphics, font, rclick, line1X + lclickScaledWidth + sepScaledWidth, cursorY, COLOR_RIGHT_CLICK);
        // The second line goes one pixel below the first's scaled height. A 9-pixel line height
        // gives 6.75, which rounds to 7, so it starts at cursorY + 8.
        int scaledLineHeight = Math.round(font.field_2000 * TEXT_SCALE);

        String line2 = "= 1st / 2nd type";
        int line2Width = Math.round(font.method_1727(line2) * TEXT_SCALE);
        int line2X = x + ((MENU_WIDTH - line2Width) / 2);
        drawScaledText(graphics, font, line2, line2X, cursorY + scaledLineHeight + 1, COLOR_TEXT);
        // The legend always takes LABEL_HEIGHT (14), whatever the measured text height.
        cursorY += LABEL_HEIGHT;

        // ── Main 6×3 grid ────────────────────────────────────────────────────
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                int idx = row * COLS + col;
                String type = TypeFilterState.TYPES_IN_GRID_ORDER[idx];

                int cx = x + PAD + col * (CELL + PAD);
                int cy = cursorY + PAD + row * (CELL + PAD);

                // "LEFT" tints the cell blue and "RIGHT" red. Any non-null slot gets the gold
                // border, and the hover border shows only on unassigned cells.
                String slot = TypeFilterState.slotOf(type);

                // Background tint for selected state.
                boolean hovered = within(vmx, vmy, cx, cy, CELL, CELL);
                int bgColor = "LEFT".equals(slot) ? 0x803070FF
                        : "RIGHT".equals(slot) ? 0x80FF3030
                        : 0x60000000;
                graphics.method_25294(cx, cy, cx + CELL, cy + CELL, bgColor);
                int borderColor = slot != null ? COLOR_BORDER_GOLD
                        : hovered  ? COLOR_BORDER_HOVER
                        : COLOR_BORDER_NONE;
                drawBorder(graphics, cx, cy, CELL, CELL, borderColor);

                // Type icon (centered).
                int iconX = cx + (CELL - ICON_SIZE) / 2;
                int iconY = cy + 2;
                // Draws the idx-th 36 × 36 atlas column shrunk to 12 × 12. This matches the type
                // name only if TYPES_IN_GRID_ORDER follows the atlas column order.
                graphics.method_25293(TYPES_TEXTURE,
                        iconX, iconY, ICON_SIZE, ICON_SIZE,
                        idx * TYPE_ICON_SRC_SIZE, 0.0f,
                        TYPE_ICON_SRC_SIZE, TYPE_ICON_SRC_SIZE,
                        TYPE_ICON_COUNT * TYPE_ICON_SRC_SIZE, TYPE_ICON_SRC_SIZE);

                // Type name below the icon.
                drawScaledCenteredText(graphics, font, type,
                        cx, iconY + ICON_SIZE + 1,
                        CELL, CELL - (ICON_SIZE + 1),
                        COLOR_TEXT, SMALL_TEXT_SCALE);
            }
        }
        // The same 140-pixel grid advance as in mouseClicked.
        cursorY += ROWS * CELL + (ROWS + 1) * PAD;

        // ── Mono-type row ────────────────────────────────────────────────────
        int mx = x + PAD;
        int mw = MENU_WIDTH - 2 * PAD;

        // The result is compared against "LEFT", "RIGHT" and null the same way as slotOf, giving
        // the same tint and border rules as a grid cell.
        String monoSlot = TypeFilterState.monoSlot();
        boolean monoHovered = within(vmx, vmy, mx, cursorY, mw, MONO_ROW_HEIGHT);
        int monoFill = "LEFT".equals(monoSlot) ? 0x803070FF
                : "RIGHT".equals(monoSlot) ? 0x80FF3030
                : 0x60000000;
        graphics.method_25294(mx, cursorY, mx + mw, cursorY + MONO_ROW_HEIGHT, monoFill);
        int monoBorder = monoSlot != null ? COLOR_BORDER_GOLD
                : monoHovered ? COLOR_BORDER_HOVER
                : COLOR_BORDER_NONE;
        drawBorder(graphics, mx, cursorY, mw, MONO_ROW_HEIGHT, monoBorder);
        drawScaledCenteredText(graphics, font, "Mono-type", mx, cursorY, mw, MONO_ROW_HEIGHT, COLOR_TEXT);
        cursorY += MONO_ROW_HEIGHT + SECTION_GAP + SECTION_GAP;

        // ── Clear button ─────────────────────────────────────────────────────
        boolean clearHovered = within(vmx, vmy, x + PAD, cursorY, MENU_WIDTH - 2 * PAD, CLEAR_ROW_HEIGHT);
        // The right edge x + MENU_WIDTH − PAD equals x + PAD plus the width passed to drawBorder,
        // so fill and border line up.
        graphics.method_25294(x + PAD, cursorY, x + MENU_WIDTH - PAD, cursorY + CLEAR_ROW_HEIGHT, COLOR_CLEAR_BG);
        drawBorder(graphics, x + PAD, cursorY, MENU_WIDTH - 2 * PAD, CLEAR_ROW_HEIGHT,
                clearHovered ? COLOR_BORDER_HOVER : COLOR_BORDER_NONE);
        drawScaledCenteredText(graphics, font, "Clear Filter", x + PAD, cursorY,
                MENU_WIDTH - 2 * PAD, CLEAR_ROW_HEIGHT, COLOR_TEXT);
    }

    /**
     * Draws a toggle button with a tinted fill and a gold border when selected.
     * Used by the caught-status row.
     */
    private static void drawButtonBox(class_332 graphics, int x, int y, int w, int h,
                                      boolean selected, boolean hovered, int fillTint) {
        // A selected box gets alpha 0xA0 with fillTint's RGB, so the caught row's 0x60FFFFFF
        // becomes 0xA0FFFFFF. An unselected box uses the same 0x60000000 as an unassigned grid
        // cell.
        graphics.method_25294(x, y, x + w, y + h, selected ? (0xA0000000 | (fillTint & 0x00FFFFFF)) : 0x60000000);
        int borderColor = selected ? COLOR_BORDER_GOLD
                : hovered  ? COLOR_BORDER_HOVER
                : COLOR_BORDER_NONE;
        drawBorder(graphics, x, y, w, h, borderColor);
    }

    /**
     * Four one-pixel strips are drawn inside the box's bounds, over the outer ring of any fill,
     * and each corner is painted twice.
     */
    private static void drawBorder(class_332 g, int x, int y, int w, int h, int color) {
        g.method_25294(x,         y,         x + w,     y + 1,     color);
        g.method_25294(x,         y + h - 1, x + w,     y + h,     color);
        g.method_25294(x,         y,         x + 1,     y + h,     color);
        g.method_25294(x + w - 1, y,         x + w,     y + h,     color);
    }

    /**
     * Uses the default TEXT_SCALE of 0.75.
     */
    private static void drawScaledText(class_332 graphics, class_327 font,
                                       String text, int x, int y, int color) {
        drawScaledText(graphics, font, text, x, y, color, TEXT_SCALE);
    }

    private static void drawScaledText(class_332 graphics, class_327 font,
                                       String text, int x, int y, int color, float scale) {
        // The matrix push and pop keep the translate and scale local to this text. Because the
        // text is drawn at 0,0 after translating, x and y are unscaled screen coordinates and only
        // the glyphs shrink. The final false turns off the text shadow.
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(x, y, 0f);
        graphics.method_51448().method_22905(scale, scale, 1f);
        graphics.method_51433(font, text, 0, 0, color, false);
        graphics.method_51448().method_22909();
    }

    private static void drawScaledCenteredText(class_332 graphics, class_327 font,
                                               String text, int x, int y, int w, int h, int color) {
        drawScaledCenteredText(graphics, font, text, x, y, w, h, color, TEXT_SCALE);
    }

    private static void drawScaledCenteredText(class_332 graphics, class_327 font,
                                               String text, int x, int y, int w, int h, int color, float scale) {
        // Centring uses scaled sizes. For example, 40-pixel text at 0.375 becomes 15 wide, giving
        // (21 − 15) / 2 = 3 inside a 21-wide cell. A 9-pixel line height becomes 3, giving (8 − 3)
        // / 2 = 2 in an 8-high area. Text wider than the box gets a negative offset and spreads
        // past both sides.
        int scaledWidth  = Math.round(font.method_1727(text) * scale);
        int scaledHeight = Math.round(font.field_2000 * scale);
        int drawX = x + (w - scaledWidth) / 2;
        int drawY = y + (h - scaledHeight) / 2;
        drawScaledText(graphics, font, text, drawX, drawY, color, scale);
    }
}
