package com.valrefen.rcobblemoncompanion.dex.gui;

import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.gui.pokedex.PokedexGUI;
import com.cobblemon.mod.common.pokemon.Species;
import com.valrefen.rcobblemoncompanion.client.GradientColor;
import com.valrefen.rcobblemoncompanion.client.RainbowColor;
import com.valrefen.rcobblemoncompanion.data.HighlightDataStore;
import com.valrefen.rcobblemoncompanion.dex.state.PokedexUiState;
import com.valrefen.rcobblemoncompanion.gui.RCCDropdown;
import com.valrefen.rcobblemoncompanion.util.RCCTextures;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;

/**
 * Highlight menu overlay gui.
 *
 * <p>Layers a centered panel on top of the Pokédex screen. Lists the glow,
 * beam and color options, the extra and sound options, plus a "what am I
 * editing" toggle that swaps between {@code ALL in filter} and
 * {@code Just &lt;species name&gt;}.
 *
 * <p>Any change here is persisted to {@link HighlightDataStore} immediately —
 * there is no separate Save button. The scope toggle simply determines WHICH
 * species get the new values when committed.
 */
@Environment(EnvType.CLIENT)
public final class HighlightMenuGui {

    /**
     * The panel is centered by computeGeometry. On a screen narrower than 256 or shorter than 182,
     * panelX or panelY goes negative and the panel is cut off at the edges.
     */
    private static final int PANEL_W = 256;
    private static final int PANEL_H = 182;
    private static final int CLOSE_SIZE = 12;
    /**
     * BOX is both the drawn size and the click area of every checkbox and radio, so clicking a
     * label next to one does nothing.
     */
    private static final int BOX = 8; // plain ARGB-box checkbox side length

    // ── Color swatch list ────────────────────────────────────────────────────
    // Packed ARGB ints; the last three entries are special non-ARGB codes.
    private static final String[] COLOR_NAMES = {
            "Yellow", "Red", "Green", "Cyan", "Magenta",
            "Orange", "White", "Purple", "Blue", "Pink",
            "Lime", "Teal", "Sunset", "Ocean", "Rainbow",
    };
    /**
     * Parallel to COLOR_NAMES: the dropdown returns an index into COLOR_NAMES and the value is
     * read from the same index here, so both arrays must keep the same length and order. colorName
     * matches by plain equality, so the codes 2, 3 and 1 must not equal any ARGB entry.
     */
    private static final int[] COLOR_VALUES = {
            0xFFFFFF55, 0xFFFF5555, 0xFF55FF55, 0xFF55FFFF, 0xFFFF55FF,
            0xFFFFAA00, 0xFFFFFFFF, 0xFFAA00AA, 0xFF5555FF, 0xFFFF85C0,
            0xFFAAFF00, 0xFF00AAAA, GradientColor.SUNSET_MARKER, GradientColor.OCEAN_MARKER, RainbowColor.MARKER
    };

    // ── Sound picker ─────────────────────────────────────────────────────────
    private static final String[] SOUND_NAMES = {
            "Experience Orb", "Levelup", "Bell", "Anvil Land",
            "Note Pling", "Beacon Activate", "Firework Blast"
    };
    /**
     * Parallel to SOUND_NAMES: one dropdown index picks both the label and the event whose id is
     * stored in soundId.
     */
    private static final class_3414[] SOUND_EVENTS = {
            class_3417.field_14627,
            class_3417.field_14709,
            class_3417.field_14793.comp_349(),
            class_3417.field_14833,
            class_3417.field_14622.comp_349(),
            class_3417.field_14703,
            class_3417.field_14917,
    };

    /**
     * Returns a clone so callers cannot replace or reorder entries and break the index pairing
     * with SOUND_NAMES.
     */
    public static class_3414[] getAllSoundEvents() {
        return SOUND_EVENTS.clone();
    }

    /**
     * All menu state is static, so only one menu exists at a time; close() drops the working copy.
     */
    private static boolean open = false;
    private static boolean scopeAll = false; // false = just the current species, true = every species in the current filter
    private static String currentSpeciesId = null; // captured when the menu opens
    /**
     * Edits land here and reach the store only through apply(); toggle() fills it with copyOf, so
     * the stored object is never edited directly.
     */
    private static HighlightDataStore.PokemonHighlight working = null; // live-edited copy
    /**
     * Set by the first click on the clear-all button. toggle(), close(), a click on empty panel
     * space or the second click reset it. Clicks on scope radios or checkboxes return early and
     * leave it armed.
     */
    private static boolean clearAllArmed = false;

