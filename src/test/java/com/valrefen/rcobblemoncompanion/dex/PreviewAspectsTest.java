/*
 * Checks how PreviewAspects.compute builds the aspect set for a Pokemon preview from the current
 * SuperHyperState mode and SpecialSkinState selection, with the test packs loaded so that
 * charizard has skins.
 */
package com.valrefen.rcobblemoncompanion.dex;

import static com.valrefen.rcobblemoncompanion.dex.TestPacks.species;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cobblemon.mod.common.pokemon.Species;
import com.valrefen.rcobblemoncompanion.dex.state.SpecialSkinState;
import com.valrefen.rcobblemoncompanion.dex.state.SuperHyperState;

import java.util.Set;

import org.junit.jupiter.api.Test;

class PreviewAspectsTest {
    @Test
    void skinSelectionOrModeDecidesThePreviewAspects() {
        try {
            TestPacks.join("play.roanoke.network");
            Species charizard = species("charizard");
            // The set mixes the skin aspect festive_shiny with shiny and mega; with SUPER mode the
            // skin aspect goes and super is added, and with the mode reset shiny goes as well,
            // leaving only mega.
            Set<String> base = Set.of("festive_shiny", "shiny", "mega");
            // A skin aspect left on the Pokemon is dropped, and the mode's aspects are laid on.
            SuperHyperState.setMode(SuperHyperState.Mode.SUPER);
            assertEquals(Set.of("mega", "shiny", "super"), PreviewAspects.compute(charizard, base));
            SuperHyperState.reset();
            assertEquals(Set.of("mega"), PreviewAspects.compute(charizard, base));

            // A selected skin replaces shiny/super/hyper with its own required aspects.
            SuperHyperState.setMode(SuperHyperState.Mode.HYPER);
            SpecialSkinState.select("festive_shiny");
            // With festive_shiny selected, the incoming super and festive are dropped and the
            // skin's required aspects, festive_shiny plus shiny, are added, even though HYPER mode
            // is still set.
            assertEquals(Set.of("festive_shiny", "shiny"), PreviewAspects.compute(charizard, Set.of("super", "festive")));
            SpecialSkinState.select("pumpkin");
            // Pumpkin only has a Mega texture, so its required aspects bring in mega while the
            // incoming shiny is dropped.
            assertEquals(Set.of("pumpkin", "mega"), PreviewAspects.compute(charizard, Set.of("shiny")));
            SpecialSkinState.select("unknown");
            // A key the registry does not know is still added as an aspect, festive is still
            // dropped, and unrelated aspects such as female survive.
            assertEquals(Set.of("unknown", "female"), PreviewAspects.compute(charizard, Set.of("female", "festive")));
            // compute must build a new set, because base is checked here to be unchanged after all
            // the calls above.
            assertEquals(Set.of("festive_shiny", "shiny", "mega"), base);
        } finally {
            // Both states are static, so they are cleared even on failure to keep later tests from
            // inheriting a mode or a selected skin.
            SpecialSkinState.clear();
            SuperHyperState.reset();
            TestPacks.done();
        }
    }
}
