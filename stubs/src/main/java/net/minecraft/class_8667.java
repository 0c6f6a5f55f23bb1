// Stand-in for Minecraft's DirectionalLayoutWidget (here: a vertical stack, children left-aligned).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class class_8667 implements class_8021 {
    private final List<class_8021> children = new ArrayList<>();
    private int x, y, width, height, spacing;

    public static class_8667 method_52741() { return new class_8667(); }

    public class_8667 method_52735(int spacing) { this.spacing = spacing; return this; }

    public <T extends class_8021> T method_52736(T child) { children.add(child); return child; }

    public void method_48222() {
        int cy = y, w = 0;
        for (class_8021 c : children) {
            c.method_46421(x);
            c.method_46419(cy);
            cy += c.method_25364() + spacing;
            w = Math.max(w, c.method_25368());
        }
        width = w;
        height = children.isEmpty() ? 0 : cy - spacing - y;
    }

    /** Moving the layout carries its children along by the same amount. */
    @Override public void method_46421(int x) { for (class_8021 c : children) c.method_46421(c.method_46426() + x - this.x); this.x = x; }
    @Override public void method_46419(int y) { for (class_8021 c : children) c.method_46419(c.method_46427() + y - this.y); this.y = y; }
    @Override public int method_46426() { return x; }
    @Override public int method_46427() { return y; }
    @Override public int method_25368() { return width; }
    @Override public int method_25364() { return height; }
    @Override public void method_48206(Consumer<class_339> consumer) { children.forEach(c -> c.method_48206(consumer)); }
}
