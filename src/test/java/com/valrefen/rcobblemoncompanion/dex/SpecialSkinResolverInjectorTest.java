/*
 * Checks that SpecialSkinResolverInjector adds one Cobblemon model variation per skin aspect set
 * to a species' resolver, using the skin's texture and its own model only when that model was
 * loaded and has the bones the species' poser needs. Injection happens once per species per scan:
 * a repeat call adds nothing, while rejoining Roanoke allows the same variations to be added
 * again.
 */
package com.valrefen.rcobblemoncompanion.dex;

import static com.valrefen.rcobblemoncompanion.dex.SuperHyperResolverInjectorTest.added;
import static com.valrefen.rcobblemoncompanion.dex.TestPacks.species;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.util.MiscUtilsKt;
import com.valrefen.rcobblemoncompanion.TestClient;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SpecialSkinResolverInjectorTest {
    @SuppressWarnings("deprecation")
    static Set<String> models(String species) {
        // Collects the ids of every model registered in the species' variation set, which shows
        // whether a skin model was added.
        return VaryingModelRepository.INSTANCE.getVariations().get(MiscUtilsKt.cobblemonResource(species))
                .getModels().keySet().stream().map(Object::toString).collect(java.util.stream.Collectors.toSet());
    }

    @Test
    void addsSkinVariationsLeavingOutModelsThatAreNotLoadedOrDoNotFitThePoser() {
        try {
            TestPacks.join("play.roanoke.network");
            SpecialSkinResolverInjector.ensureInjected(species("charizard"));
            String path = "cobblemon:textures/pokemon/0006_charizard/charizard_";
            // The Mega model lacks the bone the charizard poser needs, so the Mega skin keeps the base model.
            Map<Set<String>, String> expected = Map.of(
                    Set.of("festive"), path + "festive.png cobblemon:charizard_festive.geo",
                    Set.of("festive", "mega"), path + "mega_x_festive.png null",
                    Set.of("festive_shiny", "shiny"), path + "festive_shiny.png null",
                    Set.of("pumpkin", "mega"), path + "mega_x_pumpkin.png null");
            // The first two variations belong to the species before injection, so only what
            // follows is compared.
            assertEquals(expected, added("charizard", 2));
            // Only the festive model is registered; the rejected Mega model is not added.
            assertEquals(Set.of("cobblemon:charizard.geo", "cobblemon:charizard_festive.geo"), models("charizard"));
            SpecialSkinResolverInjector.ensureInjected(species("charizard"));
            // A second call in the same scan appends nothing, so four variations still follow the
            // first two.
            assertEquals(4, added("charizard", 2).size());
            TestClient.join("server", "play.roanoke.network");
            SpecialSkinResolverInjector.ensureInjected(species("charizard"));
            // The rejoin rescans, so the same four are appended after the six already present.
            assertEquals(expected, added("charizard", 6));

            // Cobblemon could not load the Alolan model, so that skin keeps the base model too.
            SpecialSkinResolverInjector.ensureInjected(species("vulpix"));
            assertEquals(Map.of(
                    Set.of("alolan_winter", "alolan"), "cobblemon:textures/pokemon/0037_vulpix/vulpix_alola_winter.png null",
                    Set.of("winter_super", "shiny"), "cobblemon:textures/pokemon/0037_vulpix/vulpix_winter_super.png null"),
                    added("vulpix", 2));
            assertEquals(Set.of("cobblemon:vulpix.geo"), models("vulpix"));
        } finally {
            TestPacks.done();
        }
    }
}
