// Stand-in for Cobblemon's ParentWidget: a widget holding child widgets that get its clicks.
package com.cobblemon.mod.common.api.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4069;

public abstract class ParentWidget extends class_339 implements class_4069 {
    private final List<class_364> children = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;

    protected ParentWidget(int x, int y, int width, int height, class_2561 message) { super(x, y, width, height, message); }

    protected void addWidget(class_364 widget) { children.add(widget); }

    @Override public List<? extends class_364> method_25396() { return children; }
    @Override public class_364 method_25399() { return focused; }
    @Override public void method_25395(class_364 element) { focused = element; }
    @Override public boolean method_25397() { return dragging; }
    @Override public void method_25398(boolean dragging) { this.dragging = dragging; }

    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        return class_4069.super.method_25402(mouseX, mouseY, button);
    }
}
