// Stand-in for Cobblemon's PokedexType (the Pokedex colours).
package com.cobblemon.mod.common.client.pokedex;

public enum PokedexType { RED, YELLOW, GREEN, BLUE, PINK, BLACK, WHITE }
