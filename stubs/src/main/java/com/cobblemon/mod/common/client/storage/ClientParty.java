// Stand-in for Cobblemon's ClientParty: a party's slots as the client knows them.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.UUID;

public class ClientParty {
    private final UUID uuid;
    private final Pokemon[] slots;

    public ClientParty(UUID uuid, int slots) {
        this.uuid = uuid;
        this.slots = new Pokemon[slots];
    }

    public void set(PartyPosition position, Pokemon pokemon) { slots[position.slot()] = pokemon; }
}
