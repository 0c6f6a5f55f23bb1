// Stand-in for Cobblemon's PosableModel: a poser built around a model's root bone.
package com.cobblemon.mod.common.client.render.models.blockbench;

import com.cobblemon.mod.common.client.render.models.blockbench.pose.Bone;

public class PosableModel {
    private final Bone rootPart;

    public PosableModel(Bone rootPart) { this.rootPart = rootPart; }

    public Bone getRootPart() { return rootPart; }

    public void initializeLocatorAccess() {}

    public void registerPoses() {}
}
