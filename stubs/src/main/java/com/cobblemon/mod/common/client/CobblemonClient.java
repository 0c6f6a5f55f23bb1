// Stand-in for Cobblemon's client singleton; holds the synced client Pokedex, with the start's sync hooks.
package com.cobblemon.mod.common.client;

import com.cobblemon.mod.common.api.pokedex.Dexes;
import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.pokedex.SpeciesDexRecord;
import com.cobblemon.mod.common.api.pokedex.def.PokedexDef;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexForm;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.storage.ClientStorageManager;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.util.MiscUtilsKt;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

public final class CobblemonClient {
    public static final CobblemonClient INSTANCE = new CobblemonClient();
    private ClientPokedexManager clientPokedexData;
    private final ClientStorageManager storage = new ClientStorageManager();

    private CobblemonClient() {}

    public ClientPokedexManager getClientPokedexData() { return clientPokedexData; }

    public ClientStorageManager getStorage() { return storage; }

    public void setClientPokedexData(ClientPokedexManager data) { this.clientPokedexData = data; }

    /**
     * Host hook (the start): the server's sync arrived. Fills Dexes with "cobblemon:national" (one entry per
     * species, in dex order) and hands the player's records (caught > seen) to runAction, as Cobblemon's sync does.
     */
    public void receiveServerSync(Collection<String> caughtShowdownIds, Collection<String> seenShowdownIds) {
        List<PokedexEntry> entries = new ArrayList<>();
        PokemonSpecies.getSpecies().stream().sorted(Comparator.comparingInt(Species::getNationalPokedexNumber)).forEach(species -> {
            List<PokedexForm> forms = new ArrayList<>();
            forms.add(new PokedexForm());
            for (FormData form : species.getForms()) {
                PokedexForm pokedexForm = new PokedexForm();
                pokedexForm.setDisplayForm(form.getName());
                forms.add(pokedexForm);
            }
            entries.add(new PokedexEntry(species.getResourceIdentifier(), species.getResourceIdentifier(), forms));
        });
        class_2960 national = MiscUtilsKt.cobblemonResource("national");
        Dexes.INSTANCE.getDexEntryMap().clear();
        Dexes.INSTANCE.getDexEntryMap().put(national, new PokedexDef(entries));

        Map<class_2960, SpeciesDexRecord> records = new LinkedHashMap<>();
        for (String id : seenShowdownIds)
            records.put(MiscUtilsKt.cobblemonResource(id), new SpeciesDexRecord(PokedexEntryProgress.ENCOUNTERED));
        for (String id : caughtShowdownIds)
            records.put(MiscUtilsKt.cobblemonResource(id), new SpeciesDexRecord(PokedexEntryProgress.CAUGHT));
        ClientPokedexManager.Companion.runAction(new ClientPokedexManager(records));
    }

    /** Host hook (the start): a wild Pokemon of that species (showdown id) appears at x, y, z. */
    public PokemonEntity spawnWild(class_1937 world, String showdownId, boolean shiny, double x, double y, double z) {
        Species species = PokemonSpecies.getByIdentifier(MiscUtilsKt.cobblemonResource(showdownId));
        if (species == null) throw new IllegalArgumentException("Unknown species: " + showdownId);
        PokemonEntity entity = new PokemonEntity(world, new Pokemon(species, shiny));
        entity.method_5814(x, y, z);
        return entity;
    }

    /** Host hook (the start): disconnected; the synced dexes and Pokedex are gone. */
    public void onLogout() {
        Dexes.INSTANCE.getDexEntryMap().clear();
        clientPokedexData = null;
    }
}