    private static final RCCDropdown colorDropdown = new RCCDropdown();
    private static final RCCDropdown soundDropdown = new RCCDropdown();

    private HighlightMenuGui() {}

    public static boolean isOpen() { return open; }

    /**
     * Closes the menu as a side effect when the current screen is no longer a PokedexGUI, so stale
     * state does not outlive the Pokédex.
     */
    public static boolean isOpenAndActive() {
        if (!open) return false;
        if (!(class_310.method_1551().field_1755 instanceof PokedexGUI)) {
            close();
            return false;
        }
        return true;
    }

    /** Opens the menu for the given species, or closes it if already open. */
    public static void toggle(Species species) {
        // A second call closes the menu instead of reopening it.
        if (open) {
            close();
            return;
        }
        open = true;
        // With a null species there is no id. working is then a blank highlight, and apply() in
        // single-species scope stops at the id check, so edits persist only under ALL scope.
        currentSpeciesId = species != null ? species.showdownId() : null;
        working = currentSpeciesId != null
                ? copyOf(HighlightDataStore.getOrDefault(currentSpeciesId))
                : new HighlightDataStore.PokemonHighlight(null);
        // Every open starts in single-species scope, so an earlier ALL choice is never reused
        // without the user picking it again.
        scopeAll = false;
        clearAllArmed = false;
        colorDropdown.close();
        soundDropdown.close();
    }

    public static void close() {
        open = false;
        working = null;
        clearAllArmed = false;
        colorDropdown.close();
        soundDropdown.close();
        // Also closes the filtered-areas sub-panel; render and mouseClicked stop before reaching
        // it once this menu is closed, so it would otherwise be left open without its parent.
        FilteredAreasGui.close();
    }

    /**
     * Field-by-field copy. A field added to PokemonHighlight must be added here too, or apply()
     * will save the default instead of the edited value.
     */
    private static HighlightDataStore.PokemonHighlight copyOf(HighlightDataStore.PokemonHighlight src) {
        HighlightDataStore.PokemonHighlight c = new HighlightDataStore.PokemonHighlight(src.species);
        c.glowEnabled           = src.glowEnabled;
        c.beamEnabled           = src.beamEnabled;
        c.color                 = src.color;
        c.chatWarningEnabled    = src.chatWarningEnabled;
        c.soundEnabled          = src.soundEnabled;
        c.soundId               = src.soundId;
        c.untrackAfterCatch     = src.untrackAfterCatch;
        c.shinyBeamEnabled      = src.shinyBeamEnabled;
        c.playAllSoundsOnShiny  = src.playAllSoundsOnShiny;
        return c;
    }

    /** Persists the working state for the current species, or for every species in the current filter when scopeAll is set. */
    private static void apply() {
        // Guards against a call after close(), when working is null.
        if (working == null) return;
        if (!scopeAll) {
            if (currentSpeciesId == null) return;
            // Each put gets its own copy, so the store never shares an object with working. Later
            // edits reach the store only through another apply().
            HighlightDataStore.PokemonHighlight toSave = copyOf(working);
            toSave.species = currentSpeciesId;
            HighlightDataStore.put(toSave);
            return;
        }
        // ALL — copy the working state across every species in the current filter.
        for (PokedexEntry entry : PokedexUiState.getOrderedEntries()) {
            Species s = PokemonSpecies.getByIdentifier(entry.getSpeciesId());
            // Entries whose species id does not resolve are skipped silently.
            if (s == null) continue;
            HighlightDataStore.PokemonHighlight toSave = copyOf(working);
            toSave.species = s.showdownId();
            HighlightDataStore.put(toSave);
        }
    }

    @Environment(EnvType.CLIENT)
    private record Geometry(int panelX, int panelY, int closeX, int closeY) { }

