// Stand-in for Minecraft's DrawContext; records what is drawn instead of rasterising it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_332 {
    /** Every draw, in order, as a readable line (host side). Where the pose moves or scales a draw, its
     *  screen position follows after "=>" (and "xS" for a scale other than 1). */
    public final List<String> drawn = new ArrayList<>();
    private final class_4587 matrices = new class_4587();

    public class_332(class_310 client) {}

    public class_4587 method_51448() { return matrices; }

    /**
     * No-op here, because each draw is recorded at once; Minecraft flushes buffered draws.
     */
    public void method_51452() {}

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        // Corners stay as given; Minecraft swaps reversed ones before filling.
        drawn.add("fill " + x1 + "," + y1 + ".." + x2 + "," + y2 + " " + hex(color) + pose(x1, y1, x2, y2));
    }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        drawn.add("text \"" + text + "\" @ " + x + "," + y + " " + hex(color) + (shadow ? " shadow" : "") + pose(x, y));
        return x + font.method_1727(text);
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(font, text.getString(), x, y, color, shadow);
    }

    public void method_25300(class_327 font, String text, int centerX, int y, int color) {
        method_51433(font, text, centerX - font.method_1727(text) / 2, y, color, true);
    }

    public void method_51438(class_327 font, class_2561 text, int x, int y) {
        // Records the anchor point only; Minecraft offsets and clamps the tooltip box.
        drawn.add("tooltip \"" + text.getString() + "\" @ " + x + "," + y + pose(x, y));
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        method_25293(texture, x, y, width, height, u, v, width, height, texWidth, texHeight);
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int texWidth, int texHeight) {
        drawn.add("texture " + texture + " @ " + x + "," + y + " " + width + "x" + height
                + (u != 0 || v != 0 ? " uv " + num(u) + "," + num(v) : "") + pose(x, y, x + width, y + height));
    }

    public void method_51427(class_1799 stack, int x, int y) {
        drawn.add("item " + stack.id + "{" + stack.method_7964().getString() + "} @ " + x + "," + y + pose(x, y));
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        // Recorded only: later draws are not clipped and no scissor stack is kept, unlike
        // Minecraft.
        drawn.add("scissor " + x1 + "," + y1 + ".." + x2 + "," + y2);
    }

    public void method_44380() { drawn.add("scissor off"); }

    private static String hex(int color) {
        return (color >>> 24) != 0 ? String.format("#%08X", color) : String.format("#%06X", color);
    }

    private static String num(float f) {
        return f == Math.rint(f) ? String.valueOf((long) f) : String.format(Locale.ROOT, "%.2f", f);
    }

    private String pose(int... xy) {
        Matrix4f m = matrices.method_23760().method_23761();
        StringBuilder out = new StringBuilder();
        boolean moved = m.m00() != 1f;
        for (int i = 0; i < xy.length; i += 2) {
            Vector3f p = m.transformPosition(new Vector3f(xy[i], xy[i + 1], 0));
            moved |= Math.abs(p.x - xy[i]) > 1e-3 || Math.abs(p.y - xy[i + 1]) > 1e-3;
            out.append(i == 0 ? "" : "..").append(num(p.x)).append(',').append(num(p.y));
        }
        return !moved ? "" : " => " + out + (m.m00() != 1f ? " x" + num(m.m00()) : "");
    }
}
