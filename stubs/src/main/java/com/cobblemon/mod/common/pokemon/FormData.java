// Stand-in for Cobblemon's FormData: a species form's name, aspects and male ratio (-1 genderless).
package com.cobblemon.mod.common.pokemon;

import java.util.List;

public class FormData {
    private final String name;
    private final List<String> aspects;
    private final float maleRatio;

    public FormData(String name, List<String> aspects, float maleRatio) {
        this.name = name;
        this.aspects = aspects != null ? List.copyOf(aspects) : List.of();
        this.maleRatio = maleRatio;
    }

    public String getName() { return name; }
    public List<String> getAspects() { return aspects; }
    public float getMaleRatio() { return maleRatio; }
}
