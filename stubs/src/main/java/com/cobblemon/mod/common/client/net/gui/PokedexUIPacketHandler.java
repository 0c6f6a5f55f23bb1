// Stand-in for Cobblemon's PokedexUIPacketHandler: opens the packet's Pokedex as the current screen.
package com.cobblemon.mod.common.client.net.gui;

import com.cobblemon.mod.common.client.gui.pokedex.PokedexGUI;
import com.cobblemon.mod.common.net.messages.client.ui.PokedexUIPacket;
import net.minecraft.class_310;

public final class PokedexUIPacketHandler {
    public static final PokedexUIPacketHandler INSTANCE = new PokedexUIPacketHandler();

    private PokedexUIPacketHandler() {}

    public void handle(PokedexUIPacket packet, class_310 client) {
        client.method_1507(new PokedexGUI(packet.getType(), packet.getInitSpecies(), packet.getBlockPos()));
    }
}
