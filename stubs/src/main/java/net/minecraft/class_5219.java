// Stand-in for Minecraft's SaveProperties.
package net.minecraft;

public record class_5219(String method_150) {
}
