// Stand-in for Minecraft's TextRenderer: a plain fixed-width font (6 px a character, 9 px high).
package net.minecraft;

public class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * 6; }

    public int method_27525(class_2561 text) { return method_1727(text.getString()); }
}
