package com.valrefen.rcobblemoncompanion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.impl.launch.knot.KnotClient;

/**
 * The start as {@code ./start} runs it: mixin booted, and the client's and the mod's classes loaded
 * through the loader, so every mixin applies. One client a test run (Catch Indicator present), in a
 * temporary game folder; tests join on it and type lines, and read what it printed.
 */
public final class LoaderClient {
    private static Object main;
    private static Path gameDir;

    private LoaderClient() {}

    private static synchronized Object main() {
        if (main == null) {
            try {
                gameDir = Files.createTempDirectory("rcc-loader-game");
                main = KnotClient.loader().loadClass("net.minecraft.client.main.Main").getConstructor(String[].class)
                    .newInstance((Object) new String[] {"--game", gameDir.toString(), "--mods", "catchindicator"});
            } catch (IOException | ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return main;
    }

    public static Path gameDir() {
        main();
        return gameDir;
    }

    /** Leaves any earlier session, then joins with these options (e.g. "server", "localhost", "seen", "a,b"). */
    @SuppressWarnings("unchecked")
    public static synchronized List<String> join(String... options) {
        return capture(() -> {
            call("type", "quit");
            Map<String, String> given = (Map<String, String>) main().getClass().getField("options").get(main());
            boolean packs = given.remove("resourcepacks") != null;
            given.keySet().removeAll(List.of("server", "world", "caught", "seen", "sync-after"));
            for (int i = 0; i + 1 < options.length; i += 2) given.put(options[i], options[i + 1]);
            if (packs || given.containsKey("resourcepacks")) call("reloadResources");
            call("join");
        });
    }

    /** Types these lines, as at the start's prompt; answers what was printed meanwhile. */
    public static synchronized List<String> type(String... lines) {
        return capture(() -> {
            for (String line : lines) call("type", line);
        });
    }

    private interface Step {
        void run() throws ReflectiveOperationException;
    }

    private static List<String> capture(Step step) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            step.run();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setOut(out);
        }
        String printed = bytes.toString(StandardCharsets.UTF_8);
        out.print(printed);
        return Arrays.asList(printed.split("\\R"));
    }

    private static void call(String method, String... args) throws ReflectiveOperationException {
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        main().getClass().getMethod(method, types).invoke(main(), (Object[]) args);
    }
}
