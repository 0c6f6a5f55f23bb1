// Stand-in for Cobblemon's Bone: the root of a loaded model, named by the model's id, with its top bones' names.
package com.cobblemon.mod.common.client.render.models.blockbench.pose;

import java.util.NoSuchElementException;
import java.util.Set;
import net.minecraft.class_2960;

public class Bone {
    private final class_2960 model;
    private final Set<String> children;

    public Bone(class_2960 model, Set<String> children) {
        this.model = model;
        this.children = children;
    }

    public class_2960 getModel() { return model; }

    /** The named part; a poser built around a skeleton without it fails here. */
    public Bone getChild(String name) {
        if (!children.contains(name)) throw new NoSuchElementException("Can't find part " + name + " in " + model);
        return new Bone(model, Set.of());
    }
}
