// Stand-in for Cobblemon's Dexes registry: the dex definitions, empty until the server syncs them.
package com.cobblemon.mod.common.api.pokedex;

import com.cobblemon.mod.common.api.pokedex.def.PokedexDef;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_2960;

public final class Dexes {
    public static final Dexes INSTANCE = new Dexes();
    private final Map<class_2960, PokedexDef> dexEntryMap = new LinkedHashMap<>();

    private Dexes() {}

    public Map<class_2960, PokedexDef> getDexEntryMap() { return dexEntryMap; }
}
