// Stand-in for Cobblemon's PokedexDef: one dex (e.g. cobblemon:national) and its entries in order.
package com.cobblemon.mod.common.api.pokedex.def;

import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import java.util.List;
import net.minecraft.class_2960;

public class PokedexDef {
    private final class_2960 id;
    private final List<PokedexEntry> entries;

    public PokedexDef(class_2960 id, List<PokedexEntry> entries) {
        this.id = id;
        this.entries = entries;
    }

    public class_2960 getId() { return id; }
    public List<PokedexEntry> getEntries() { return entries; }
}
