// Stand-in for Minecraft's ClientPlayerEntity: chat and sounds shown to the player are printed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_746 extends class_1657 {
    public final class_634 field_3944;
    /** What was shown to the player, in order, for the start and for tests. */
    public final List<String> shown = new ArrayList<>();

    public class_746(class_638 world, class_634 networkHandler) {
        super(world);
        this.field_3944 = networkHandler;
    }

    public void method_7353(class_2561 message, boolean overlay) { show("[chat] " + describe(message)); }
    public void method_43496(class_2561 message) { method_7353(message, false); }

    @Override
    public void method_5783(class_3414 sound, float volume, float pitch) { show("[sound] " + sound.method_14833()); }

    public void method_7346() {
        field_3944.server().onClose(this, field_7512);
        field_7512 = field_7498;
    }

    private void show(String line) {
        shown.add(line);
        System.out.println(line);
    }

    /** The text's string, each part with a click event followed by its command in parentheses. */
    public static String describe(class_2561 text) {
        StringBuilder rest = new StringBuilder();
        int restLength = 0;
        for (class_2561 sibling : text.method_10855()) {
            rest.append(describe(sibling));
            restLength += sibling.getString().length();
        }
        String all = text.getString();
        class_2558 click = text.method_10866().method_10970();
        return all.substring(0, all.length() - restLength)
            + (click != null ? " (" + click.method_10844() + ")" : "") + rest;
    }
}
