/*
 * Writes three resource packs into a temporary folder once, then points the client's resourcepacks
 * option at that folder and reloads, so the scans run on known files. join loads the packs before
 * joining a server and done leaves the world and reloads without them, so tests call done in a
 * finally block to keep later tests pack-free. The species and texture helpers build the Cobblemon
 * ids the tests compare against.
 */
package com.valrefen.rcobblemoncompanion.dex;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.util.MiscUtilsKt;
import com.valrefen.rcobblemoncompanion.TestClient;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2960;
import net.minecraft.client.main.Main;

/**
 * Resource packs written to a temporary folder and loaded as the start loads --resourcepacks: a newer
 * and an older Roanoke pack (the older one sorts last by folder name) and a pack that isn't Roanoke's.
 */
final class TestPacks {
    /**
     * Created on the first call and shared by every later call in the run; synchronized keeps two
     * callers from creating two folders.
     */
    private static Path folder;

    private TestPacks() {}

    static synchronized Path folder() throws IOException {
        if (folder != null) return folder;
        folder = Files.createTempDirectory("rcc-packs");
        // The description is what marks a pack as Roanoke's and its version, so c-other is ignored
        // and the 1.3.6 pack wins although b-old sorts after a-new.
        meta("a-new", "Roanoke Pack 1.3.6");
        meta("b-old", "Roanoke Pack 1.2.0");
        meta("c-other", "My Pack 2.0");
        // The texture files are empty because only their paths and names are read; the older pack
        // uses folders without dex numbers.
        for (String png : new String[] {
                "a-new/0001_bulbasaur/bulbasaur_super.png", "a-new/0001_bulbasaur/bulbasaur_shiny_hyper.png",
                "a-new/0001_bulbasaur/bulbasaur_female_shiny_super.png", "a-new/0025_pikachu/pikachu_female_hyper.png",
                "a-new/0006_charizard/charizard_festive.png", "a-new/0006_charizard/charizard_festive_emissive.png",
                "a-new/0006_charizard/charizard_festive_female.png", "a-new/0006_charizard/charizard_festive_shiny.png",
                "a-new/0006_charizard/charizard_mega_x_festive.png", "a-new/0006_charizard/charizard_mega_y.png",
                "a-new/0006_charizard/charizard_mega_x_pumpkin.png", "a-new/0037_vulpix/vulpix_alola_winter.png",
                "a-new/0037_vulpix/vulpix_winter_super.png",
                "b-old/bulbasaur/bulbasaur_super.png", "b-old/charizard/charizard_festive.png",
                "c-other/0133_eevee/eevee_super.png", "c-other/0133_eevee/eevee_festive.png"}) {
            // The text before the first slash is the pack folder and the rest is the path under
            // textures/pokemon.
            int slash = png.indexOf('/');
            file(png.substring(0, slash), "textures/pokemon/" + png.substring(slash + 1), "");
        }
        String models = "bedrock/pokemon/models/";
        // The festive model's root bone is charizard and the Mega one's is charizard_mega, which
        // the skin injector tests rely on, and the vulpix model is deliberately not JSON.
        file("a-new", models + "0006_charizard/charizard_festive.geo.json", geo("charizard"));
        file("a-new", models + "0006_charizard/charizard_mega_x_festive.geo.json", geo("charizard_mega"));
        file("a-new", models + "0037_vulpix/vulpix_alola_winter.geo.json", "not json");
        return folder;
    }

    private static String geo(String rootBone) {
        // A minimal geometry with the given root bone and one body bone parented to it.
        return "{\"minecraft:geometry\":[{\"bones\":[{\"name\":\"" + rootBone + "\"},{\"name\":\"body\",\"parent\":\"" + rootBone + "\"}]}]}";
    }

    private static void meta(String pack, String description) throws IOException {
        Files.createDirectories(folder.resolve(pack));
        Files.writeString(folder.resolve(pack).resolve("pack.mcmeta"), "{\"pack\":{\"pack_format\":34,\"description\":\"" + description + "\"}}");
    }

    private static void file(String pack, String path, String content) throws IOException {
        // Every file goes under assets/cobblemon, so its ids use the cobblemon namespace.
        Path file = folder.resolve(pack).resolve("assets/cobblemon").resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }

    /** Loads the packs as a resource reload does, then joins the server. */
    static Main join(String address) {
        Main main = TestClient.get();
        try {
            // The option holds the folder path, as the --resourcepacks start argument would.
            main.options.put("resourcepacks", folder().toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Reloading is what makes the client read the packs before the join triggers the scans.
        main.reloadResources();
        return TestClient.join("server", address);
    }

    /** Leaves the world and reloads resources without the packs. */
    static void done() {
        Main main = TestClient.get();
        // A non-null player means the client is still in a world, so leave is only called then.
        if (main.client.field_1724 != null) main.leave();
        main.options.remove("resourcepacks");
        main.reloadResources();
    }

    static Species species(String id) {
        return PokemonSpecies.getByIdentifier(MiscUtilsKt.cobblemonResource(id));
    }

    static class_2960 texture(String path) {
        // Builds the cobblemon:textures/pokemon/ id the registries return for a file path inside a
        // pack.
        return MiscUtilsKt.cobblemonResource("textures/pokemon/" + path);
    }
}
