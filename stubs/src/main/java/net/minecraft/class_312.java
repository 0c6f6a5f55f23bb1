// Stand-in for Minecraft's Mouse: the pointer position in window pixels.
package net.minecraft;

public class class_312 {
    private double x, y;

    public double method_1603() { return x; }
    public double method_1604() { return y; }

    /** Host side: moves the pointer (window pixels, i.e. GUI coordinates times the scale factor). */
    public void setPosition(double x, double y) { this.x = x; this.y = y; }
}
