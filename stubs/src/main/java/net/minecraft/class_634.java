// Stand-in for Minecraft's ClientPlayNetworkHandler: what the client sends goes to the stand-in game server.
package net.minecraft;

import net.minecraft.client.main.GameServer;

public class class_634 {
    private final GameServer server;
    private class_746 player;

    public class_634(GameServer server) { this.server = server; }

    public GameServer server() { return server; }
    public void setPlayer(class_746 player) { this.player = player; }

    public void method_45730(String command) { server.onCommand(player, command); }
    public void method_52787(class_2596<?> packet) { server.onPacket(player, packet); }
}
