// Stand-in for Minecraft's ClickEvent.
package net.minecraft;

public class class_2558 {
    private final String value;

    /**
     * The action is dropped here; Minecraft keeps it.
     */
    public class_2558(class_2559 action, String value) { this.value = value; }

    public String method_10844() { return value; }

    public enum class_2559 { field_11750 }
}
