// Stand-in for Minecraft's BuiltBuffer: the finished vertices (x, y, z, r, g, b, a each).
package net.minecraft;

import java.util.List;

public record class_9801(List<float[]> vertices) {
}
