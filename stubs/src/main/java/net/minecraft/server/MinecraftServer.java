// Stand-in for Minecraft's integrated server: a singleplayer world's save folder and name.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.class_5218;
import net.minecraft.class_5219;

/**
 * Save paths resolve under the constructor's folder, and method_3816 always returns false.
 */
public class MinecraftServer {
    private final Path saveDir;
    private final class_5219 properties;

    public MinecraftServer(Path saveDir, String levelName) {
        this.saveDir = saveDir;
        this.properties = new class_5219(levelName);
    }

    public boolean method_3816() { return false; }
    public Path method_27050(class_5218 path) { return saveDir.resolve(path.relativePath()).normalize(); }
    public class_5219 method_27728() { return properties; }
}
