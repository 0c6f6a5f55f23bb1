// Stand-in for Cobblemon's Species: a plain holder of one species' data.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;
import java.util.List;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

public class Species {
    private final int nationalPokedexNumber;
    private final String showdownId, name;
    private final class_2960 resourceIdentifier;
    private final ElementalType primaryType, secondaryType;
    private final FormData standardForm;
    private final List<FormData> forms;

    public Species(int nationalPokedexNumber, String showdownId, String name, class_2960 resourceIdentifier,
                   ElementalType primaryType, ElementalType secondaryType, float maleRatio, List<FormData> forms) {
        this.nationalPokedexNumber = nationalPokedexNumber;
        this.showdownId = showdownId;
        this.name = name;
        this.resourceIdentifier = resourceIdentifier;
        this.primaryType = primaryType;
        this.secondaryType = secondaryType;
        this.standardForm = new FormData("Normal", List.of(), maleRatio);
        this.forms = List.copyOf(forms);
    }

    public String showdownId() { return showdownId; }
    public String getName() { return name; }
    public class_2960 getResourceIdentifier() { return resourceIdentifier; }
    public int getNationalPokedexNumber() { return nationalPokedexNumber; }
    /**
     * Plain literal text of the name here; Cobblemon returns translatable text keyed by species.
     */
    public class_5250 getTranslatedName() { return class_2561.method_43470(name); }
    public ElementalType getPrimaryType() { return primaryType; }
    public ElementalType getSecondaryType() { return secondaryType; }
    public FormData getStandardForm() { return standardForm; }
    public List<FormData> getForms() { return forms; }

    /** The form with that name (any case), else the standard form. */
    public FormData getFormByName(String formName) {
        for (FormData form : forms) if (form.getName().equalsIgnoreCase(formName)) return form;
        return standardForm;
    }

    @Override public String toString() { return name; }
}
