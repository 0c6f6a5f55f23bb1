// Stand-in for Cobblemon's PokedexDef: one dex (e.g. cobblemon:national) and its entries in order.
package com.cobblemon.mod.common.api.pokedex.def;

import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import java.util.List;

public class PokedexDef {
    private final List<PokedexEntry> entries;

    public PokedexDef(List<PokedexEntry> entries) {
        this.entries = entries;
    }

    public List<PokedexEntry> getEntries() { return entries; }
}
