// Stand-in for Cobblemon's CaughtCount calculator: records known as caught.
package com.cobblemon.mod.common.api.pokedex;

import java.util.Map;
import net.minecraft.class_2960;

public final class CaughtCount implements PokedexValueCalculator<Integer> {
    public static final CaughtCount INSTANCE = new CaughtCount();

    private CaughtCount() {}

    @Override public Integer calculate(Map<class_2960, SpeciesDexRecord> records) {
        return (int) records.values().stream().filter(r -> r.getKnowledge() == PokedexEntryProgress.CAUGHT).count();
    }
}
