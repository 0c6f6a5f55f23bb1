// Stand-in for Minecraft's SoundEvents (the ones the mod names), registered in the sound registry.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14627 = register("entity.experience_orb.pickup");
    public static final class_3414 field_14709 = register("entity.player.levelup");
    public static final class_6880.class_6883<class_3414> field_14793 = new class_6880.class_6883<>(register("block.note_block.bell"));
    public static final class_3414 field_14833 = register("block.anvil.land");
    public static final class_6880.class_6883<class_3414> field_14622 = new class_6880.class_6883<>(register("block.note_block.pling"));
    public static final class_3414 field_14703 = register("block.beacon.activate");
    public static final class_3414 field_14917 = register("entity.firework_rocket.blast");

    private class_3417() {}

    private static class_3414 register(String path) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }
}
