package com.valrefen.rcobblemoncompanion.dex.gui;

import com.cobblemon.mod.common.client.gui.pokedex.PokedexGUI;
import com.cobblemon.mod.common.item.PokemonItem;
import com.cobblemon.mod.common.pokemon.Species;
import com.valrefen.rcobblemoncompanion.dex.SpecialSkinRegistry;
import com.valrefen.rcobblemoncompanion.dex.state.SpecialSkinState;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Floating centered grid panel listing the special skins of the current species.
 * Shows a scrollable grid of every known aspect-specific form. Clicking a cell
 * applies that skin; clicking the currently-applied cell toggles it off; clicking
 * anywhere outside the panel closes it.
 */
@Environment(EnvType.CLIENT)
public final class SpecialSkinGallery {

    /**
     * The cell side in pixels. Item icons are 16px and are centered with an offset of (26 - 16) /
     * 2 = 5.
     */
    private static final int CELL = 26;
    private static final int PADDING = 8;
    private static final int HEADER_HEIGHT = 20;
    private static final int FOOTER_HEIGHT = 12;
    private static final int MAX_VISIBLE_ROWS = 6;

    /**
     * Counted in grid rows, not pixels.
     */
    private static boolean open = false;
    private static int scroll = 0;

    private SpecialSkinGallery() {}

    public static boolean isOpen() { return open; }

    /** True only while the gallery is open AND the Pokédex GUI is still the active screen.
     *  Self-clears when the Pokédex is no longer topmost. */
    public static boolean isOpenAndActive() {
        if (!open) return false;
        if (!(class_310.method_1551().field_1755 instanceof PokedexGUI)) {
            close();
            return false;
        }
        return true;
    }

    public static void toggle() {
        open = !open;
        // Reset on every toggle. close() leaves scroll as it is; render clamps it before use.
        scroll = 0; // reset scroll on every toggle
    }

    public static void close() { open = false; }

    @Environment(EnvType.CLIENT)
    private record Geometry(int panelX, int panelY, int panelW, int panelH,
                            int gridTop, int columns, int visibleRows, int maxScroll) { }

    private static Geometry computeGeometry(int skinCount) {
        class_310 mc = class_310.method_1551();
        int screenW = mc.method_22683().method_4486();
        int screenH = mc.method_22683().method_4502();
        // Between 1 and 10 columns, e.g. a 320-wide screen gives (320 - 40 - 16) / 26 = 10, and a
        // 200-wide screen gives 144 / 26 = 5.
        int columns = Math.max(1, Math.min(10, (screenW - 40 - PADDING * 2) / CELL));
        // Ceiling division, e.g. 23 skins in 10 columns gives 3 rows. With zero skins it is still
        // 1 row, so the panel keeps a minimum height.
        int totalRows = Math.max(1, (skinCount + columns - 1) / columns);
        int visibleRows = Math.max(1, Math.min(MAX_VISIBLE_ROWS, totalRows));
        int panelW = columns * CELL + PADDING * 2;
        // e.g. 6 visible rows gives 20 + 156 + 12 + 8 = 196 px.
        int panelH = HEADER_HEIGHT + visibleRows * CELL + FOOTER_HEIGHT + PADDING;
        int panelX = (screenW - panelW) / 2;
        int panelY = (screenH - panelH) / 2;
        int gridTop = panelY + HEADER_HEIGHT;
        // e.g. 9 total rows with 6 visible gives maxScroll = 3.
        int maxScroll = Math.max(0, totalRows - visibleRows);
        return new Geometry(panelX, panelY, panelW, panelH, gridTop, columns, visibleRows, maxScroll);
    }

    // ── Render ─────────────────────────────────────────────────────────────────

