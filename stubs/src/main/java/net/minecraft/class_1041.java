// Stand-in for Minecraft's Window: scaled GUI size and scale factor.
package net.minecraft;

public final class class_1041 {
    private final int scaledWidth, scaledHeight;
    private final double scaleFactor;

    public class_1041(int scaledWidth, int scaledHeight, double scaleFactor) {
        this.scaledWidth = scaledWidth; this.scaledHeight = scaledHeight; this.scaleFactor = scaleFactor;
    }

    public int method_4486() { return scaledWidth; }
    public int method_4502() { return scaledHeight; }
    public double method_4495() { return scaleFactor; }
    /**
     * Derived from the scaled size here; Minecraft derives it the other way.
     */
    public int method_4480() { return (int) Math.round(scaledWidth * scaleFactor); }
    public int method_4507() { return (int) Math.round(scaledHeight * scaleFactor); }
}
