// Stand-in for Fabric Loader's FabricLoader.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public interface FabricLoader {
    static FabricLoader getInstance() { return Host.INSTANCE; }

    Path getGameDir();

    Path getConfigDir();

    boolean isModLoaded(String id);

    /** Host side: the start sets the game directory (config dir is its "config") before entrypoints run. */
    static void setGameDir(Path dir) { Host.INSTANCE.gameDir = dir.toAbsolutePath().normalize(); }

    /** Host side: the ids of the loaded mods, set before entrypoints run. */
    static void setLoadedMods(Collection<String> ids) { Host.INSTANCE.mods.clear(); Host.INSTANCE.mods.addAll(ids); }

    final class Host implements FabricLoader {
        static final Host INSTANCE = new Host();
        private volatile Path gameDir = Path.of("").toAbsolutePath();
        private final Set<String> mods = new CopyOnWriteArraySet<>();

        @Override public Path getGameDir() { return gameDir; }
        @Override public Path getConfigDir() { return gameDir.resolve("config"); }
        @Override public boolean isModLoaded(String id) { return mods.contains(id); }
    }
}
