package com.valrefen.rcobblemoncompanion.mixin;

import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.gui.pokedex.PokedexGUI;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.client.storage.ClientStorageManager;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.valrefen.rcobblemoncompanion.client.RCobblemonCompanionClient;
import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;
import com.valrefen.rcobblemoncompanion.data.CaughtDataStore;

import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Marks a species as caught the moment the party/PC storage updates on this
 * client, then refreshes the species counts of an open Pokédex GUI.
 *
 * <h3>Why two hooks</h3>
 * {@link ClientStorageManager#setPartyPokemon} fires for party updates (we only
 * react to the local player's party).
 * {@link ClientStorageManager#setPCPokemon} fires for PC storage updates.
 *
 * <h3>Defence-in-depth</h3>
 * The shared marking logic is wrapped in {@code try/catch (Throwable)}.
 */
@Environment(EnvType.CLIENT)
@Mixin(ClientStorageManager.class)
public class ClientStorageManagerCatchMixin {

    /**
     * Shadowed target fields; the party field is compared by reference below to tell the local
     * party from other stores.
     */
    @Shadow private ClientParty party;
    @Shadow private Map<UUID, ClientParty> partyStores;

    /**
     * After a pokemon is added / swapped in the local party, flip its species
     * to caught in our own store.
     */
    @Inject(method = "setPartyPokemon", at = @At("TAIL"))
    private void rcc$onPartyPokemonSet(UUID storeID, PartyPosition position, Pokemon pokemon, CallbackInfo ci) {
        // Only act on the LOCAL player's party.
        Object targetStore = partyStores.get(storeID);
        // Reference comparison against the stored party; an update for any other store returns
        // here without marking.
        if (targetStore != party) return;
        rcc$markCaughtFrom(pokemon);
    }

    /**
     * After a pokemon is placed into a PC slot.
     */
    @Inject(method = "setPCPokemon", at = @At("TAIL"))
    private void rcc$onPCPokemonSet(UUID storeID, PCPosition position, Pokemon pokemon, CallbackInfo ci) {
        // PC updates are not filtered by store, so every pokemon placed in any PC slot is marked.
        rcc$markCaughtFrom(pokemon);
    }

    /**
     * Shared logic — update our store and refresh the open Pokédex GUI's
     * species counter.
     */
    private static void rcc$markCaughtFrom(Pokemon pokemon) {
        // A null pokemon is ignored before any lookup and without logging.
        if (pokemon == null) return;
        if (!RCompanionClientConfig.isBackgroundCaughtTrackingEnabled()) return;
        try {
            // Marking comes before the refresh so the recount sees the new caught state; if the
            // refresh throws, the mark already made stays.
            CaughtDataStore.markCaught(pokemon.getSpecies().showdownId());
            rcc$refreshPokemonCounts();
        } catch (Throwable t) {
            RCobblemonCompanionClient.LOGGER.warn(
                    "{} Failed to mark caught from a party/PC storage update.",
                    "[R-Cobblemon-Companion]", t);
        }
    }

    /** Re-counts the species shown by the Pokédex GUI if it is the current screen. */
    private static void rcc$refreshPokemonCounts() {
        // Only refreshes when the current screen is a PokedexGUI. The cast through Object is
        // needed because PokedexGUI does not implement the accessor at compile time.
        if (class_310.method_1551().field_1755 instanceof PokedexGUI gui) {
            ((PokedexGUIAccessor) (Object) gui).rcc$invokeUpdatePokemonCounts();
        }
    }

}
