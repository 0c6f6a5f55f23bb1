package com.valrefen.rcobblemoncompanion.dex.state;

import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.client.gui.pokedex.widgets.EntriesScrollingWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_342;

/**
 * Shared client-side state for the Pokédex screen: the entries currently backing the grid, the
 * species shown in the detail panel, and handles to the scroll widget and the search box.
 */
@Environment(EnvType.CLIENT)
public final class PokedexUiState {
    private PokedexUiState() {}

    /** Set while scaling is active so other code can branch on it. */
    public static volatile boolean scaling = false;

    /** Render scale for the panel; {@code 1} by default. */
    public static volatile float scale = 1.0f;

    /** The filtered, ordered Pokédex entries currently backing the grid. */
    private static volatile List<PokedexEntry> orderedEntries = Collections.emptyList();

    /** Stores a copy of the currently-displayed filtered Pokédex entries. */
    public static void setOrderedEntries(Collection<PokedexEntry> filteredPokedex) {
        // Copies the input so later changes to the caller's collection can't reorder or resize the
        // grid list; the field is replaced whole, so a reader sees either the old list or the new
        // one.
        orderedEntries = new ArrayList<>(filteredPokedex);
    }

    public static List<PokedexEntry> getOrderedEntries() {
        // Returns the stored list itself, not a copy, so any change a caller makes to it changes
        // the shared grid order for everyone.
        return orderedEntries;
    }

    /** Species id of the entry whose detail panel is currently shown; {@code null} when nothing is selected. */
    private static volatile net.minecraft.class_2960 selectedSpeciesId = null;

    /** Records the species of the entry currently shown in the detail panel (or clears it for {@code null}). */
    public static void setSelectedEntry(PokedexEntry entry) {
        // Keeps only the species id, so selection survives the entry object being rebuilt as long
        // as the id is equal.
        selectedSpeciesId = entry == null ? null : entry.getSpeciesId();
    }

    /** The species id whose panel is showing, or {@code null}. */
    public static net.minecraft.class_2960 getSelectedSpeciesId() {
        return selectedSpeciesId;
    }

    /** True iff {@code speciesId} is the species currently in the detail panel. */
    public static boolean isSelected(net.minecraft.class_2960 speciesId) {
        // The null check comes first, so with nothing selected this is false even when the
        // argument is null.
        return selectedSpeciesId != null && selectedSpeciesId.equals(speciesId);
    }

    /** The Pokédex entries scroll widget, as last handed in. */
    private static volatile EntriesScrollingWidget scrollWidget = null;

    /**
     * Holds the instance until the setter is called again; passing null clears it.
     */
    public static void setScrollWidget(EntriesScrollingWidget instance) { scrollWidget = instance; }
    public static EntriesScrollingWidget getScrollWidget() { return scrollWidget; }

    /** The Pokédex search box, as last handed in. */
    private static volatile net.minecraft.class_342 searchWidget = null;

    public static void setSearchWidget(net.minecraft.class_342 widget) { searchWidget = widget; }

    /**
     * Re-sets the search box's current text on itself so the search is applied again.
     * Does nothing when no search box is known.
     */
    public static void refreshSearch() {
        // Reads the volatile field once so the null check and both calls act on the same widget
        // even if it is swapped meanwhile.
        net.minecraft.class_342 w = searchWidget;
        if (w != null) w.method_1852(w.method_1882());
    }
}
