// Stand-in for Minecraft's ParentElement (an element holding children).
package net.minecraft;

import java.util.List;

public interface class_4069 extends class_364 {
    List<? extends class_364> method_25396();
    class_364 method_25399();
    void method_25395(class_364 focused);
    boolean method_25397();
    void method_25398(boolean dragging);

    private class_364 hovered(double x, double y) {
        for (class_364 e : method_25396()) if (e.method_25405(x, y)) return e;
        return null;
    }

    @Override default boolean method_25402(double x, double y, int button) {
        for (class_364 e : method_25396()) {
            if (e.method_25402(x, y, button)) {
                method_25395(e);
                if (button == 0) method_25398(true);
                return true;
            }
        }
        return false;
    }

    @Override default boolean method_25406(double x, double y, int button) {
        if (button == 0 && method_25397()) {
            method_25398(false);
            if (method_25399() != null) return method_25399().method_25406(x, y, button);
        }
        class_364 e = hovered(x, y);
        return e != null && e.method_25406(x, y, button);
    }

    @Override default boolean method_25403(double x, double y, int button, double dx, double dy) {
        return method_25399() != null && method_25397() && button == 0 && method_25399().method_25403(x, y, button, dx, dy);
    }

    @Override default boolean method_25401(double x, double y, double sx, double sy) {
        class_364 e = hovered(x, y);
        return e != null && e.method_25401(x, y, sx, sy);
    }

    @Override default boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return method_25399() != null && method_25399().method_25404(keyCode, scanCode, modifiers);
    }

    @Override default boolean method_25400(char chr, int modifiers) {
        return method_25399() != null && method_25399().method_25400(chr, modifiers);
    }

    @Override default void method_25365(boolean focused) { if (!focused) method_25395(null); }
    @Override default boolean method_25370() { return method_25399() != null; }
}
