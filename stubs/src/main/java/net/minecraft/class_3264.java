// Stand-in for Minecraft's ResourceType (the client side only: files under assets/).
package net.minecraft;

public enum class_3264 {
    field_14188("assets");

    final String directory;

    class_3264(String directory) { this.directory = directory; }
}
