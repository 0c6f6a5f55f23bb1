// Stand-in for Minecraft's Camera.
package net.minecraft;

public class class_4184 {
    private final class_243 pos;

    /** Host side: a camera at x, y, z. */
    public class_4184(double x, double y, double z) { this.pos = new class_243(x, y, z); }

    public class_243 method_19326() { return pos; }
}
