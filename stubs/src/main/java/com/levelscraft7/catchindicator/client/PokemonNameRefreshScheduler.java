// Stand-in for Catch Indicator's PokemonNameRefreshScheduler (small working replacement).
package com.levelscraft7.catchindicator.client;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.class_1297;
import net.minecraft.class_2561;

public final class PokemonNameRefreshScheduler {
    /** The decorated nameplate last computed for each entity. */
    public static final Map<class_1297, class_2561> NAMEPLATES = new WeakHashMap<>();

    private PokemonNameRefreshScheduler() {}

    public static void refreshEntity(class_1297 entity) {
        if (!(entity instanceof PokemonEntity pokemonEntity) || pokemonEntity.getPokemon() == null) return;
        Pokemon pokemon = pokemonEntity.getPokemon();
        String speciesId = pokemon.getSpecies().showdownId();
        class_2561 name = decorateName(class_2561.method_43470(pokemon.getSpecies().getName()), PokedexRefreshManager.getCachedStatus(speciesId), pokemon);
        synchronized (NAMEPLATES) {
            NAMEPLATES.put(entity, name);
        }
    }

    /** A status mark, a space, then the name with its gender suffix. */
    private static class_2561 decorateName(class_2561 baseName, DiscoveryStatus status, Pokemon pokemon) {
        String mark = status == DiscoveryStatus.CAUGHT ? "\u25CF" : status == DiscoveryStatus.SEEN ? "\u25D0" : "\u25CB";
        return class_2561.method_43473().method_10852(class_2561.method_43470(mark))
                .method_10852(class_2561.method_43470(" ")).method_10852(PokemonNameplateSuffixHelper.appendGenderSuffix(baseName, pokemon));
    }
}
