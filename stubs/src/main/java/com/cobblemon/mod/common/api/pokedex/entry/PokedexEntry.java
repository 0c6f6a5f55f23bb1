// Stand-in for Cobblemon's PokedexEntry: a dex slot naming a species and its displayable forms.
package com.cobblemon.mod.common.api.pokedex.entry;

import java.util.List;
import net.minecraft.class_2960;

public class PokedexEntry {
    private final class_2960 id, speciesId;
    private final List<PokedexForm> forms;

    public PokedexEntry(class_2960 id, class_2960 speciesId, List<PokedexForm> forms) {
        this.id = id;
        this.speciesId = speciesId;
        this.forms = forms;
    }

    public class_2960 getId() { return id; }
    public class_2960 getSpeciesId() { return speciesId; }
    public List<PokedexForm> getForms() { return forms; }

    @Override public String toString() { return "PokedexEntry[" + speciesId + "]"; }
}
