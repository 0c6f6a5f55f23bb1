package com.valrefen.rcobblemoncompanion.dex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.util.MiscUtilsKt;
import com.valrefen.rcobblemoncompanion.TestClient;
import com.valrefen.rcobblemoncompanion.dex.state.SpecialSkinState;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpecialSkinGalleryTest {
    private static final Species CHARIZARD = PokemonSpecies.getByIdentifier(MiscUtilsKt.cobblemonResource("charizard"));
    private final List<String> picked = new ArrayList<>();

    private static List<String> items() {
        class_332 context = new class_332(class_310.method_1551());
        SpecialSkinGallery.render(context, 0, 0, CHARIZARD, Set.of());
        TestClient.at(context.drawn, "text \"Charizard — Special Skins\"");
        return context.drawn.stream().filter(l -> l.startsWith("item ")).toList();
    }

    /** Clicks where the item line was drawn, as PokedexGUIMixin hands the click on; returns the skin's aspect. */
    private String click(String itemLine) {
        double[] at = TestClient.at(List.of(itemLine), "item");
        assertTrue(SpecialSkinGallery.mouseClicked(at[0] + 1, at[1] + 1, CHARIZARD, Set.of(), picked::add));
        return itemLine.replaceAll(".*[\\[ ]([^\\[ ]+)]}.*", "$1");
    }

    @Test
    void cellsHandTheSkinToTheCallbackAndTheWheelScrollsTheRows(@TempDir Path packs) throws Exception {
        Path dir = Files.createDirectories(packs.resolve("roanoke/assets/cobblemon/textures/pokemon/0006_charizard"));
        Files.writeString(packs.resolve("roanoke/pack.mcmeta"), "{\"pack\":{\"description\":\"Roanoke Pack 1.0\"}}");
        for (int i = 0; i < 60; i++) Files.createFile(dir.resolve("charizard_skin" + (char) ('a' + i / 26) + (char) ('a' + i % 26) + ".png"));
        Files.createFile(dir.resolve("charizard_festive.png"));
        Files.createFile(dir.resolve("charizard_winter_shiny.png"));
        Main main = TestClient.get();
        main.options.put("resourcepacks", packs.toString());
        main.reloadResources();
        TestClient.openPokedex("server", "play.roanoke.network");

        SpecialSkinGallery.toggle();
        assertEquals(62, items().size());
        String festive = items().stream().filter(l -> l.contains("[festive]")).findFirst().orElseThrow();
        assertEquals("festive", click(festive));
        assertFalse(SpecialSkinGallery.isOpen());
        SpecialSkinState.select("festive");
        SpecialSkinGallery.toggle();
        click(festive);
        SpecialSkinGallery.toggle();
        String winter = items().stream().filter(l -> l.contains("[shiny, winter_shiny]")).findFirst().orElseThrow();
        assertEquals("winter_shiny", click(winter));
        assertEquals(Arrays.asList("festive", null, "winter_shiny"), picked);
        SpecialSkinGallery.toggle();
        assertTrue(SpecialSkinGallery.mouseClicked(1, 1, CHARIZARD, Set.of(), picked::add));
        assertFalse(SpecialSkinGallery.isOpen());
        assertEquals(3, picked.size());

        // 62 skins in rows of 10: six rows show, the wheel moves by one row and stops at the seventh.
        SpecialSkinGallery.toggle();
        String eleventh = items().get(10);
        assertTrue(SpecialSkinGallery.mouseScrolled(0, 0, -1, CHARIZARD));
        assertTrue(SpecialSkinGallery.mouseScrolled(0, 0, -3, CHARIZARD));
        assertEquals(TestClient.at(List.of(eleventh), "item")[1] - 26, TestClient.at(List.of(items().get(10)), "item")[1]);
        assertEquals(click(items().get(10)), picked.get(3));

        SpecialSkinState.clear();
        main.options.remove("resourcepacks");
        main.reloadResources();
        main.leave();
    }
}
