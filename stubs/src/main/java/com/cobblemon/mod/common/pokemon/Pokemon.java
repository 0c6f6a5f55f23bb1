// Stand-in for Cobblemon's Pokemon: species, shininess and the store (owner) it sits in, if any.
package com.cobblemon.mod.common.pokemon;

import java.util.UUID;
import net.minecraft.class_1657;

public class Pokemon {
    private Species species;
    private final boolean shiny;
    private final Gender gender;
    private UUID storeOwner;

    /** Gender follows the species: none if genderless, else its more likely gender. */
    public Pokemon(Species species, boolean shiny) {
        this.species = species;
        this.shiny = shiny;
        float maleRatio = species.getStandardForm().getMaleRatio();
        this.gender = maleRatio < 0 ? Gender.GENDERLESS : maleRatio >= 0.5f ? Gender.MALE : Gender.FEMALE;
    }

    public Species getSpecies() { return species; }

    public void setSpecies(Species value) { this.species = value; }

    public boolean getShiny() { return shiny; }

    public Gender getGender() { return gender; }

    /** Host side: the uuid of the player whose party or PC now holds this Pokemon (null: none). */
    public void setStoreOwner(UUID owner) { this.storeOwner = owner; }

    public boolean isWild() { return storeOwner == null; }

    public boolean isPlayerOwned() { return storeOwner != null; }

    public boolean belongsTo(class_1657 player) { return storeOwner != null && storeOwner.equals(player.method_5667()); }
}