    private static Geometry computeGeometry() {
        class_310 mc = class_310.method_1551();
        int screenW = mc.method_22683().method_4486();
        int screenH = mc.method_22683().method_4502();
        // Integer division, e.g. a 427-wide screen gives panelX = (427 - 256) / 2 = 85.
        int panelX  = (screenW - PANEL_W) / 2;
        int panelY  = (screenH - PANEL_H) / 2;
        // The close button sits 4px inside the top-right corner: closeX = panelX + 256 - 12 - 4 =
        // panelX + 240.
        return new Geometry(panelX, panelY,
                panelX + PANEL_W - CLOSE_SIZE - 4,
                panelY + 4);
    }

    // ── Rendering ────────────────────────────────────────────────────────────

    // Panel-relative y offsets: base = panel_top(py) + fixed_offset.
    private static final int ROW_SUBTITLE  = 18;
    /**
     * Render and mouseClicked both build positions from these offsets, so moving a row moves its
     * drawing and its click area together.
     */
    private static final int ROW_SCOPE     = 30;
    private static final int ROW_HL_HEADER = 46;   // "Highlight options" subtitle
    private static final int ROW_HL        = 58;
    private static final int ROW_EXTRA     = 70;
    private static final int ROW_OTHER_HEADER = 86; // "Other Options:" subtitle
    private static final int ROW_CHAT      = 98;
    private static final int ROW_SOUND     = 111;
    private static final int ROW_PLAY_ALL_SHINY_SOUNDS = 123;
    private static final int ROW_CLEAR_ALL = 136;
    private static final int ROW_FILTERED  = 158;

    // Panel-relative x offsets for multi-column rows.
    private static final int COL_SCOPE_ALL    = 8;
    private static final int COL_SCOPE_JUST   = 156;
    private static final int COL_GLOW         = 8;
    private static final int COL_BEAM         = 86;
    private static final int COL_COLOR_LABEL  = 176;
    private static final int COL_COLOR_DROPDOWN = 206;
    private static final int COLOR_DROPDOWN_W = 42;
    private static final int COL_UNTRACK      = 8;
    private static final int COL_SHINY_BEAM   = 130;
    private static final int COL_SOUND_LABEL  = 20;
    private static final int COL_SOUND_DROPDOWN = 54;
    private static final int SOUND_DROPDOWN_W = 120;

