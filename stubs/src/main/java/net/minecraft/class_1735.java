// Stand-in for Minecraft's Slot.
package net.minecraft;

public class class_1735 {
    private class_1799 stack;

    public class_1735(class_1799 stack) { this.stack = stack; }

    public class_1799 method_7677() { return stack; }
    /**
     * Only stores it; Minecraft's Slot writes its inventory.
     */
    public void method_7673(class_1799 stack) { this.stack = stack; }
}
