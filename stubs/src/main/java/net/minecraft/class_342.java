// Stand-in for Minecraft's TextFieldWidget (edit box).
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public String method_1882() { return text; }

    public void method_1852(String text) {
        this.text = text.length() > 32 ? text.substring(0, 32) : text;
        if (changedListener != null) changedListener.accept(this.text);
    }

    public void method_1863(Consumer<String> listener) { this.changedListener = listener; }

    private boolean typing() { return field_22764 && method_25370(); }

    @Override public boolean method_25400(char chr, int modifiers) {
        if (!typing()) return false;
        // Always appends at the end: there is no cursor here, unlike the real widget, which
        // inserts at its cursor.
        if (chr >= ' ' && chr != 127 && text.length() < 32) method_1852(text + chr);
        return true;
    }

    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Backspace is the only key handled; the real widget also handles arrows, delete, home and
        // end.
        if (!typing() || keyCode != 259) return false;
        if (!text.isEmpty()) method_1852(text.substring(0, text.length() - 1));
        return true;
    }

    @Override protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        sprite(context, method_25370() ? "text_field_highlighted" : "text_field", field_22760, field_22758);
        context.method_51433(textRenderer, text, field_22760 + 4, field_22761 + (field_22759 - 8) / 2, 0xE0E0E0, true);
    }
}
