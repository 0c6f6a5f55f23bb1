package com.valrefen.rcobblemoncompanion.dex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.pokedex.Dexes;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.util.MiscUtilsKt;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrefen.rcobblemoncompanion.TestClient;
import com.valrefen.rcobblemoncompanion.data.HighlightDataStore;
import com.valrefen.rcobblemoncompanion.dex.state.PokedexUiState;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;

import org.junit.jupiter.api.Test;

class HighlightMenuGuiTest {
    private static final Species CHARIZARD = PokemonSpecies.getByIdentifier(MiscUtilsKt.cobblemonResource("charizard"));

    private static List<String> render() {
        class_332 context = new class_332(class_310.method_1551());
        HighlightMenuGui.render(context, 0, 0, CHARIZARD);
        return context.drawn;
    }

    /** Clicks the box drawn 12 px left of a label, as PokedexGUIMixin hands the click on. */
    private static void clickBoxOf(String label) {
        double[] at = TestClient.at(render(), "text \"" + label + "\"");
        assertTrue(HighlightMenuGui.mouseClicked(at[0] - 12 + 4, at[1] + 4));
    }

    private static void click(String drawnStart) {
        double[] at = TestClient.at(render(), drawnStart);
        assertTrue(HighlightMenuGui.mouseClicked(at[0] + 1, at[1] + 1));
    }

    private static JsonObject saved(String species) throws Exception {
        Path file = TestClient.gameDir().resolve("config/r-cobblemon-companion/servers/highlight.test/highlight-data.json");
        for (var e : JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("pokemon")) {
            if (e.getAsJsonObject().get("species").getAsString().equals(species)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    void boxesAndDropdownsSaveAtOnceForTheChosenScope() throws Exception {
        TestClient.openPokedex("server", "highlight.test");
        HighlightMenuGui.toggle(CHARIZARD);
        List<String> drawn = render();
        for (String text : List.of("Highlight Menu", "Just Charizard", "Yellow", "Experience Orb")) TestClient.at(drawn, "text \"" + text + "\"");

        for (String box : List.of("Glow effect", "Highlight Beam", "Untrack after catch", "Shiny Beam",
                "Chat warning on spawn", "Sound:")) clickBoxOf(box);
        JsonObject charizard = saved("charizard");
        for (String key : List.of("glowEnabled", "beamEnabled", "untrackAfterCatch", "shinyBeamEnabled",
                "chatWarningEnabled", "soundEnabled")) assertTrue(charizard.get(key).getAsBoolean(), key);
        clickBoxOf("Glow effect");
        assertFalse(saved("charizard").get("glowEnabled").getAsBoolean());

        click("text \"Yellow\"");
        click("text \"Red\"");
        assertEquals(0xFFFF5555, saved("charizard").get("color").getAsInt());
        click("text \"Experience Orb\"");
        click("text \"Bell\"");
        assertEquals(class_3417.field_14793.comp_349().method_14833().toString(), saved("charizard").get("soundId").getAsString());

        // ALL writes the working state to every species of the list the Pokedex shows.
        List<PokedexEntry> shown = Dexes.INSTANCE.getDexEntryMap().get(MiscUtilsKt.cobblemonResource("national")).getEntries().subList(0, 2);
        PokedexUiState.setOrderedEntries(shown);
        clickBoxOf("ALL in your current filter");
        clickBoxOf("Highlight Beam");
        assertEquals(List.of("charizard", "bulbasaur", "charmander"),
                HighlightDataStore.getAllConfigured().stream().map(h -> h.species).toList());
        assertEquals(0xFFFF5555, saved("bulbasaur").get("color").getAsInt());
        assertFalse(saved("bulbasaur").get("beamEnabled").getAsBoolean());

        click("text \"Clear ALL Pokemon highlight settings\"");
        assertEquals(3, HighlightDataStore.getAllConfigured().size());
        click("text \"WARNING: click again");
        assertTrue(HighlightDataStore.getAllConfigured().isEmpty());
        assertNull(saved("charizard"));
        PokedexUiState.setOrderedEntries(List.of());

        click("texture r-cobblemon-companion:textures/gui/close_x.png");
        assertFalse(HighlightMenuGui.isOpen());
        HighlightMenuGui.toggle(CHARIZARD);
        assertTrue(HighlightMenuGui.isOpenAndActive());
        TestClient.get().client.method_1507(null);
        assertFalse(HighlightMenuGui.isOpenAndActive());
        assertFalse(HighlightMenuGui.isOpen());
        TestClient.get().leave();
    }
}
