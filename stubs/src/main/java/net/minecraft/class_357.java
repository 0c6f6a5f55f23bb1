// Stand-in for Minecraft's SliderWidget.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    protected abstract void method_25346();
    protected abstract void method_25344();

    private void setValueFromMouse(double mouseX) {
        double old = field_22753;
        field_22753 = Math.max(0.0, Math.min(1.0, (mouseX - (field_22760 + 4)) / (field_22758 - 8)));
        if (old != field_22753) method_25344();
        method_25346();
    }

    /**
     * Only the mouse moves this slider; the real one also steps with the left and right arrow
     * keys.
     */
    @Override protected void method_25348(double mouseX, double mouseY) { setValueFromMouse(mouseX); }
    @Override protected void method_25349(double mouseX, double mouseY, double dx, double dy) { setValueFromMouse(mouseX); }

    @Override protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        sprite(context, "slider", field_22760, field_22758);
        sprite(context, "slider_handle", field_22760 + (int) (field_22753 * (field_22758 - 8)), 8);
        label(context);
    }
}
