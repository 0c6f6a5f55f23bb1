// Stand-in for Cobblemon's VaryingRenderableResolver: one species' variations and the models they use.
package com.cobblemon.mod.common.client.render;

import com.cobblemon.mod.common.client.render.models.blockbench.pose.Bone;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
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

    /** Host side (drawing a Pokemon): the value of the last variation whose aspects it has and that sets that value. */
    public <T> T resolve(Set<String> aspects, Function<ModelAssetVariation, T> value) {
        for (int i = variations.size() - 1; i >= 0; i--) {
            T found = aspects.containsAll(variations.get(i).getAspects()) ? value.apply(variations.get(i)) : null;
            if (found != null) return found;
        }
        return null;
    }
}
