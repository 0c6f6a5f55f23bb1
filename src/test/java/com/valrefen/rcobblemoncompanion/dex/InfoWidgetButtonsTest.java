package com.valrefen.rcobblemoncompanion.dex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrefen.rcobblemoncompanion.LoaderClient;
import com.valrefen.rcobblemoncompanion.TestClient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The info widget's buttons, clicked through the start where render drew them. */
class InfoWidgetButtonsTest {
    static final String TEXTURES = "texture cobblemon:textures/pokemon/";

    /** Clicks a few pixels into the first line drawn that starts with {@code start}, then renders. */
    static List<String> click(List<String> drawn, String start) {
        double[] at = TestClient.at(drawn, "[render] " + start);
        return LoaderClient.type("click " + (at[0] + 3) + " " + (at[1] + 4), "render");
    }

    static boolean has(List<String> out, String part) {
        return out.stream().anyMatch(l -> l.contains(part));
    }

    @Test
    void caughtFormTierAndSyncButtons() throws Exception {
        LoaderClient.join("server", "buttons.test", "caught", "bulbasaur");
        List<String> out = LoaderClient.type("tick", "/rcompanion dex open", "tick 4", "render");
        click(out, "texture cobblemon:textures/gui/pokedex/button_none.png");
        Path caught = LoaderClient.gameDir().resolve("config/r-cobblemon-companion/servers/buttons.test/caught-data.json");
        assertTrue(Files.readString(caught).replaceAll("\\s", "").contains("\"bulbasaur\",\"name\":\"Bulbasaur\",\"caught\":false"));
        assertTrue(has(click(out, "text \"RS\""), "{Bulbasaur [shiny]}"));
        assertTrue(has(click(out, "text \"R\""), "{Bulbasaur} @"));

        // Roanoke without the pack: SS asks for it; the sync button starts the /dex import and turns itself off.
        LoaderClient.join("server", "play.roanoke.network", "caught", "bulbasaur");
        out = LoaderClient.type("/rcompanion dex open", "tick 4", "render");
        assertTrue(has(click(out, "text \"SS\""), "Use the Roanoke Server Resource Pack to see these models!"));
        List<String> sync = click(out, "texture cobblemon:textures/gui/pokedex/pokedex_screen_poke_ball.png");
        assertTrue(has(sync, "[to server] /dex") && !has(sync, "Pokédex"));
        assertTrue(has(LoaderClient.type("tick 300"), "[to server] close menu 0"));
        assertFalse(has(LoaderClient.type("/rcompanion dex open", "tick 4", "render"), "pokedex_screen_poke_ball"));
        LoaderClient.type("key 256", "modmenu", "click 330 102", "key 256");

        // With the pack, SS and HS preview the pack's textures; Charizard lacks them, so its preview is
        // plain; a skin applied from the gallery makes RS pick that skin's shiny texture.
        LoaderClient.join("server", "play.roanoke.network", "resourcepacks", TestPacks.folder().toString());
        out = LoaderClient.type("tick", "/rcompanion dex open", "tick 4", "render");
        assertTrue(has(click(out, "text \"SS\""), TEXTURES + "0001_bulbasaur/bulbasaur_female_shiny_super.png"));
        assertTrue(has(click(out, "text \"HS\""), TEXTURES + "0001_bulbasaur/bulbasaur_shiny_hyper.png"));
        out = click(out, "item cobblemon:pokemon_model{Charizard}");
        assertTrue(has(out, "{Charizard} @ 234") && has(out, TEXTURES + "charizard/charizard.png"));
        out = click(click(out, "text \"SK\""), "item cobblemon:pokemon_model{Charizard [festive]}");
        assertTrue(has(out, "model cobblemon:charizard_festive.geo " + TEXTURES + "0006_charizard/charizard_festive.png"));
        assertTrue(has(click(out, "text \"RS\""), TEXTURES + "0006_charizard/charizard_festive_shiny.png"));
    }
}
