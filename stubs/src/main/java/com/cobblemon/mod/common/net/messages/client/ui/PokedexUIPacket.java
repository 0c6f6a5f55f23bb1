// Stand-in for Cobblemon's PokedexUIPacket (server asks the client to open a Pokedex).
package com.cobblemon.mod.common.net.messages.client.ui;

import com.cobblemon.mod.common.client.pokedex.PokedexType;
import net.minecraft.class_2338;
import net.minecraft.class_2960;

/**
 * Unlike Cobblemon's packet, this holder has no encoding or decoding.
 */
public class PokedexUIPacket {
    private final PokedexType type;
    private final class_2960 initSpecies;
    private final class_2338 blockPos;

    public PokedexUIPacket(PokedexType type, class_2960 initSpecies, class_2338 blockPos) {
        this.type = type;
        this.initSpecies = initSpecies;
        this.blockPos = blockPos;
    }

    public PokedexType getType() { return type; }
    public class_2960 getInitSpecies() { return initSpecies; }
    public class_2338 getBlockPos() { return blockPos; }
}
