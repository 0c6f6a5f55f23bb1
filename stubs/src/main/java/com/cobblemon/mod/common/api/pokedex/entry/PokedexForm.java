// Stand-in for Cobblemon's PokedexForm: a form shown in the Pokedex, by display name.
package com.cobblemon.mod.common.api.pokedex.entry;

public class PokedexForm {
    private String displayForm = "Normal";

    public String getDisplayForm() { return displayForm; }
    public void setDisplayForm(String displayForm) { this.displayForm = displayForm; }
}
