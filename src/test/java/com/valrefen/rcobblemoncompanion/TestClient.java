package com.valrefen.rcobblemoncompanion;

import com.cobblemon.mod.common.client.gui.pokedex.PokedexGUI;
import com.cobblemon.mod.common.client.net.gui.PokedexUIPacketHandler;
import com.cobblemon.mod.common.client.pokedex.PokedexType;
import com.cobblemon.mod.common.net.messages.client.ui.PokedexUIPacket;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;

/**
 * Starts the mod once per test run as the start does (Catch Indicator present), in a temporary
 * game folder, and joins worlds on it.
 */
public final class TestClient {
    private static Main main;
    private static Path gameDir;

    private TestClient() {}

    public static synchronized Main get() {
        if (main == null) {
            try {
                gameDir = Files.createTempDirectory("rcc-game");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            main = new Main("--game", gameDir.toString(), "--mods", "catchindicator");
        }
        return main;
    }

    public static Path gameDir() {
        get();
        return gameDir;
    }

    /** Leaves any earlier session, then joins with these options (e.g. "server", "host", "caught", "a,b"). */
    public static synchronized Main join(String... options) {
        Main m = get();
        if (m.client.field_1724 != null) m.leave();
        m.options.keySet().removeAll(List.of("server", "world", "caught", "seen", "sync-after"));
        for (int i = 0; i + 1 < options.length; i += 2) m.options.put(options[i], options[i + 1]);
        m.join();
        return m;
    }

    /** What was shown to the player (chat and sounds) since joining. */
    public static List<String> shown() {
        return get().client.field_1724.shown;
    }

    /** Joins, waits a tick for Cobblemon's dex sync, then opens the Pokedex as Cobblemon's packet handler does. */
    public static PokedexGUI openPokedex(String... options) {
        Main m = join(options);
        m.tick();
        PokedexUIPacketHandler.INSTANCE.handle(new PokedexUIPacket(PokedexType.RED, null, null), m.client);
        return (PokedexGUI) m.client.field_1755;
    }

    /** Where the first drawn line starting with {@code start} landed on screen (after "=>" when the pose moved it). */
    public static double[] at(List<String> drawn, String start) {
        String line = drawn.stream().filter(l -> l.startsWith(start)).findFirst()
                .orElseThrow(() -> new AssertionError("not drawn: " + start + " in " + drawn));
        Matcher m = Pattern.compile("(?:=>|@) (-?\\d+(?:\\.\\d+)?),(-?\\d+(?:\\.\\d+)?)").matcher(line.substring(Math.max(0, line.indexOf("=>"))));
        if (!m.find()) throw new AssertionError("no position in " + line);
        return new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))};
    }
}
