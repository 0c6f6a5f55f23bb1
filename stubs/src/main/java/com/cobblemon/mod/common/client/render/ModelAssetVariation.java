// Stand-in for Cobblemon's ModelAssetVariation: which poser/model/texture to use for a set of aspects.
package com.cobblemon.mod.common.client.render;

import java.util.List;
import java.util.Set;
import kotlin.jvm.functions.Function1;
import net.minecraft.class_2960;

public class ModelAssetVariation {
    private final Set<String> aspects;
    private final class_2960 poser, animations, model;
    private final Function1<Float, class_2960> texture;
    private final List<class_2960> layers;
    /**
     * No getter reads animations, layers or modelScale in this stub; Cobblemon's class exposes
     * them.
     */
    private final Float modelScale;

    public ModelAssetVariation(Set<String> aspects, class_2960 poser, class_2960 animations, class_2960 model,
                               Function1<Float, class_2960> texture, List<class_2960> layers, Float modelScale) {
        this.aspects = aspects;
        this.poser = poser;
        this.animations = animations;
        this.model = model;
        this.texture = texture;
        this.layers = layers;
        this.modelScale = modelScale;
    }

    public Set<String> getAspects() { return aspects; }
    public class_2960 getPoser() { return poser; }
    public class_2960 getModel() { return model; }
    public Function1<Float, class_2960> getTexture() { return texture; }
}
