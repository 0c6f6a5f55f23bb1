package com.valrefen.rcobblemoncompanion.mixin;

import com.cobblemon.mod.common.api.pokedex.AbstractPokedexManager;
import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexForm;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Species;
import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Pokedex knowledge overrides injected into {@link AbstractPokedexManager}:
 *
 *   - Known species              -> {@link #rcc$alwaysKnowSpecies} (CAUGHT)
 *   - All forms visible          -> {@link #rcc$allFormsVisible}
 *   - All shiny states seen      -> {@link #rcc$allShinyStatesSeen}
 *   - Both genders acquired      -> {@link #rcc$allGendersSeen}
 *   - Graphics for every form    -> {@link #rcc$allAspectsSeen}
 *
 * Each injection re-checks its own config flag so the overrides stay live-toggleable.
 */
@Environment(EnvType.CLIENT)
@Mixin(AbstractPokedexManager.class)
public abstract class PokedexKnowledgeMixin {

    // Make the dex treat every species as fully caught.
    @Inject(method = "getKnowledgeForSpecies", at = @At("HEAD"), cancellable = true)
    private void rcc$alwaysKnowSpecies(class_2960 speciesId, CallbackInfoReturnable<PokedexEntryProgress> cir) {
        // When the flag is off, the manager's own knowledge is used unchanged.
        if (!RCompanionClientConfig.isKnowledgeSpeciesAlwaysKnownEnabled()) {
            return;
        }
        // This returns CAUGHT for every id, including ids with no registered species.
        cir.setReturnValue(PokedexEntryProgress.CAUGHT);
    }

    // Show every form of every species as encountered.
    @Inject(method = "getEncounteredForms", at = @At("HEAD"), cancellable = true)
    private void rcc$allFormsVisible(PokedexEntry entry, CallbackInfoReturnable<List<PokedexForm>> cir) {
        if (!RCompanionClientConfig.isKnowledgeFormsAlwaysVisibleEnabled()) {
            return;
        }
        // All forms listed on the entry are reported as encountered.
        cir.setReturnValue(entry.getForms());
    }

    // Show all shiny visual states (NORMAL + SHINY) as seen for every form.
    @Inject(method = "getSeenShinyStates", at = @At("HEAD"), cancellable = true)
    private void rcc$allShinyStatesSeen(PokedexEntry entry, PokedexForm form,
                                        CallbackInfoReturnable<Set<String>> cir) {
        if (!RCompanionClientConfig.isKnowledgeShinyStatesAlwaysSeenEnabled()) {
            return;
        }
        // A new set is built on every call. It always holds exactly these two state names.
        Set<String> states = new HashSet<>();
        states.add("NORMAL");
        states.add("SHINY");
        cir.setReturnValue(states);
    }

    // Show the player as having acquired both genders, per the form's own gender ratio.
    @Inject(method = "getSeenGenders", at = @At("HEAD"), cancellable = true)
    private void rcc$allGendersSeen(PokedexEntry entry, PokedexForm form,
                                    CallbackInfoReturnable<Set<Gender>> cir) {
        if (!RCompanionClientConfig.isKnowledgeGendersAlwaysSeenEnabled()) {
            return;
        }
        Set<Gender> genders = new HashSet<>();
        // An unknown species still overrides the manager, but with an empty set.
        Species species = PokemonSpecies.getByIdentifier(entry.getSpeciesId());
        if (species == null) {
            cir.setReturnValue(genders); // unknown species
            return;
        }
        // The form is matched by case-insensitive name against the display form. If nothing
        // matches, the standard form's ratio is used.
        FormData matchingForm = species.getForms().stream()
                .filter(f -> f.getName().equalsIgnoreCase(form.getDisplayForm()))
                .findFirst()
                .orElse(species.getStandardForm());
        float maleRatio = matchingForm.getMaleRatio();
        // A negative male ratio means genderless: the set stays empty.
        if (maleRatio < 0) {
            // Genderless
            cir.setReturnValue(genders);
            return;
        }
        // The exact values 1 and 0 mean single-gender species. Any other ratio, such as 0.875,
        // falls through and reports both genders.
        if (maleRatio == 1) {
            genders.add(Gender.MALE);
            cir.setReturnValue(genders);
            return;
        }
        if (maleRatio == 0) {
            genders.add(Gender.FEMALE);
            cir.setReturnValue(genders);
            return;
        }
        genders.add(Gender.MALE);
        genders.add(Gender.FEMALE);
        cir.setReturnValue(genders);
    }

    // Acquire every graphical aspect in every form so the entry renders at full potential.
    @Inject(method = "getSeenAspects", at = @At("HEAD"), cancellable = true)
    private void rcc$allAspectsSeen(PokedexEntry entry, CallbackInfoReturnable<Set<String>> cir) {
        if (!RCompanionClientConfig.isKnowledgeAspectsAlwaysSeenEnabled()) {
            return;
        }
        Set<String> aspects = new HashSet<>();
        // An unknown species gets an empty set, without super or hyper.
        Species species = PokemonSpecies.getByIdentifier(entry.getSpeciesId());
        if (species == null) {
            cir.setReturnValue(aspects);
            return;
        }
        // This is the union of the aspects of every form, so variants specific to one form show up
        // on the entry too.
        for (FormData form : species.getForms()) {
            aspects.addAll(form.getAspects());
        }
        // Also mark the super and hyper aspects as seen.
        aspects.add("super");
        aspects.add("hyper");
        cir.setReturnValue(aspects);
    }
}
