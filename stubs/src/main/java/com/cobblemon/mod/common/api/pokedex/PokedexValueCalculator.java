// Stand-in for Cobblemon's PokedexValueCalculator: a value computed over a dex's species records.
package com.cobblemon.mod.common.api.pokedex;

import java.util.Map;
import net.minecraft.class_2960;

public interface PokedexValueCalculator<T> {
    T calculate(Map<class_2960, SpeciesDexRecord> records);
}