    public static void render(class_332 graphics, int mouseX, int mouseY, Species species) {
        if (!open || working == null) return;
        // While the filtered-areas sub-panel is open, it is drawn instead of this panel, not on
        // top of it.
        if (FilteredAreasGui.isOpen()) {
            FilteredAreasGui.render(graphics, mouseX, mouseY);
            return;
        }
        class_310 mc = class_310.method_1551();
        class_327 font = mc.field_1772;
        Geometry g = computeGeometry();
        int px = g.panelX(), py = g.panelY();

        float depth = 5000.0f;
        graphics.method_51452();
        graphics.method_51448().method_22903();
        graphics.method_51448().method_22904(0, 0, depth);
        // Full-screen scrim — clicks are eaten so the tabs / data panel
        // behind the panel can't be reached while the menu is open.
        graphics.method_25294(0, 0, mc.method_22683().method_4486(), mc.method_22683().method_4502(), 0x99000000);

        // Panel background + border.
        graphics.method_25294(px, py, px + PANEL_W, py + PANEL_H, 0xEE202020);
        // 1px gold border to flag that this is a modal overlay.
        graphics.method_25294(px, py, px + PANEL_W, py + 1, 0xFFFFD700);
        // Only the top and bottom borders are drawn.
        graphics.method_25294(px, py + PANEL_H - 1, px + PANEL_W, py + PANEL_H, 0xFFFFD700);

        // Header title.
        graphics.method_51433(font, "Highlight Menu",
                px + 8, py + 6, 0xFFFFFF, true);

        // What-am-I-editing toggle.
        graphics.method_51433(font, "What you are editing right now:",
                px + 8, py + ROW_SUBTITLE, 0xAAAAAA, false);
        drawRadio(graphics, px + COL_SCOPE_ALL, py + ROW_SCOPE, scopeAll);
        graphics.method_51433(font, "ALL in your current filter",
                px + COL_SCOPE_ALL + 12, py + ROW_SCOPE, 0xFFFFFF, false);
        String justLabel = "Just " + (species != null ? species.getTranslatedName().getString() : "current Pokemon");
        drawRadio(graphics, px + COL_SCOPE_JUST, py + ROW_SCOPE, !scopeAll);
        graphics.method_51433(font, justLabel,
                px + COL_SCOPE_JUST + 12, py + ROW_SCOPE, 0xFFFFFF, false);

        // Highlight-options row.
        graphics.method_51433(font, "Highlight options",
                px + 8, py + ROW_HL_HEADER, 0xAAAAAA, false);
        drawCheckbox(graphics, px + COL_GLOW, py + ROW_HL, working.glowEnabled);
        graphics.method_51433(font, "Glow effect",
                px + COL_GLOW + 12, py + ROW_HL, 0xFFFFFF, false);
        drawCheckbox(graphics, px + COL_BEAM, py + ROW_HL, working.beamEnabled);
        graphics.method_51433(font, "Highlight Beam",
                px + COL_BEAM + 12, py + ROW_HL, 0xFFFFFF, false);
        graphics.method_51433(font, "Color:",
                px + COL_COLOR_LABEL, py + ROW_HL, 0xAAAAAA, false);
        // Color dropdown anchored right of the label.
        colorDropdown.renderClosedRow(graphics, px + COL_COLOR_DROPDOWN, py + ROW_HL - 1, COLOR_DROPDOWN_W,
                colorName(working.color), mouseX, mouseY);

        // Extras row 1 — capture flow + shiny beam.
        drawCheckbox(graphics, px + COL_UNTRACK, py + ROW_EXTRA, working.untrackAfterCatch);
        graphics.method_51433(font, "Untrack after catch",
                px + COL_UNTRACK + 12, py + ROW_EXTRA, 0xFFFFFF, false);
        drawCheckbox(graphics, px + COL_SHINY_BEAM, py + ROW_EXTRA, working.shinyBeamEnabled);
        graphics.method_51433(font, "Shiny Beam",
                px + COL_SHINY_BEAM + 12, py + ROW_EXTRA, 0xFFFFFF, false);

        // "Other Options:" section header.
        graphics.method_51433(font, "Other Options:",
                px + 8, py + ROW_OTHER_HEADER, 0xAAAAAA, false);

        // Chat warning.
        drawCheckbox(graphics, px + 8, py + ROW_CHAT, working.chatWarningEnabled);
        graphics.method_51433(font, "Chat warning on spawn",
                px + COL_SOUND_LABEL, py + ROW_CHAT, 0xFFFFFF, false);

        // Sound toggle + sound selector.
        drawCheckbox(graphics, px + 8, py + ROW_SOUND, working.soundEnabled);
        graphics.method_51433(font, "Sound:",
                px + COL_SOUND_LABEL, py + ROW_SOUND, 0xFFFFFF, false);
        soundDropdown.renderClosedRow(graphics, px + COL_SOUND_DROPDOWN, py + ROW_SOUND - 1, SOUND_DROPDOWN_W,
                soundName(working.soundId), mouseX, mouseY);

        // Play every sound for Shiny.
        drawCheckbox(graphics, px + 8, py + ROW_PLAY_ALL_SHINY_SOUNDS, working.playAllSoundsOnShiny);
        graphics.method_51433(font, "Play every sound for Shiny",
                px + COL_SOUND_LABEL, py + ROW_PLAY_ALL_SHINY_SOUNDS, 0xFFFFFF, false);

        // Clear All Pokemon — footgun, two-click confirm.
        graphics.method_25294(px + 8, py + ROW_CLEAR_ALL, px + PANEL_W - 8, py + ROW_CLEAR_ALL + 14,
                clearAllArmed ? 0xFFAA2222 : 0xFF7A2A2A);
        graphics.method_51433(font,
                clearAllArmed ? "WARNING: click again to clear ALL Pokemon highlight settings!"
                              : "Clear ALL Pokemon highlight settings",
                px + 12, py + ROW_CLEAR_ALL + 3, 0xFFFFFF, false);

        // Filtered Area Blacklist button — opens the filtered-areas sub-panel.
        graphics.method_25294(px + 8, py + ROW_FILTERED - 4, px + PANEL_W - 8, py + ROW_FILTERED + 12, 0xFF3A3A3A);
        graphics.method_51433(font, "Filtered Area Blacklist",
                px + 14, py + ROW_FILTERED, 0xFFFFFF, false);

        // Close X.
        boolean closeHovered = hit(mouseX, mouseY, g.closeX(), g.closeY(), CLOSE_SIZE, CLOSE_SIZE);
        graphics.method_25290(RCCTextures.CLOSE_X, g.closeX(), g.closeY(), 0.0F, 0.0F, CLOSE_SIZE, CLOSE_SIZE, CLOSE_SIZE, CLOSE_SIZE);
        // The tint is drawn after the texture, so it lightens the icon on hover.
        if (closeHovered) graphics.method_25294(g.closeX(), g.closeY(), g.closeX() + CLOSE_SIZE, g.closeY() + CLOSE_SIZE, 0x55FFFFFF);

        // Expanded dropdowns drawn last so their lists overlay the rest of the panel.
        colorDropdown.renderExpanded(graphics, px + COL_COLOR_DROPDOWN, py + ROW_HL - 1 + RCCDropdown.ROW_H,
                COLOR_DROPDOWN_W, COLOR_NAMES, mouseX, mouseY);
        soundDropdown.renderExpanded(graphics, px + COL_SOUND_DROPDOWN, py + ROW_SOUND - 1 + RCCDropdown.ROW_H,
                SOUND_DROPDOWN_W, SOUND_NAMES, mouseX, mouseY);

        // Drawn last, and before the pose is popped, so no part of the panel covers the tooltip.
        if (closeHovered) graphics.method_51438(font, class_2561.method_43470("Close"), mouseX, mouseY);

        graphics.method_51448().method_22909();
    }

