// Stand-in for Minecraft's ItemStack: an item (by id) with its display name.
package net.minecraft;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_2960.method_60655("minecraft", "air"), "Air");

    final class_2960 id;
    private final class_1792 item;
    private final String description;

    /** Host side: a stack of the item registered under itemId (registered on first use). */
    public class_1799(class_2960 itemId, String description) {
        this.id = itemId;
        this.description = description;
        this.item = class_7923.field_41178.method_17966(itemId)
                .orElseGet(() -> class_2378.method_10230(class_7923.field_41178, itemId, new class_1792()));
    }

    public boolean method_7960() { return id.equals(field_8037.id); }

    public class_1792 method_7909() { return item; }

    public class_2561 method_7964() { return class_2561.method_43470(description); }
}
