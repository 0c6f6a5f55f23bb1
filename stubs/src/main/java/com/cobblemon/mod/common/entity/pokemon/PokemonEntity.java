// Stand-in for Cobblemon's PokemonEntity: an entity in the world holding a Pokemon.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import net.minecraft.class_1297;
import net.minecraft.class_1937;

public class PokemonEntity extends class_1297 {
    private final Pokemon pokemon;
    private final class_1297 owner;

    public PokemonEntity(class_1937 world, Pokemon pokemon) { this(world, pokemon, null); }

    public PokemonEntity(class_1937 world, Pokemon pokemon, class_1297 owner) {
        super(world);
        this.pokemon = pokemon;
        this.owner = owner;
    }

    public Pokemon getPokemon() { return pokemon; }

    public Species getExposedSpecies() { return pokemon.getSpecies(); }

    public class_1297 method_6139() { return owner; }

    @Override public void method_5773() { super.method_5773(); }
}
