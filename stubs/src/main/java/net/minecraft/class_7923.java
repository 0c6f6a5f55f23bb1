// Stand-in for Minecraft's Registries (the sound and item registries).
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_3414> field_41172 = new class_2378<>();
    public static final class_2378<class_1792> field_41178 = new class_2378<>();

    static {
        try {
            Class.forName("net.minecraft.class_3417"); // registers the sound events
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private class_7923() {}
}