    public static void render(class_332 graphics, int mouseX, int mouseY,
                              Species species, Set<String> currentAspects) {
        if (!isOpenAndActive()) return;
        if (species == null) return;

        List<SpecialSkinRegistry.SkinEntry> skins =
                SpecialSkinRegistry.getSkins(species, currentAspects);
        Geometry g = computeGeometry(skins.size());
        // Clamped every frame, because the skin count or screen size can change and leave an
        // earlier scroll past the end.
        scroll = Math.max(0, Math.min(scroll, g.maxScroll()));

        class_310 mc = class_310.method_1551();
        class_327 font = mc.field_1772;

        // Lift the overlay above the Pokédex contents.
        float depth = 5000.0f;
        graphics.method_51452();
        graphics.method_51448().method_22903();
        graphics.method_51448().method_22904(0, 0, depth);
        // Semi-transparent full-screen scrim so it reads as a modal overlay.
        graphics.method_25294(0, 0, mc.method_22683().method_4486(), mc.method_22683().method_4502(), 0x99000000);
        // Panel background.
        graphics.method_25294(g.panelX(), g.panelY(), g.panelX() + g.panelW(), g.panelY() + g.panelH(),
                0xEE202020);
        // 1px gold border.
        graphics.method_25294(g.panelX(), g.panelY(), g.panelX() + g.panelW(), g.panelY() + 1, 0xFFFFD700);
        graphics.method_25294(g.panelX(), g.panelY() + g.panelH() - 1,
                g.panelX() + g.panelW(), g.panelY() + g.panelH(), 0xFFFFD700);

        // Header.
        String title = species.getTranslatedName().getString() + " — Special Skins";
        graphics.method_51433(font, title, g.panelX() + PADDING, g.panelY() + 6, 0xFFFFFF, true);

        // Grid.
        int gridBottom = g.gridTop() + g.visibleRows() * CELL;
        // Scissor the grid region in screen coords so scrolled-out cells don't bleed.
        graphics.method_44379(g.panelX(), g.gridTop(), g.panelX() + g.panelW(), gridBottom);

        String hoveredName = null;
        for (int i = 0; i < skins.size(); i++) {
            int row = i / g.columns();
            int col = i % g.columns();
            int x = g.panelX() + PADDING + col * CELL;
            int y = g.gridTop() + (row - scroll) * CELL;
            // Rows above or below the visible band are skipped; the scissor above cuts anything
            // that still gets through.
            if (y + CELL < g.gridTop() || y > gridBottom) continue; // off-screen after scroll
            SpecialSkinRegistry.SkinEntry skin = skins.get(i);
            boolean hovered = mouseX >= x && mouseX < x + CELL
                    && mouseY >= y && mouseY < y + CELL;
            boolean selected = skin.matchesAspect(SpecialSkinState.getSelected());
            if (selected) {
                graphics.method_25294(x, y, x + CELL, y + CELL, 0x8834B24A); // green tint on active
            } else if (hovered) {
                graphics.method_25294(x, y, x + CELL, y + CELL, 0x55FFFFFF);
            }
            // Render the icon — pass required aspects so the icon shows the actual variant.
            SpecialSkinRegistry.Tier previewTier = skin.defaultTier();
            class_1799 stack = PokemonItem.from(species,
                    skin.requiredAspects(previewTier), 1, null);
            graphics.method_51427(stack, x + (CELL - 16) / 2, y + (CELL - 16) / 2);
            if (hovered) hoveredName = skin.displayName(species);
        }

        graphics.method_44380();

        // Footer hint.
        graphics.method_51433(font, "Click outside to close",
                g.panelX() + PADDING, g.panelY() + g.panelH() - FOOTER_HEIGHT + 1,
                0xAAAAAA, false);

        // Hover tooltip on top of everything.
        if (hoveredName != null) {
            graphics.method_51438(font, class_2561.method_43470(hoveredName), mouseX, mouseY);
        }

        graphics.method_51448().method_22909();
    }

    // ── Input ──────────────────────────────────────────────────────────────────

    /**
     * Returns true if the click was consumed by the gallery; every click is consumed
     * while it is open. Callers should cancel further click dispatch when this
     * returns true.
     */
    public static boolean mouseClicked(double mouseX, double mouseY, Species species,
                                       Set<String> currentAspects, Consumer<String> onSelect) {
        if (!isOpenAndActive()) return false;
        // A null species closes the gallery but still consumes the click.
        if (species == null) { close(); return true; }

        List<SpecialSkinRegistry.SkinEntry> skins =
                SpecialSkinRegistry.getSkins(species, currentAspects);
        Geometry g = computeGeometry(skins.size());

        // Outside panel → dismiss and consume.
        if (mouseX < g.panelX() || mouseX >= g.panelX() + g.panelW()
                || mouseY < g.panelY() || mouseY >= g.panelY() + g.panelH()) {
            close();
            return true;
        }

        // Inside grid?
        int gridBottom = g.gridTop() + g.visibleRows() * CELL;
        // Clicks on the header or footer inside the panel are consumed without closing.
        if (mouseY < g.gridTop() || mouseY >= gridBottom) return true;
        int col = (int) Math.floor((mouseX - (g.panelX() + PADDING)) / CELL);
        int rowOnScreen = (int) ((mouseY - g.gridTop()) / CELL);
        if (col < 0 || col >= g.columns()) return true;
        // e.g. on-screen row 2, scroll 3, 10 columns and col 4 gives index (2 + 3) * 10 + 4 = 54.
        int index = (rowOnScreen + scroll) * g.columns() + col;
        // The last row may be only partly filled; clicks on its empty cells are ignored.
        if (index < 0 || index >= skins.size()) return true;
        SpecialSkinRegistry.SkinEntry skin = skins.get(index);
        boolean alreadySelected = skin.matchesAspect(SpecialSkinState.getSelected());
        // Click-again to toggle off — onSelect receives null to clear the selection,
        // otherwise the aspect for the skin's default tier.
        onSelect.accept(alreadySelected ? null : skin.aspectFor(skin.defaultTier()));
        // Closes after both selecting and clearing.
        close();
        return true;
    }

    /** Returns true if the scroll was consumed by the gallery. */
    public static boolean mouseScrolled(double mouseX, double mouseY, double amount, Species species) {
        if (!isOpenAndActive()) return false;
        List<SpecialSkinRegistry.SkinEntry> skins =
                species != null ? SpecialSkinRegistry.getSkins(species) : List.of();
        Geometry g = computeGeometry(skins.size());
        // One row per wheel event whatever the magnitude of amount. A positive amount lowers
        // scroll, and the result is clamped to 0..maxScroll.
        scroll = Math.max(0, Math.min(scroll - (int) Math.signum(amount), g.maxScroll()));
        return true;
    }
}
