// Stand-in for Cobblemon's VaryingRenderableResolver: one species' variations and the models they use.
package com.cobblemon.mod.common.client.render;

import com.cobblemon.mod.common.client.render.models.blockbench.pose.Bone;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_2960;

public class VaryingRenderableResolver {
    private final class_2960 name;
    private final VaryingModelRepository repository;
    private final List<ModelAssetVariation> variations = new ArrayList<>();
    private final Map<class_2960, Bone> models = new HashMap<>();

    public VaryingRenderableResolver(class_2960 name, VaryingModelRepository repository) {
        this.name = name;
        this.repository = repository;
    }

    public class_2960 getName() { return name; }
    public VaryingModelRepository getRepository() { return repository; }
    public List<ModelAssetVariation> getVariations() { return variations; }
    public Map<class_2960, Bone> getModels() { return models; }
}
