/*
 * Calls PokedexScrollListMixin's handlers on a plain instance by reflection. The test first fills
 * two sources of progress: the mod's CaughtDataStore and Cobblemon's client records. It then reads
 * each entry's progress mark through rcc$highestKnowledgeFromOurData. Finally it runs the entry
 * list through rcc$applyTypeFilterMenu with the filter off, set to CAUGHT, and with the menu
 * disabled.
 */
package com.valrefen.rcobblemoncompanion.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.cobblemon.mod.common.api.pokedex.Dexes;
import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.pokedex.SpeciesDexRecord;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.util.MiscUtilsKt;
import com.valrefen.rcobblemoncompanion.TestClient;
import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;
import com.valrefen.rcobblemoncompanion.data.CaughtDataStore;
import com.valrefen.rcobblemoncompanion.dex.state.TypeFilterState;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The list's handlers, called as createEntries would call them once the mixin is applied. */
class PokedexScrollListMixinTest {
    /**
     * Instantiated directly so its private handlers can be invoked on it.
     */
    private final PokedexScrollListMixin list = new PokedexScrollListMixin();

    private Object call(String name, Class<?>[] types, Object... args) throws Exception {
        // Handlers are found by exact parameter types, so types must match the declared signature.
        Method handler = PokedexScrollListMixin.class.getDeclaredMethod(name, types);
        handler.setAccessible(true);
        return handler.invoke(list, args);
    }

    private Object filtered(Collection<PokedexEntry> entries) throws Exception {
        return call("rcc$applyTypeFilterMenu", new Class<?>[] {Collection.class}, entries);
    }

    @Test
    void theListKeepsFilteredEntriesAndItsPipsTakeOurDataBeforeCobblemons() throws Exception {
        // squirtle comes from the caught option at join, and bulbasaur and eevee from
        // CaughtDataStore. missingno exists only in Cobblemon's own records, put there as CAUGHT.
        TestClient.join("server", "scroll-list.test", "caught", "squirtle").tick();
        CaughtDataStore.markCaught("bulbasaur");
        CaughtDataStore.markSeen("eevee");
        ClientPokedexManager dex = CobblemonClient.INSTANCE.getClientPokedexData();
        dex.getSpeciesRecords().put(MiscUtilsKt.cobblemonResource("missingno"), new SpeciesDexRecord(PokedexEntryProgress.CAUGHT));
        List<PokedexEntry> all = new ArrayList<>(Dexes.INSTANCE.getDexEntryMap().get(MiscUtilsKt.cobblemonResource("national")).getEntries());
        // missingno is appended, so it is the final entry of all, which the CAUGHT case below
        // relies on.
        all.add(new PokedexEntry(MiscUtilsKt.cobblemonResource("missingno"), MiscUtilsKt.cobblemonResource("missingno"), List.of()));

        List<String> pips = new ArrayList<>();
        for (PokedexEntry entry : all) {
            Object pip = call("rcc$highestKnowledgeFromOurData", new Class<?>[] {ClientPokedexManager.class, PokedexEntry.class}, dex, entry);
            // NONE results are dropped, so only species with some progress are listed, in the
            // list's order.
            if (pip != PokedexEntryProgress.NONE) pips.add(entry.getSpeciesId().method_12832() + " " + pip);
        }
        // Unresolved species and species our data doesn't know keep Cobblemon's own progress.
        assertEquals(List.of("bulbasaur CAUGHT", "squirtle CAUGHT", "eevee ENCOUNTERED", "missingno CAUGHT"), pips);

        try {
            // With no filter set, the very same collection comes back, not a copy.
            assertSame(all, filtered(all));
            TypeFilterState.setCaughtFilter(TypeFilterState.CaughtFilter.CAUGHT);
            // With CAUGHT, only the first entry and the appended last one are kept, in a new list.
            assertEquals(List.of(all.get(0), all.get(all.size() - 1)), filtered(all));
            RCompanionClientConfig.setTypeFilterMenuEnabled(false);
            // With the menu turned off in the config, the input comes back untouched even though
            // CAUGHT is still set.
            assertSame(all, filtered(all));
        } finally {
            // Restores the config and leaves the server, which resets the caught filter, even when
            // an assertion above fails.
            RCompanionClientConfig.setTypeFilterMenuEnabled(true);
            TestClient.get().leave();
        }
    }
}
