package com.valrefen.rcobblemoncompanion.mixin;

import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.gui.pokedex.widgets.EntriesScrollingWidget;
import com.cobblemon.mod.common.pokemon.Species;
import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;
import com.valrefen.rcobblemoncompanion.data.CaughtDataStore;
import com.valrefen.rcobblemoncompanion.dex.state.PokedexUiState;
import com.valrefen.rcobblemoncompanion.dex.state.TypeFilterState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pokedex scroll-list tweaks:
 *
 *   - Type Filter Menu: filters the entries passed to createEntries by the
 *     selected type and caught filters.
 *   - Ordered entries capture for other dex features.
 *   - Capture-progress pips: the row's highest knowledge comes from our own
 *     caught/seen data first, falling back to the ClientPokedexManager.
 */
@Environment(EnvType.CLIENT)
@Mixin(EntriesScrollingWidget.class)
public class PokedexScrollListMixin {

    // region Type Filter Menu

    @ModifyVariable(method = "createEntries", at = @At("HEAD"))
    private Collection<PokedexEntry> rcc$applyTypeFilterMenu(Collection<PokedexEntry> filteredPokedex) {
        // With the menu off, or with no caught or type filter set, the original collection is
        // passed through untouched.
        if (!RCompanionClientConfig.isTypeFilterMenuEnabled()) {
            return filteredPokedex;
        }
        if (TypeFilterState.getCaughtFilter() == TypeFilterState.CaughtFilter.ALL
                && !TypeFilterState.hasAnyTypeFilter()) {
            return filteredPokedex;
        }
        // A new list keeps the input order and holds only matching entries. It can be empty when
        // nothing matches.
        List<PokedexEntry> result = new ArrayList<>();
        for (PokedexEntry entry : filteredPokedex) {
            if (TypeFilterState.matches(entry)) {
                result.add(entry);
            }
        }
        return result;
    }

    // endregion
    // region Ordered entries capture

    @Inject(method = "createEntries", at = @At("HEAD"))
    private void rcc$captureOrderedEntries(Collection<PokedexEntry> filteredPokedex, CallbackInfo ci) {
        // This is overwritten on every createEntries call, so it always reflects the most recently
        // built list and the widget that built it.
        PokedexUiState.setOrderedEntries(filteredPokedex);
        PokedexUiState.setScrollWidget((EntriesScrollingWidget) (Object) this);
    }

    // endregion
    // region Capture-progress pips

    /**
     * Replace the highest-knowledge query with our own caught/seen data.
     * Species without our data fall back to the manager's own value.
     */
    @Redirect(
            method = "createEntries",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/cobblemon/mod/common/api/storage/player/client/ClientPokedexManager;getHighestKnowledgeFor(Lcom/cobblemon/mod/common/api/pokedex/entry/PokedexEntry;)Lcom/cobblemon/mod/common/api/pokedex/PokedexEntryProgress;"
            )
    )
    private PokedexEntryProgress rcc$highestKnowledgeFromOurData(
            ClientPokedexManager instance,
            PokedexEntry entry
    ) {
        if (!RCompanionClientConfig.isPokedexListCaughtOverrideEnabled()) return instance.getHighestKnowledgeFor(entry);
        // Our data is keyed by the species' showdown id. Entries whose species is not registered
        // skip straight to the fallback.
        Species species = PokemonSpecies.getByIdentifier(entry.getSpeciesId());
        String slug = species != null ? species.showdownId() : null;
        // Caught takes precedence over seen. Our data can raise the level shown but never lower it
        // below ENCOUNTERED once seen.
        if (slug != null && CaughtDataStore.isCaught(slug)) return PokedexEntryProgress.CAUGHT;
        // A species seen in our data keeps a catch the manager records. Species not marked caught
        // or seen in our data use the manager's value, so the original query still runs for them.
        if (slug != null && CaughtDataStore.isSeen(slug)) {
            PokedexEntryProgress managed = instance.getHighestKnowledgeFor(entry);
            return managed == PokedexEntryProgress.CAUGHT ? managed : PokedexEntryProgress.ENCOUNTERED;
        }
        // Unknown species/no data -> fall back to the manager's value.
        return instance.getHighestKnowledgeFor(entry);
    }

    // endregion

}
