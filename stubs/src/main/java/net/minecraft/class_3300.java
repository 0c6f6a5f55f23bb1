// Stand-in for Minecraft's ResourceManager.
package net.minecraft;

import java.util.stream.Stream;

public interface class_3300 {
    Stream<class_3262> method_29213();
}
