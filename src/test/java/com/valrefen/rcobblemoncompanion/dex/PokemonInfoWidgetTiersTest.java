package com.valrefen.rcobblemoncompanion.dex;

import static com.valrefen.rcobblemoncompanion.dex.TestPacks.species;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.pokemon.Species;
import com.valrefen.rcobblemoncompanion.dex.SpecialSkinRegistry.SkinEntry;
import com.valrefen.rcobblemoncompanion.dex.SpecialSkinRegistry.Tier;
import com.valrefen.rcobblemoncompanion.dex.state.SpecialSkinState;
import com.valrefen.rcobblemoncompanion.dex.state.SuperHyperState;
import com.valrefen.rcobblemoncompanion.dex.state.SuperHyperState.Mode;

import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The info widget's tier buttons and preview model, as PokedexButtonMixin and
 * PokedexSuperHyperModelMixin call the registries and states.
 */
class PokemonInfoWidgetTiersTest {
    @Test
    void tierClicksFollowTheAppliedSkinAndTheModelDropsWhatANewSpeciesLacks() {
        try {
            TestPacks.join("play.roanoke.network");
            Species charizard = species("charizard"), pikachu = species("pikachu");
            // Each tier button's mode names the skin tier it picks while a skin is applied.
            for (Mode mode : Mode.values()) assertDoesNotThrow(() -> Tier.valueOf(mode.name()));
            SpecialSkinState.select("festive");
            SkinEntry festive = SpecialSkinRegistry.findByAspect(charizard, SpecialSkinState.getSelected());
            assertTrue(festive.has(Tier.valueOf(Mode.SHINY.name())));
            assertFalse(festive.has(Tier.valueOf(Mode.HYPER.name())));
            SpecialSkinState.select(festive.aspectFor(Tier.SHINY));
            assertEquals(Set.of("festive_shiny", "shiny"), PreviewAspects.compute(charizard, Set.of("festive")));

            // On Pikachu the model resets SUPER mode and the festive skin before building its
            // aspects (no super texture, no such skin); its HS button can still be taken.
            assertFalse(SuperHyperTextureRegistry.hasSuper(pikachu.showdownId()));
            assertFalse(SpecialSkinRegistry.hasSkin(pikachu, SpecialSkinState.getSelected()));
            assertTrue(SuperHyperTextureRegistry.hasHyper(pikachu.showdownId()));
        } finally {
            SpecialSkinState.clear();
            SuperHyperState.reset();
            TestPacks.done();
        }
    }
}
