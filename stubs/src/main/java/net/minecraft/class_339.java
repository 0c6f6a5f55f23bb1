// Stand-in for Minecraft's ClickableWidget.
package net.minecraft;

import java.util.function.Consumer;

public abstract class class_339 implements class_364, class_4068, class_8021 {
    protected int field_22760, field_22761, field_22758, field_22759;
    public boolean field_22763 = true, field_22764 = true;
    protected boolean field_22762;
    private boolean focused;
    private class_2561 message;
    private class_7919 tooltip;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        field_22760 = x; field_22761 = y; field_22758 = width; field_22759 = height; this.message = message;
    }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        field_22762 = mouseX >= field_22760 && mouseY >= field_22761 && mouseX < field_22760 + field_22758 && mouseY < field_22761 + field_22759;
        method_48579(context, mouseX, mouseY, delta);
        if (field_22762 && tooltip != null) context.method_51438(class_310.method_1551().field_1772, tooltip.text(), mouseX, mouseY);
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    protected void method_25348(double mouseX, double mouseY) {}
    protected void method_25349(double mouseX, double mouseY, double dx, double dy) {}

    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0 || !method_25405(mouseX, mouseY)) return false;
        // No click sound plays here, unlike Minecraft.
        method_25348(mouseX, mouseY);
        return true;
    }

    @Override public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        if (button != 0) return false;
        method_25349(mouseX, mouseY, dx, dy);
        return true;
    }

    /**
     * No release callback here; Minecraft calls onRelease for button 0.
     */
    @Override public boolean method_25406(double mouseX, double mouseY, int button) { return button == 0; }

    @Override public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= field_22760 && mouseY >= field_22761
                && mouseX < field_22760 + field_22758 && mouseY < field_22761 + field_22759;
    }

    @Override public void method_25365(boolean focused) { this.focused = focused; }
    @Override public boolean method_25370() { return focused; }
    @Override public void method_46421(int x) { field_22760 = x; }
    @Override public void method_46419(int y) { field_22761 = y; }
    @Override public int method_46426() { return field_22760; }
    @Override public int method_46427() { return field_22761; }
    @Override public int method_25368() { return field_22758; }
    @Override public int method_25364() { return field_22759; }
    @Override public void method_48206(Consumer<class_339> consumer) { consumer.accept(this); }

    public void method_25355(class_2561 message) { this.message = message; }
    public class_2561 method_25369() { return message; }
    public void method_47400(class_7919 tooltip) { this.tooltip = tooltip; }

    /** Draws one of the widget sprites (by id) over the given rect, as the stand-in's widgets look. */
    protected void sprite(class_332 context, String name, int x, int width) {
        // Drawn as one plain texture; Minecraft draws a nine-sliced GUI sprite.
        context.method_25290(class_2960.method_60655("minecraft", "textures/gui/sprites/widget/" + name + ".png"),
                x, field_22761, 0, 0, width, field_22759, width, field_22759);
    }

    /** Draws the widget's message centred on it. */
    protected void label(class_332 context) {
        class_327 font = class_310.method_1551().field_1772;
        context.method_51439(font, message, field_22760 + (field_22758 - font.method_27525(message)) / 2,
                field_22761 + (field_22759 - 8) / 2, field_22763 ? 0xFFFFFF : 0xA0A0A0, true);
    }
}
