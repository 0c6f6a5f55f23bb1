/*
 * Calls the Pokedex screen mixin's form fallback by reflection and checks PokedexUiState's
 * selection tracking, without opening a screen.
 */
package com.valrefen.rcobblemoncompanion.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexForm;
import com.cobblemon.mod.common.util.MiscUtilsKt;
import com.valrefen.rcobblemoncompanion.dex.state.PokedexUiState;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

/** The Pokedex screen's form fallback and selection tracking, as its redirects and hooks call them. */
class PokedexGUIMixinTest {
    @SuppressWarnings("unchecked")
    private static List<String> fallbackForms(String species) throws Exception {
        Method fallback = PokedexGUIMixin.class.getDeclaredMethod("rcc$formsFromSpeciesData", class_2960.class);
        fallback.setAccessible(true);
        // The method is private and static, so it is made accessible and invoked with a null
        // receiver, and each form is reduced to its display name.
        return ((List<PokedexForm>) fallback.invoke(null, MiscUtilsKt.cobblemonResource(species))).stream().map(PokedexForm::getDisplayForm).toList();
    }

    @Test
    void anUnseenEntryGetsItsSpeciesFormsAndTheSelectionIsKeptById() throws Exception {
        assertEquals(List.of("Mega-X", "Mega-Y"), fallbackForms("charizard"));
        assertEquals(List.of("Normal"), fallbackForms("bulbasaur"));
        // An unknown species still yields one Normal form.
        assertEquals(List.of("Normal"), fallbackForms("missingno"));

        // The slot border and the highlight button find the selected entry again by species id.
        PokedexUiState.setSelectedEntry(new PokedexEntry(MiscUtilsKt.cobblemonResource("dex_vulpix"), MiscUtilsKt.cobblemonResource("vulpix"), List.of()));
        assertTrue(PokedexUiState.isSelected(MiscUtilsKt.cobblemonResource("vulpix")));
        // The entry id dex_vulpix does not count; only the species id vulpix does.
        assertFalse(PokedexUiState.isSelected(MiscUtilsKt.cobblemonResource("dex_vulpix")));
        PokedexUiState.setSelectedEntry(null);
        // With nothing selected, a null id is not selected either.
        assertFalse(PokedexUiState.isSelected(null));
    }
}
