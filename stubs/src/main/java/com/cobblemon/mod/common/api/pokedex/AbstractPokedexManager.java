// Stand-in for Cobblemon's AbstractPokedexManager: knowledge queries over the species records.
package com.cobblemon.mod.common.api.pokedex;

import com.cobblemon.mod.common.api.pokedex.def.PokedexDef;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexForm;
import com.cobblemon.mod.common.pokemon.Gender;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.class_2960;

public abstract class AbstractPokedexManager {
    private final Map<class_2960, SpeciesDexRecord> speciesRecords;

    protected AbstractPokedexManager(Map<class_2960, SpeciesDexRecord> speciesRecords) {
        this.speciesRecords = speciesRecords;
    }

    public Map<class_2960, SpeciesDexRecord> getSpeciesRecords() { return speciesRecords; }

    public PokedexEntryProgress getKnowledgeForSpecies(class_2960 speciesId) {
        SpeciesDexRecord record = speciesRecords.get(speciesId);
        return record != null ? record.getKnowledge() : PokedexEntryProgress.NONE;
    }

    public PokedexEntryProgress getHighestKnowledgeFor(PokedexEntry entry) {
        return getKnowledgeForSpecies(entry.getSpeciesId());
    }

    /** The records are per species, so a known species has all its entry's forms known. */
    private List<PokedexForm> formsKnownAs(PokedexEntry entry, PokedexEntryProgress level) {
        return getKnowledgeForSpecies(entry.getSpeciesId()).compareTo(level) >= 0 ? entry.getForms() : List.of();
    }

    public List<PokedexForm> getEncounteredForms(PokedexEntry entry) { return formsKnownAs(entry, PokedexEntryProgress.ENCOUNTERED); }

    public List<PokedexForm> getCaughtForms(PokedexEntry entry) { return formsKnownAs(entry, PokedexEntryProgress.CAUGHT); }

    /**
     * The form argument is ignored, and the set holds at most "NORMAL", added once the species is
     * encountered, never "SHINY"; Cobblemon keeps the shiny states seen for each form.
     */
    public Set<String> getSeenShinyStates(PokedexEntry entry, PokedexForm form) {
        Set<String> states = new HashSet<>();
        if (!formsKnownAs(entry, PokedexEntryProgress.ENCOUNTERED).isEmpty()) states.add("NORMAL");
        return states;
    }

    /** The synced records carry no gender data. */
    public Set<Gender> getSeenGenders(PokedexEntry entry, PokedexForm form) { return new HashSet<>(); }

    /** The synced records carry no aspect data. */
    public Set<String> getSeenAspects(PokedexEntry entry) { return new HashSet<>(); }

    public <T> T getDexCalculatedValue(class_2960 dexId, PokedexValueCalculator<T> calculator) {
        Map<class_2960, SpeciesDexRecord> inDex = new HashMap<>();
        PokedexDef def = Dexes.INSTANCE.getDexEntryMap().get(dexId);
        if (def != null) for (PokedexEntry entry : def.getEntries()) {
            SpeciesDexRecord record = speciesRecords.get(entry.getSpeciesId());
            if (record != null) inDex.put(entry.getSpeciesId(), record);
        }
        return calculator.calculate(inDex);
    }
}
