// Stand-in for Minecraft's PlayerEntity.
package net.minecraft;

public abstract class class_1657 extends class_1297 {
    /** The player's own inventory menu, id 0. */
    public final class_1703 field_7498 = new class_1703(0, java.util.List.of());
    public class_1703 field_7512 = field_7498;

    protected class_1657(class_1937 world) { super(world); }
}
