// Stand-in for Minecraft's ClientWorld: holds the entities the client sees.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    private final List<class_1297> entities = new ArrayList<>();

    @Override
    public boolean method_8608() { return true; }

    public Iterable<class_1297> method_18112() { return entities; }

    public void method_53875(class_1297 entity) { entities.add(entity); }
}
