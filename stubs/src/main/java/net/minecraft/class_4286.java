// Stand-in for Minecraft's CheckboxWidget.
package net.minecraft;

public class class_4286 extends class_339 {
    private final class_327 textRenderer;
    private final Callback callback;
    private boolean checked;

    class_4286(class_2561 message, class_327 textRenderer, boolean checked, Callback callback) {
        super(0, 0, 17 + 4 + textRenderer.method_27525(message), 17, message);
        this.textRenderer = textRenderer; this.checked = checked; this.callback = callback;
    }

    public static Builder method_54787(class_2561 message, class_327 textRenderer) { return new Builder(message, textRenderer); }

    public boolean method_20372() { return checked; }

    /**
     * Only a click toggles this checkbox; the real one also toggles on Enter or Space while
     * focused.
     */
    @Override protected void method_25348(double mouseX, double mouseY) {
        checked = !checked;
        if (callback != null) callback.onValueChange(this, checked);
    }

    @Override protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        sprite(context, checked ? "checkbox_selected" : "checkbox", field_22760, 17);
        context.method_51439(textRenderer, method_25369(), field_22760 + 21, field_22761 + 4, field_22763 ? 0xE0E0E0 : 0xA0A0A0, true);
    }

    @FunctionalInterface
    public interface Callback { void onValueChange(class_4286 checkbox, boolean checked); }

    public static class Builder {
        private final class_2561 message;
        private final class_327 textRenderer;
        private boolean checked;
        private Callback callback;

        Builder(class_2561 message, class_327 textRenderer) { this.message = message; this.textRenderer = textRenderer; }
        public Builder method_54794(boolean checked) { this.checked = checked; return this; }
        public Builder method_54791(Callback callback) { this.callback = callback; return this; }
        public class_4286 method_54788() { return new class_4286(message, textRenderer, checked, callback); }
    }
}
