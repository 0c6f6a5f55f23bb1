// Stand-in for Catch Indicator's PokemonNameplateSuffixHelper (small working replacement).
package com.levelscraft7.catchindicator.client;

import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_2561;

public final class PokemonNameplateSuffixHelper {
    private PokemonNameplateSuffixHelper() {}

    /** The name followed by the Pokemon's gender sign (none when genderless). */
    public static class_2561 appendGenderSuffix(class_2561 name, Pokemon pokemon) {
        String sign = pokemon == null || pokemon.getGender() == null ? "" : switch (pokemon.getGender()) {
            case MALE -> " \u2642";
            case FEMALE -> " \u2640";
            default -> "";
        };
        return class_2561.method_43473().method_10852(name).method_10852(class_2561.method_43470(sign));
    }
}
