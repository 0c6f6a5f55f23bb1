// Stand-in for Minecraft's BufferRenderer: records each drawn quad instead of drawing it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class class_286 {
    /** Every drawn quad as "quad (x,y,z) (x,y,z) (x,y,z) (x,y,z) #AARRGGBB", until the start drains it. */
    private static final List<String> drawnQuads = new ArrayList<>();

    private class_286() {}

    /** Host side: the quads drawn since the last call (and forgets them). */
    public static List<String> drainDrawn() {
        List<String> out = new ArrayList<>(drawnQuads);
        drawnQuads.clear();
        return out;
    }

    public static void method_43433(class_9801 buffer) {
        List<float[]> vs = buffer.vertices();
        for (int i = 0; i + 3 < vs.size(); i += 4) {
            StringBuilder sb = new StringBuilder("quad");
            for (int k = 0; k < 4; k++) {
                float[] v = vs.get(i + k);
                sb.append(String.format(Locale.ROOT, " (%.2f,%.2f,%.2f)", v[0], v[1], v[2]));
            }
            float[] c = vs.get(i);
            sb.append(String.format(" #%02X%02X%02X%02X", Math.round(c[6] * 255), Math.round(c[3] * 255), Math.round(c[4] * 255), Math.round(c[5] * 255)));
            drawnQuads.add(sb.toString());
        }
    }
}
