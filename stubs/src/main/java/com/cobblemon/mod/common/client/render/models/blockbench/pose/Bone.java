// Stand-in for Cobblemon's Bone: the root of a loaded model, named by the model's id.
package com.cobblemon.mod.common.client.render.models.blockbench.pose;

import net.minecraft.class_2960;

public class Bone {
    private final class_2960 model;

    public Bone(class_2960 model) { this.model = model; }

    public class_2960 getModel() { return model; }
}