    private static String colorName(int packed) {
        for (int i = 0; i < COLOR_VALUES.length; i++) {
            if (COLOR_VALUES[i] == packed) return COLOR_NAMES[i];
        }
        // A value not in COLOR_VALUES shows as Yellow, but working.color is not changed, so the
        // label can differ from the stored value.
        return COLOR_NAMES[0]; // default = Yellow
    }

    private static String soundName(String id) {
        for (int i = 0; i < SOUND_EVENTS.length; i++) {
            if (SOUND_EVENTS[i].method_14833().toString().equals(id)) return SOUND_NAMES[i];
        }
        // An unknown or null soundId matches nothing, because equals(null) is false, so the first
        // name is shown; soundId itself is left unchanged.
        return SOUND_NAMES[0];
    }

    // ── Plain-color checkbox / radio helpers ─────────────────────────────────
    // Checkbox: dark box with a grey top/left edge and a green mark when checked.
    // Radio: dark box with a gold mark when selected.

    private static void drawCheckbox(class_332 g, int x, int y, boolean checked) {
        g.method_25294(x, y, x + BOX, y + BOX, 0xFF101010);
        g.method_25294(x, y, x + BOX, y + 1, 0xFF808080);
        g.method_25294(x, y, x + 1, y + BOX, 0xFF808080);
        if (checked) {
            g.method_25294(x + 2, y + 2, x + BOX - 2, y + BOX - 2, 0xFF55FF55);
        }
    }

    private static void drawRadio(class_332 g, int x, int y, boolean selected) {
        g.method_25294(x, y, x + BOX, y + BOX, 0xFF101010);
        if (selected) {
            g.method_25294(x + 2, y + 2, x + BOX - 2, y + BOX - 2, 0xFFFFD700);
        }
    }

