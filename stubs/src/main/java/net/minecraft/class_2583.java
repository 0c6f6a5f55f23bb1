// Stand-in for Minecraft's Style (immutable: each with-method returns a new style).
package net.minecraft;

/**
 * Styles compare by identity here, while Minecraft's Style compares by value.
 */
public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null);

    private final Integer color;
    private final Boolean bold, italic;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;
    private final class_2960 font;

    private class_2583(Integer color, Boolean bold, Boolean italic, class_2558 click, class_2568 hover, class_2960 font) {
        this.color = color; this.bold = bold; this.italic = italic; this.clickEvent = click; this.hoverEvent = hover; this.font = font;
    }

    public class_2583 method_10977(class_124 color) { return method_36139(color.color); }

    public class_2583 method_36139(int rgb) { return new class_2583(rgb, bold, italic, clickEvent, hoverEvent, font); }

    public class_2583 method_10982(Boolean bold) { return new class_2583(color, bold, italic, clickEvent, hoverEvent, font); }

    public class_2583 method_10958(class_2558 click) { return new class_2583(color, bold, italic, click, hoverEvent, font); }

    public class_2583 method_10949(class_2568 hover) { return new class_2583(color, bold, italic, clickEvent, hover, font); }

    public class_2583 method_27704(class_2960 font) { return new class_2583(color, bold, italic, clickEvent, hoverEvent, font); }

    public class_2558 method_10970() { return clickEvent; }

    /**
     * Only the two colourless codes set bold or italic here; every other code sets its colour,
     * unlike Minecraft, which also handles underline and the other codes.
     */
    class_2583 with(class_124 f) {
        if (f == class_124.field_1067) return method_10982(true);
        if (f == class_124.field_1056) return new class_2583(color, bold, true, clickEvent, hoverEvent, font);
        return method_36139(f.color);
    }
}
