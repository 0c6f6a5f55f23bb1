// Stand-in for Minecraft's Entity.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid = UUID.randomUUID();
    private final class_1937 world;
    private double x, y, z;
    private byte flags;

    public class_1297(class_1937 world) {
        this.world = world;
    }

    public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public float method_17682() { return 1.0f; }
    public UUID method_5667() { return uuid; }
    /** Nothing here removes an entity, so every one the world holds is alive. */
    public boolean method_5805() { return true; }
    public class_1937 method_37908() { return world; }
    public void method_5773() {}

    protected void method_5729(int index, boolean value) {
        flags = (byte) (value ? flags | 1 << index : flags & ~(1 << index));
    }

    public boolean method_5851() { return (flags & 1 << 6) != 0; }

    /** Team color of the glow outline; white without a team. */
    public int method_22861() { return 0xFFFFFF; }

    public void method_5783(class_3414 sound, float volume, float pitch) {}
}
