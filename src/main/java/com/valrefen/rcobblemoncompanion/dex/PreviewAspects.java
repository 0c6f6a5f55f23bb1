/*
 * Builds the aspect set used to preview a species. It copies the base aspects and strips every
 * aspect of every tier of the species' registered special skins. Then it either applies the
 * selected special skin in place of shiny, super and hyper, or hands the set to the super/hyper
 * state.
 */
package com.valrefen.rcobblemoncompanion.dex;

import com.cobblemon.mod.common.pokemon.Species;
import com.valrefen.rcobblemoncompanion.dex.state.SpecialSkinState;
import com.valrefen.rcobblemoncompanion.dex.state.SuperHyperState;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class PreviewAspects {

    private PreviewAspects() {}

    public static Set<String> compute(Species species, Set<String> baseAspects) {
        // The input set is copied, so the removals and additions below never alter the caller's
        // set.
        Set<String> aspects = new HashSet<>(baseAspects);

        // Clears every tier's aspect of each skin, so only the current selection below can add a
        // skin aspect back.
        for (SpecialSkinRegistry.SkinEntry entry : SpecialSkinRegistry.getSkins(species)) {
            for (SpecialSkinRegistry.Tier tier : SpecialSkinRegistry.Tier.values()) {
                if (entry.has(tier)) {
                    aspects.remove(entry.aspectFor(tier));
                }
            }
        }

        if (SpecialSkinState.isActive()) {
            aspects.remove("shiny");
            aspects.remove("super");
            aspects.remove("hyper");

            String selected = SpecialSkinState.getSelected();
            SpecialSkinRegistry.SkinEntry entry = SpecialSkinRegistry.findByAspect(species, selected);
            // A selected aspect that is not a registered skin of this species is added as it
            // stands, with no extra required aspects.
            if (entry != null) {
                SpecialSkinRegistry.Tier tier = entry.tierForAspect(selected);
                aspects.addAll(entry.requiredAspects(tier));
            } else {
                aspects.add(selected);
            }
        } else {
            // The result is reassigned because applyToAspects returns a set rather than being
            // relied on to edit this one.
            aspects = SuperHyperState.applyToAspects(aspects);
        }

        return aspects;
    }
}
