// Stand-in for Cobblemon's SpeciesDexRecord: what the player's Pokedex knows of one species.
package com.cobblemon.mod.common.api.pokedex;

public class SpeciesDexRecord {
    private final PokedexEntryProgress knowledge;

    public SpeciesDexRecord(PokedexEntryProgress knowledge) { this.knowledge = knowledge; }

    public PokedexEntryProgress getKnowledge() { return knowledge; }
}
