// Stand-in for Minecraft's SimplePositioningWidget (places a widget inside a rect).
package net.minecraft;

public final class class_7843 {
    private class_7843() {}

    /** Centres the widget in the rect left,top,width,height. */
    public static void method_46442(class_8021 widget, int left, int top, int width, int height) {
        widget.method_46421(left + (int) ((width - widget.method_25368()) * 0.5f));
        widget.method_46419(top + (int) ((height - widget.method_25364()) * 0.5f));
    }
}
