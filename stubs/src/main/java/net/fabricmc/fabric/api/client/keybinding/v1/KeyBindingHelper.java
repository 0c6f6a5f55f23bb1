// Stand-in for Fabric API's KeyBindingHelper.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {}

    /** The key binding keeps its own registry (class_304); this hands it back as Fabric does. */
    public static class_304 registerKeyBinding(class_304 keyBinding) { return keyBinding; }
}
