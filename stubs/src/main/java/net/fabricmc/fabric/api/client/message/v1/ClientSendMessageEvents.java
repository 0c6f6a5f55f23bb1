// Stand-in for Fabric API's ClientSendMessageEvents.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

public final class ClientSendMessageEvents {
    public static final Event<Command> COMMAND = new Event<>(ls -> cmd -> ls.forEach(l -> l.onSendCommand(cmd)));

    private ClientSendMessageEvents() {}

    @FunctionalInterface
    public interface Command { void onSendCommand(String command); }
}
