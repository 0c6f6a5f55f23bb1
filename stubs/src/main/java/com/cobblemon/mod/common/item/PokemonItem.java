// Stand-in for Cobblemon's PokemonItem: an item stack showing a species with aspects.
package com.cobblemon.mod.common.item;

import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.util.MiscUtilsKt;
import java.util.Set;
import java.util.TreeSet;
import net.minecraft.class_1799;
import org.joml.Vector4f;

public final class PokemonItem {
    private PokemonItem() {}

    /**
     * The tint is ignored here, unlike Cobblemon, which keeps it on the stack.
     */
    public static class_1799 from(Species species, Set<String> aspects, int count, Vector4f tint) {
        String description = species.getTranslatedName().getString() + (aspects.isEmpty() ? "" : " " + new TreeSet<>(aspects))
                + (count != 1 ? " x" + count : "");
        return new class_1799(MiscUtilsKt.cobblemonResource("pokemon_model"), description);
    }
}
