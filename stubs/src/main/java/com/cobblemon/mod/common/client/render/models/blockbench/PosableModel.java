// Stand-in for Cobblemon's PosableModel: a poser built around a model's root bone.
package com.cobblemon.mod.common.client.render.models.blockbench;

import com.cobblemon.mod.common.client.render.models.blockbench.pose.Bone;

public class PosableModel {
    public PosableModel(Bone rootPart) {}

    public void initializeLocatorAccess() {}

    public void registerPoses() {}
}
