/*
 * Sets TypeFilterState directly and reads which national dex species its matches test keeps, with
 * no screen involved. kept(left, right) clears the state and then applies a left click and a right
 * click, so each case starts from nothing. kept() then filters the national entries and joins each
 * kept species id through method_12832.
 */
package com.valrefen.rcobblemoncompanion.dex.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.pokedex.Dexes;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.util.MiscUtilsKt;
import com.valrefen.rcobblemoncompanion.TestClient;
import com.valrefen.rcobblemoncompanion.data.CaughtDataStore;

import java.util.List;

import org.junit.jupiter.api.Test;

class TypeFilterStateTest {
    /** The species left in the Pokedex list, filtered as PokedexScrollListMixin filters it. */
    private static String kept() {
        List<PokedexEntry> all = Dexes.INSTANCE.getDexEntryMap().get(MiscUtilsKt.cobblemonResource("national")).getEntries();
        return String.join(" ", all.stream().filter(TypeFilterState::matches).map(e -> e.getSpeciesId().method_12832()).toList());
    }

    private static String kept(String left, String right) {
        // Without this, the filters from the previous case would stack.
        TypeFilterState.clear();
        if (left != null) TypeFilterState.leftClick(left);
        if (right != null) TypeFilterState.rightClick(right);
        return kept();
    }

    @Test
    void typePairsInEitherOrderMonoAndTheCaughtFilter() {
        TestClient.join("server", "typestate.test").tick();
        CaughtDataStore.markCaught("charizard");
        CaughtDataStore.markCaught("pikachu");

        assertEquals("charmander charizard vulpix", kept("fire", null));
        assertEquals("charizard", kept("fire", "flying"));
        // A type pair matches in either order.
        assertEquals("charizard", kept("flying", "fire"));
        assertEquals("bulbasaur", kept("poison", "grass"));
        assertEquals("", kept("fire", "water"));
        assertEquals("charmander squirtle pikachu vulpix voltorb chansey tauros eevee", kept(TypeFilterState.MONO_TOKEN, null));
        // MONO_TOKEN keeps only the single-typed species, and paired with electric it narrows them
        // to pikachu and voltorb.
        assertEquals("pikachu voltorb", kept("electric", TypeFilterState.MONO_TOKEN));

        TypeFilterState.clear();
        // The caught filter combines with the type click that follows: caught fire species give
        // Charizard, and uncaught ones give Charmander and Vulpix.
        TypeFilterState.setCaughtFilter(TypeFilterState.CaughtFilter.CAUGHT);
        assertEquals("charizard pikachu", kept());
        TypeFilterState.leftClick("fire");
        assertEquals("charizard", kept());
        TypeFilterState.setCaughtFilter(TypeFilterState.CaughtFilter.UNCAUGHT);
        assertEquals("charmander vulpix", kept());
        // An entry whose species has no type data still passes, even with fire and uncaught set.
        assertTrue(TypeFilterState.matches(new PokedexEntry(MiscUtilsKt.cobblemonResource("missingno"),
                MiscUtilsKt.cobblemonResource("missingno"), List.of())));

        TestClient.get().leave();
        // Leaving the server puts the caught filter back to ALL.
        assertEquals(TypeFilterState.CaughtFilter.ALL, TypeFilterState.getCaughtFilter());
    }
}
