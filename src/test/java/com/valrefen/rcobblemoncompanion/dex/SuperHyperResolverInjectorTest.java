/*
 * Checks that SuperHyperResolverInjector adds texture-only variations for a species' Super and
 * Hyper files to its Cobblemon resolver, once per species until the next scan. The added helper
 * reads the variations after a given index as aspect sets mapped to texture and model, and the
 * skin injector test reuses it.
 */
package com.valrefen.rcobblemoncompanion.dex;

import static com.valrefen.rcobblemoncompanion.dex.TestPacks.species;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cobblemon.mod.common.client.render.ModelAssetVariation;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.util.MiscUtilsKt;
import com.valrefen.rcobblemoncompanion.TestClient;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class SuperHyperResolverInjectorTest {
    /** What was added to the species' resolver after its first {@code from} variations: aspects to "texture model". */
    @SuppressWarnings("deprecation")
    static Map<Set<String>, String> added(String species, int from) {
        List<ModelAssetVariation> variations =
                VaryingModelRepository.INSTANCE.getVariations().get(MiscUtilsKt.cobblemonResource(species)).getVariations();
        // toMap throws if two added variations share an aspect set, and invoke(0F) reads the
        // texture the variation gives for a zero argument.
        return variations.subList(from, variations.size()).stream().collect(Collectors.toMap(
                ModelAssetVariation::getAspects, v -> v.getTexture().invoke(0F) + " " + v.getModel()));
    }

    @Test
    void addsTextureVariationsOncePerSpeciesUntilTheNextScan() {
        try {
            TestPacks.join("play.roanoke.network");
            SuperHyperResolverInjector.ensureInjected(species("bulbasaur"));
            String path = "cobblemon:textures/pokemon/0001_bulbasaur/bulbasaur_";
            // Bulbasaur gets plain Super, shiny Super from the female file and shiny Hyper, with
            // no model and no plain Hyper, because no file gives one.
            Map<Set<String>, String> expected = Map.of(
                    Set.of("super"), path + "super.png null",
                    Set.of("super", "shiny"), path + "female_shiny_super.png null",
                    Set.of("hyper", "shiny"), path + "shiny_hyper.png null");
            assertEquals(expected, added("bulbasaur", 2));
            SuperHyperResolverInjector.ensureInjected(species("bulbasaur"));
            // A second call in the same scan leaves exactly the three added entries.
            assertEquals(3, added("bulbasaur", 2).size());

            // Rejoining rescans, and the species is injected again.
            TestClient.join("server", "play.roanoke.network");
            SuperHyperResolverInjector.ensureInjected(species("bulbasaur"));
            // After the rejoin the first five variations are the two originals plus the earlier
            // three, and the same three are appended again.
            assertEquals(expected, added("bulbasaur", 5));

            SuperHyperResolverInjector.ensureInjected(species("eevee"));
            // Eevee's Super file is only in the non-Roanoke pack, so nothing is added.
            assertEquals(Map.of(), added("eevee", 2));
        } finally {
            TestPacks.done();
        }
    }
}
