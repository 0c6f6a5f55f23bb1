// Stand-in for Cobblemon's PokemonInfoWidget: the selected entry's name, form, seen genders and preview (the model and texture its resolver picks), with shiny/form buttons.
package com.cobblemon.mod.common.client.gui.pokedex.widgets;

import com.cobblemon.mod.common.api.gui.ParentWidget;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexForm;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.pokedex.ScaledButton;
import com.cobblemon.mod.common.client.render.ModelAssetVariation;
import com.cobblemon.mod.common.client.render.VaryingRenderableResolver;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.item.PokemonItem;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.util.MiscUtilsKt;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

public class PokemonInfoWidget extends ParentWidget {
    private final int pX, pY;
    private final Function1<? super PokedexForm, Unit> onFormValueChange;
    private final ScaledButton shinyButton, previousFormButton, nextFormButton;
    private PokedexEntry currentEntry;
    private List<PokedexForm> visibleForms = List.of();
    private int selectedFormIndex;
    private boolean shiny, shinySeen;
    private Set<Gender> seenGenders = Set.of();
    private RenderablePokemon renderablePokemon;

    public PokemonInfoWidget(int x, int y, Function1<? super PokedexForm, Unit> onFormValueChange) {
        super(x, y, 138, 82, class_2561.method_43473());
        this.pX = x;
        this.pY = y;
        this.onFormValueChange = onFormValueChange;
        shinyButton = new ScaledButton(x + 3F, y + 22F, 14, 14, MiscUtilsKt.cobblemonResource("textures/gui/pokedex/button_shiny.png"),
                0.5F, false, b -> { shiny = !shiny; updateAspects(); });
        previousFormButton = new ScaledButton(x + 40F, y + 70F, 8, 12, MiscUtilsKt.cobblemonResource("textures/gui/pokedex/forms_arrow_left.png"),
                0.5F, false, b -> switchForm(false));
        nextFormButton = new ScaledButton(x + 94F, y + 70F, 8, 12, MiscUtilsKt.cobblemonResource("textures/gui/pokedex/forms_arrow_right.png"),
                0.5F, false, b -> switchForm(true));
        addWidget(shinyButton);
        addWidget(previousFormButton);
        addWidget(nextFormButton);
    }

    public int getPX() { return pX; }
    public int getPY() { return pY; }
    public PokedexEntry getCurrentEntry() { return currentEntry; }

    /** Shows an entry with the forms the player knows (none: shown as unknown). */
    public void setPokemon(PokedexEntry entry, List<PokedexForm> forms) {
        currentEntry = entry;
        visibleForms = forms;
        selectedFormIndex = 0;
        shiny = false;
        updateAspects();
    }

    private void switchForm(boolean nextIndex) {
        if (visibleForms.size() < 2) return;
        selectedFormIndex = Math.floorMod(selectedFormIndex + (nextIndex ? 1 : -1), visibleForms.size());
        onFormValueChange.invoke(visibleForms.get(selectedFormIndex));
        updateAspects();
    }

    private void updateAspects() {
        Species species = currentEntry == null || visibleForms.isEmpty() ? null : PokemonSpecies.getByIdentifier(currentEntry.getSpeciesId());
        if (species == null) {
            renderablePokemon = null;
            return;
        }
        PokedexForm form = visibleForms.get(selectedFormIndex);
        ClientPokedexManager dex = CobblemonClient.INSTANCE.getClientPokedexData();
        shinySeen = dex != null && dex.getSeenShinyStates(currentEntry, form).contains("SHINY");
        seenGenders = dex != null ? dex.getSeenGenders(currentEntry, form) : Set.of();
        Set<String> aspects = new HashSet<>(species.getFormByName(form.getDisplayForm()).getAspects());
        if (shiny) aspects.add("shiny");
        renderablePokemon = new RenderablePokemon(species, aspects, class_1799.field_8037);
    }

    @Override public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        if (currentEntry == null) return;
        class_327 font = class_310.method_1551().field_1772;
        Species species = PokemonSpecies.getByIdentifier(currentEntry.getSpeciesId());
        String name = species == null || visibleForms.isEmpty() ? "???" : species.getTranslatedName().getString();
        int number = species != null ? species.getNationalPokedexNumber() : 0;
        context.method_51433(font, String.format(Locale.ROOT, "%04d %s", number, name), pX + 3, pY + 3, 0xFFFFFF, true);
        if (renderablePokemon != null) {
            context.method_51427(PokemonItem.from(renderablePokemon.getSpecies(), renderablePokemon.getAspects(), 1, null), pX + 61, pY + 36);
            VaryingRenderableResolver resolver = VaryingModelRepository.INSTANCE.getVariations().get(renderablePokemon.getSpecies().getResourceIdentifier());
            Set<String> shown = renderablePokemon.getAspects();
            context.drawn.add("model " + resolver.resolve(shown, ModelAssetVariation::getModel) + " texture "
                    + resolver.resolve(shown, v -> v.getTexture() != null ? v.getTexture().invoke(0F) : null));
            if (shinySeen) shinyButton.method_25394(context, mouseX, mouseY, delta);
            String genders = Arrays.stream(Gender.values()).filter(seenGenders::contains).map(Gender::name).collect(Collectors.joining(" "));
            if (!genders.isEmpty()) context.method_51433(font, genders, pX + 3, pY + 12, 0xFFFFFF, false);
        }
        if (visibleForms.size() > 1) {
            context.method_51433(font, visibleForms.get(selectedFormIndex).getDisplayForm(), pX + 52, pY + 70, 0xFFFFFF, false);
            previousFormButton.method_25394(context, mouseX, mouseY, delta);
            nextFormButton.method_25394(context, mouseX, mouseY, delta);
        }
    }
}
