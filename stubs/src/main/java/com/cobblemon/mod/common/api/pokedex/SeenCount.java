// Stand-in for Cobblemon's SeenCount calculator: records known at least as encountered.
package com.cobblemon.mod.common.api.pokedex;

import java.util.Map;
import net.minecraft.class_2960;

public final class SeenCount implements PokedexValueCalculator<Integer> {
    public static final SeenCount INSTANCE = new SeenCount();

    private SeenCount() {}

    @Override public Integer calculate(Map<class_2960, SpeciesDexRecord> records) {
        return (int) records.values().stream().filter(r -> r.getKnowledge() != PokedexEntryProgress.NONE).count();
    }
}
