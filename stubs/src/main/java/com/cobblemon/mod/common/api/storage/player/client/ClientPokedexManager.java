// Stand-in for Cobblemon's ClientPokedexManager: the client's copy of the player's Pokedex records.
package com.cobblemon.mod.common.api.storage.player.client;

import com.cobblemon.mod.common.api.pokedex.AbstractPokedexManager;
import com.cobblemon.mod.common.api.pokedex.SpeciesDexRecord;
import com.cobblemon.mod.common.client.CobblemonClient;
import java.util.Map;
import net.minecraft.class_2960;

public class ClientPokedexManager extends AbstractPokedexManager implements ClientInstancedPlayerData {
    public static final Companion Companion = new Companion();

    public ClientPokedexManager(Map<class_2960, SpeciesDexRecord> speciesRecords) { super(speciesRecords); }

    public static final class Companion {
        private Companion() {}

        /** A full sync: the received data becomes the client's Pokedex. */
        public void runAction(ClientInstancedPlayerData data) {
            CobblemonClient.INSTANCE.setClientPokedexData((ClientPokedexManager) data);
        }

        /** An incremental sync: the received records are merged into the client's Pokedex. */
        public void runIncremental(ClientInstancedPlayerData data) {
            ClientPokedexManager current = CobblemonClient.INSTANCE.getClientPokedexData();
            if (current == null) CobblemonClient.INSTANCE.setClientPokedexData((ClientPokedexManager) data);
            else current.getSpeciesRecords().putAll(((ClientPokedexManager) data).getSpeciesRecords());
        }
    }
}
