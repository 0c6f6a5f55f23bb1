// Stand-in for Cobblemon's Pokedex screen: counts, search, the entry list and the selected entry's info.
package com.cobblemon.mod.common.client.gui.pokedex;

import com.cobblemon.mod.common.api.pokedex.CaughtCount;
import com.cobblemon.mod.common.api.pokedex.Dexes;
import com.cobblemon.mod.common.api.pokedex.SeenCount;
import com.cobblemon.mod.common.api.pokedex.def.PokedexDef;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexForm;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.pokedex.widgets.EntriesScrollingWidget;
import com.cobblemon.mod.common.client.gui.pokedex.widgets.PokemonInfoWidget;
import com.cobblemon.mod.common.client.gui.pokedex.widgets.SearchWidget;
import com.cobblemon.mod.common.client.pokedex.PokedexType;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.util.MiscUtilsKt;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import kotlin.Unit;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class PokedexGUI extends class_437 {
    private static final int BASE_WIDTH = 345, BASE_HEIGHT = 207, INFO_TAB = 0;
    private static final String TITLE = "Pokédex";
    private static final class_2960 NATIONAL = MiscUtilsKt.cobblemonResource("national");
    private static final class_2960 CAUGHT_ICON = MiscUtilsKt.cobblemonResource("textures/gui/pokedex/caught_icon.png");
    private final PokedexType type;
    private final class_2960 initSpecies;
    private final class_2338 blockPos;
    private PokedexEntry selectedEntry;
    private PokedexForm selectedForm;
    private List<PokedexForm> encounteredForms = List.of();
    private String tabInfo = "";
    private int seenCount, caughtCount;
    private EntriesScrollingWidget scrollScreen;
    private PokemonInfoWidget pokemonInfoWidget;
    private SearchWidget searchWidget;

    public PokedexGUI(PokedexType type, class_2960 initSpecies, class_2338 blockPos) {
        super(class_2561.method_43470(TITLE));
        this.type = type;
        this.initSpecies = initSpecies;
        this.blockPos = blockPos;
    }

    public PokedexType getType() { return type; }

    private static ClientPokedexManager dex() { return CobblemonClient.INSTANCE.getClientPokedexData(); }

    @Override protected void method_25426() {
        int x = (field_22789 - BASE_WIDTH) / 2, y = (field_22790 - BASE_HEIGHT) / 2;
        updatePokemonCounts();
        pokemonInfoWidget = method_37063(new PokemonInfoWidget(x + 26, y + 27, form -> {
            selectedForm = form;
            updateTabInfoElement();
            return Unit.INSTANCE;
        }));
        scrollScreen = method_37063(new EntriesScrollingWidget(x + 180, y + 41, this::setSelectedEntry));
        searchWidget = method_37063(new SearchWidget(x + 180, y + 27, 138, 12, this::updateFilters));
        List<PokedexEntry> shown = updateFilters();
        PokedexEntry target = selectedEntry;
        for (PokedexEntry entry : shown) if (target == null && entry.getSpeciesId().equals(initSpecies)) target = entry;
        if (target == null && !shown.isEmpty()) target = shown.get(0);
        if (target != null) setSelectedEntry(target);
    }

    /** The national dex's entries whose species name contains the search text. */
    private List<PokedexEntry> updateFilters() {
        PokedexDef def = Dexes.INSTANCE.getDexEntryMap().get(NATIONAL);
        String search = searchWidget == null ? "" : searchWidget.method_1882().trim().toLowerCase(Locale.ROOT);
        List<PokedexEntry> filtered = new ArrayList<>();
        if (def != null) for (PokedexEntry entry : def.getEntries()) {
            Species species = PokemonSpecies.getByIdentifier(entry.getSpeciesId());
            if (search.isEmpty() || species != null && species.getTranslatedName().getString().toLowerCase(Locale.ROOT).contains(search))
                filtered.add(entry);
        }
        scrollScreen.createEntries(filtered);
        return filtered;
    }

    public void setSelectedEntry(PokedexEntry newSelectedEntry) {
        selectedEntry = newSelectedEntry;
        encounteredForms = dex() != null ? dex().getEncounteredForms(newSelectedEntry) : List.of();
        selectedForm = encounteredForms.isEmpty() ? null : encounteredForms.get(0);
        if (pokemonInfoWidget != null) pokemonInfoWidget.setPokemon(newSelectedEntry, encounteredForms);
        updateTabInfoElement();
    }

    private boolean canSelectTab(int tab) {
        return selectedForm != null && encounteredForms.contains(selectedForm);
    }

    private void updateTabInfoElement() {
        if (selectedEntry == null || !canSelectTab(INFO_TAB)) {
            tabInfo = selectedEntry == null ? "" : "???";
            return;
        }
        boolean caught = dex() != null && !dex().getCaughtForms(selectedEntry).isEmpty();
        tabInfo = selectedForm.getDisplayForm() + " form, " + (caught ? "caught" : "seen");
    }

    private void updatePokemonCounts() {
        ClientPokedexManager dex = dex();
        seenCount = dex != null ? dex.getDexCalculatedValue(NATIONAL, SeenCount.INSTANCE) : 0;
        caughtCount = dex != null ? dex.getDexCalculatedValue(NATIONAL, CaughtCount.INSTANCE) : 0;
    }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int x = (field_22789 - BASE_WIDTH) / 2, y = (field_22790 - BASE_HEIGHT) / 2;
        class_2960 base = MiscUtilsKt.cobblemonResource("textures/gui/pokedex/pokedex_base_" + type.name().toLowerCase(Locale.ROOT) + ".png");
        context.method_25290(base, x, y, 0f, 0f, BASE_WIDTH, BASE_HEIGHT, BASE_WIDTH, BASE_HEIGHT);
        context.method_51433(field_22793, TITLE, x + 26, y + 14, 0xFFFFFF, true);
        context.method_51433(field_22793, "Seen " + seenCount + "  Caught " + caughtCount, x + 180, y + 14, 0xFFFFFF, true);
        if (selectedEntry != null) {
            if (dex() != null && !dex().getCaughtForms(selectedEntry).isEmpty())
                context.method_25290(CAUGHT_ICON, x + 155, y + 29, 0f, 0f, 7, 7, 7, 7);
            context.method_51433(field_22793, tabInfo, x + 26, y + 115, 0xFFFFFF, false);
        }
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override public boolean method_25402(double mouseX, double mouseY, int button) { return super.method_25402(mouseX, mouseY, button); }

    @Override public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        return super.method_25403(mouseX, mouseY, button, dx, dy);
    }

    @Override public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    @Override public boolean method_25406(double mouseX, double mouseY, int button) { return super.method_25406(mouseX, mouseY, button); }

    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) { return super.method_25404(keyCode, scanCode, modifiers); }

    @Override public void method_25419() { super.method_25419(); }

    @Override public String toString() { return "PokedexGUI[" + type + "]"; }
}