    /**
     * Half-open box: x and y inclusive, x + w and y + h exclusive, so two boxes placed edge to
     * edge never both match.
     */
    private static boolean hit(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    // ── Click handling ───────────────────────────────────────────────────────

    public static boolean mouseClicked(double mouseX, double mouseY) {
        // Once the menu is open, every click is consumed, except that the sub-panel decides for
        // itself while it is open.
        if (!open || working == null) return false;
        if (FilteredAreasGui.isOpen()) {
            return FilteredAreasGui.mouseClicked(mouseX, mouseY);
        }
        Geometry g = computeGeometry();
        int px = g.panelX(), py = g.panelY();

        // The close button is tested before the dropdowns, so it wins even where an expanded list
        // overlaps it.
        if (hit(mouseX, mouseY, g.closeX(), g.closeY(), CLOSE_SIZE, CLOSE_SIZE)) {
            close();
            return true;
        }

        // -2 means the dropdown did not handle the click; any other result is consumed.
        int colorResult = colorDropdown.mouseClicked(mouseX, mouseY,
                px + COL_COLOR_DROPDOWN, py + ROW_HL - 1, COLOR_DROPDOWN_W, COLOR_NAMES);
        // Other negative results are consumed but leave the color unchanged.
        if (colorResult != -2) {
            if (colorResult >= 0) { working.color = COLOR_VALUES[colorResult]; apply(); }
            return true;
        }

        // The dropdowns are tested before the panel-bounds check, so a list drawn past the panel
        // edge still gets its clicks.
        int soundResult = soundDropdown.mouseClicked(mouseX, mouseY,
                px + COL_SOUND_DROPDOWN, py + ROW_SOUND - 1, SOUND_DROPDOWN_W, SOUND_NAMES);
        if (soundResult != -2) {
            if (soundResult >= 0) { working.soundId = SOUND_EVENTS[soundResult].method_14833().toString(); apply(); }
            return true;
        }

        // Outside the panel — eat the click so it does not reach the underlying
        // Pokédex screen behind the scrim.
        if (mouseX < px || mouseX >= px + PANEL_W
                || mouseY < py || mouseY >= py + PANEL_H) return true;

        // Scope toggle.
        if (hit(mouseX, mouseY, px + COL_SCOPE_ALL, py + ROW_SCOPE, BOX, BOX)) { scopeAll = true; return true; }
        // Switching scope saves nothing; the chosen scope only decides where the next change is
        // written.
        if (hit(mouseX, mouseY, px + COL_SCOPE_JUST, py + ROW_SCOPE, BOX, BOX))  { scopeAll = false; return true; }

        // Checkboxes.
        if (hit(mouseX, mouseY, px + COL_GLOW, py + ROW_HL, BOX, BOX)) {
            // Each toggle is saved at once through apply(). Under ALL scope, this rewrites every
            // species in the filter with the whole working state.
            working.glowEnabled = !working.glowEnabled; apply(); return true;
        }
        if (hit(mouseX, mouseY, px + COL_BEAM, py + ROW_HL, BOX, BOX)) {
            working.beamEnabled = !working.beamEnabled; apply(); return true;
        }
        if (hit(mouseX, mouseY, px + COL_UNTRACK, py + ROW_EXTRA, BOX, BOX)) {
            working.untrackAfterCatch = !working.untrackAfterCatch; apply(); return true;
        }
        if (hit(mouseX, mouseY, px + COL_SHINY_BEAM, py + ROW_EXTRA, BOX, BOX)) {
            working.shinyBeamEnabled = !working.shinyBeamEnabled; apply(); return true;
        }
        if (hit(mouseX, mouseY, px + 8, py + ROW_CHAT, BOX, BOX)) {
            working.chatWarningEnabled = !working.chatWarningEnabled; apply(); return true;
        }
        if (hit(mouseX, mouseY, px + 8, py + ROW_SOUND, BOX, BOX)) {
            working.soundEnabled = !working.soundEnabled; apply(); return true;
        }
        if (hit(mouseX, mouseY, px + 8, py + ROW_PLAY_ALL_SHINY_SOUNDS, BOX, BOX)) {
            working.playAllSoundsOnShiny = !working.playAllSoundsOnShiny; apply(); return true;
        }

        // Clear-all button.
        if (hit(mouseX, mouseY, px + 8, py + ROW_CLEAR_ALL, PANEL_W - 16, 14)) {
            // The second click clears the store and resets working to a fresh default highlight,
            // so the panel then shows defaults.
            if (clearAllArmed) {
                HighlightDataStore.clearAllPokemonHighlights();
                clearAllArmed = false;
                working = currentSpeciesId != null
                        ? new HighlightDataStore.PokemonHighlight(currentSpeciesId)
                        : new HighlightDataStore.PokemonHighlight(null);
            } else {
                clearAllArmed = true;
            }
            return true;
        }

        // Filtered Area Blacklist button.
        if (hit(mouseX, mouseY, px + 8, py + ROW_FILTERED - 4, PANEL_W - 16, 16)) {
            FilteredAreasGui.open();
            return true;
        }

        // Only a click on empty panel space gets here; it disarms the clear-all confirmation.
        clearAllArmed = false;
        // Click inside the panel but not on any interactive widget — eat it.
        return true;
    }
}
