// Stand-in for Minecraft's KeyBinding: every binding registers itself and counts its presses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private final String translationKey;
    private final int code;
    private final String category;
    private int timesPressed;

    public class_304(String translationKey, int code, String category) {
        this.translationKey = translationKey;
        this.code = code;
        this.category = category;
        ALL.add(this);
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** A key press reaching the bound keys. */
    public static void onKeyPressed(int code) {
        for (class_304 key : ALL) {
            if (key.code == code) key.timesPressed++;
        }
    }
}
