// Stand-in for the game server the client is joined to: what the client sends it, and its answers.
package net.minecraft.client.main;

import net.minecraft.class_1703;
import net.minecraft.class_2596;
import net.minecraft.class_746;

public interface GameServer {
    void onCommand(class_746 player, String command);

    default void onPacket(class_746 player, class_2596<?> packet) {}

    default void onClose(class_746 player, class_1703 menu) {}

    /** A server with nothing of its own: commands sent to it are only shown as sent. */
    GameServer PLAIN = (player, command) -> System.out.println("[to server] /" + command);
}
