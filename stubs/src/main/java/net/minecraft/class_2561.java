// Stand-in for Minecraft's Text.
package net.minecraft;

import java.util.List;

public interface class_2561 {
    static class_5250 method_43470(String literal) { return new class_5250(literal); }

    static class_5250 method_43473() { return new class_5250(""); }

    /** The whole plain text: own content followed by every sibling's. */
    String getString();

    List<class_2561> method_10855();

    class_2583 method_10866();

    class_5250 method_27661();
}
