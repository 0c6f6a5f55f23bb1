// Stand-in for Cobblemon's ClientStorageManager: the parties and PCs the server tells the client about.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientStorageManager {
    private ClientParty party;
    private Map<UUID, ClientParty> partyStores = new HashMap<>();
    private Map<UUID, Map<PCPosition, Pokemon>> pcStores = new HashMap<>();

    /** A party the server tells the client of; mine is the local player's. */
    public void createParty(boolean mine, UUID uuid, int slots) {
        ClientParty created = new ClientParty(uuid, slots);
        partyStores.put(uuid, created);
        if (mine) party = created;
    }

    public void setPartyPokemon(UUID storeID, PartyPosition position, Pokemon pokemon) {
        ClientParty store = partyStores.get(storeID);
        if (store == null) return;
        pokemon.setStoreOwner(storeID);
        store.set(position, pokemon);
    }

    public void setPCPokemon(UUID storeID, PCPosition position, Pokemon pokemon) {
        pokemon.setStoreOwner(storeID);
        pcStores.computeIfAbsent(storeID, id -> new HashMap<>()).put(position, pokemon);
    }
}
