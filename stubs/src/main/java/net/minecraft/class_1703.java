// Stand-in for Minecraft's ScreenHandler: a container menu with its id, slots and revision.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1703 {
    public final int field_7763;
    public final List<class_1735> field_7761 = new ArrayList<>();
    private int revision;

    public class_1703(int syncId, List<class_1799> stacks) {
        this.field_7763 = syncId;
        for (class_1799 stack : stacks) field_7761.add(new class_1735(stack));
    }

    public class_1735 method_7611(int index) { return field_7761.get(index); }
    public int method_37421() { return revision; }

    /** The server's update of the slots, which moves the revision on. */
    public void setStacks(List<class_1799> stacks) {
        for (int i = 0; i < stacks.size(); i++) field_7761.get(i).method_7673(stacks.get(i));
        revision++;
    }
}
