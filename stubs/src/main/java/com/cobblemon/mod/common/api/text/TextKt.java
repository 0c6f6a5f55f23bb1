// Stand-in for Cobblemon's text helpers (TextKt).
package com.cobblemon.mod.common.api.text;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

public final class TextKt {
    private TextKt() {}

    public static class_5250 text(String string) { return class_2561.method_43470(string); }

    public static class_5250 bold(class_5250 text) { return text.method_27692(class_124.field_1067); }
}
