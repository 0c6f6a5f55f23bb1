// Stand-in for Minecraft's ClickSlotC2SPacket.
package net.minecraft;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

/**
 * Holds fields only; no byte encoding, unlike Minecraft's packet.
 */
public record class_2813(int method_12194, int method_37440, int method_12192, int method_12193,
        class_1713 method_12195, class_1799 method_12190, Int2ObjectMap<class_1799> method_12189)
        implements class_2596<Object> {
}
