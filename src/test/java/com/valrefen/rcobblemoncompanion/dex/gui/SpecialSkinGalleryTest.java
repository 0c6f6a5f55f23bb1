/*
 * Checks the special skin gallery end to end. A resource pack folder holding 62 empty Charizard
 * skin textures is written to a temporary directory, and the client joins a server with that pack.
 * The gallery is then opened from the Pokedex through the SK button. Drawn positions are found
 * with TestClient.at and clicked through click; cells picks out the gallery's model lines, and
 * skin reads the skin name from one of them.
 */
package com.valrefen.rcobblemoncompanion.dex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrefen.rcobblemoncompanion.LoaderClient;
import com.valrefen.rcobblemoncompanion.TestClient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpecialSkinGalleryTest {
    /** The gallery's cells drawn (the preview, at 234,139, left out). */
    private static List<String> cells(List<String> out) {
        return out.stream().filter(l -> l.contains("{Charizard [") && !l.contains("@ 234,139")).toList();
    }

    private static List<String> click(List<String> drawn, String start) {
        double[] at = TestClient.at(drawn, start);
        // Clicks 3 right and 4 down of the point where the element is drawn, then renders so the
        // caller gets the new screen.
        return LoaderClient.type("click " + (at[0] + 3) + " " + (at[1] + 4), "render");
    }

    private static String skin(String cell) {
        // The greedy .* reaches the last bracketed word followed by ]}, so a cell reading
        // {Charizard [skin10]} gives skin10, the name in the file charizard_skin10.png.
        return cell.replaceAll(".*\\[(\\w+)]}.*", "$1");
    }

    @Test
    void opensFromTheInfoWidgetScrollsAndHandsTheClickedSkinToTheResolver(@TempDir Path packs) throws Exception {
        Path dir = Files.createDirectories(packs.resolve("roanoke/assets/cobblemon/textures/pokemon/0006_charizard"));
        Files.writeString(packs.resolve("roanoke/pack.mcmeta"), "{\"pack\":{\"description\":\"Roanoke Pack 1.0\"}}");
        // Creates skin10 to skin71, 62 files in all; only their names matter.
        for (int i = 10; i < 72; i++) Files.createFile(dir.resolve("charizard_skin" + i + ".png"));
        LoaderClient.join("server", "play.roanoke.network", "resourcepacks", packs.toString());

        // Unticked on the Mod Menu screen, the special skins button is gone; ticked again, it is back.
        assertFalse(LoaderClient.type("modmenu", "click 330 124", "key 256", "/rcompanion dex open", "tick 4", "render")
                .stream().anyMatch(l -> l.contains("\"SK\"")));
        List<String> out = LoaderClient.type("key 256", "modmenu", "click 330 124", "key 256", "/rcompanion dex open", "tick 4", "render");
        out = click(click(out, "[render] item cobblemon:pokemon_model{Charizard}"), "[render] text \"SK\"");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[render] text \"Charizard — Special Skins\"")));

        // The wheel moves the rows up by one.
        List<String> cells = cells(out);
        double top = TestClient.at(cells, "[render]")[1];
        String below = cells.stream().filter(l -> TestClient.at(List.of(l), "[render]")[1] > top).findFirst().orElseThrow();
        // top is the y of the first cell, and step is the gap to the first cell drawn lower, that
        // is, one row's height.
        double step = TestClient.at(List.of(below), "[render]")[1] - top;
        out = cells(LoaderClient.type("scroll 300 200 -1", "render"));
        // After one wheel step, the first cell's skin is drawn one row higher, at top minus step.
        assertEquals(top - step, TestClient.at(out, "[render] item cobblemon:pokemon_model{Charizard [" + skin(cells.get(0)))[1]);

        // A click previews the skin through the texture the resolver was given; a second one takes it off.
        String picked = skin(below);
        out = click(out, "[render] item cobblemon:pokemon_model{Charizard [" + picked);
        // The picked name goes straight into the texture path under the pack's 0006_charizard
        // folder.
        assertTrue(out.contains("[render] model cobblemon:charizard.geo texture cobblemon:textures/pokemon/0006_charizard/charizard_" + picked + ".png"));
        out = click(cells(click(out, "[render] text \"SK\"")), "[render] item cobblemon:pokemon_model{Charizard [" + picked);
        // Clicking the previewed skin again in the reopened gallery closes the gallery and puts
        // the model back on the default charizard texture.
        assertTrue(cells(out).isEmpty() && out.contains("[render] model cobblemon:charizard.geo texture cobblemon:textures/pokemon/charizard/charizard.png"));
    }
}
