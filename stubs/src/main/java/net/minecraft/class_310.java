// Stand-in for Minecraft's MinecraftClient: the client the start drives.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import net.minecraft.server.MinecraftServer;

public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_312 field_1729 = new class_312();
    private final class_1041 window = new class_1041(640, 360, 2.0);
    private final class_3300 resourceManager;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private class_642 serverEntry;
    private class_634 networkHandler;
    private MinecraftServer server;

    public class_310(class_3300 resourceManager) {
        this.resourceManager = resourceManager;
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        // Only the new screen is set up; the old one gets no removed call, unlike Minecraft.
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    public class_1041 method_22683() { return window; }
    public class_3300 method_1478() { return resourceManager; }
    public class_642 method_1558() { return serverEntry; }
    public class_634 method_1562() { return networkHandler; }
    public boolean method_1496() { return server != null; }
    public MinecraftServer method_1576() { return server; }

    /**
     * Always queued until runTasks here; Minecraft runs a task at once when called on its own
     * thread.
     */
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the client tasks queued so far; those they queue wait for the next tick. */
    public void runTasks() {
        List<Runnable> due = new ArrayList<>(tasks);
        tasks.clear();
        due.forEach(Runnable::run);
    }

    /** Enters a world: a server's (with its entry) or a singleplayer one (with its integrated server). */
    public void join(class_634 handler, class_642 entry, MinecraftServer integrated) {
        networkHandler = handler;
        serverEntry = entry;
        server = integrated;
        field_1687 = new class_638();
        field_1724 = new class_746(field_1687, handler);
        field_1724.method_5814(0, 64, 0);
        handler.setPlayer(field_1724);
    }

    public void leave() {
        field_1724 = null;
        field_1687 = null;
        field_1755 = null;
        networkHandler = null;
        serverEntry = null;
        server = null;
        tasks.clear();
    }
}
