// Stand-in for Minecraft's Item (its id lives in the item registry).
package net.minecraft;

public class class_1792 {
}
