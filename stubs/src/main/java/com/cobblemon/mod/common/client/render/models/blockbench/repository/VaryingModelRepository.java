// Stand-in for Cobblemon's Pokemon model repository: a resolver per species, loaded models and posers.
package com.cobblemon.mod.common.client.render.models.blockbench.repository;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.render.ModelAssetVariation;
import com.cobblemon.mod.common.client.render.VaryingRenderableResolver;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.pose.Bone;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.util.MiscUtilsKt;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import kotlin.jvm.functions.Function1;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

public class VaryingModelRepository {
    public static final VaryingModelRepository INSTANCE = new VaryingModelRepository();
    private final Map<class_2960, VaryingRenderableResolver> variations = new HashMap<>();
    private final Map<class_2960, Bone> texturedModels = new HashMap<>();
    private final Map<class_2960, Function1<Bone, PosableModel>> posers = new HashMap<>();

    private VaryingModelRepository() { reload(Stream::empty); }

    /**
     * Host hook (the start, on resource reload): rebuilds everything. Each species gets a poser that needs a top bone
     * named after it, a base model with that bone, and a normal and a shiny texture variation; then every cobblemon
     * bedrock/pokemon/models .geo.json in the packs is loaded with its top bones (one that cannot be read is not loaded).
     */
    public void reload(class_3300 manager) {
        variations.clear();
        texturedModels.clear();
        posers.clear();
        // Unlike Cobblemon, this seeds a poser and a placeholder model for every species in the
        // species list; a pack's .geo.json that has the same id replaces the placeholder.
        for (Species species : PokemonSpecies.getSpecies()) {
            String id = species.showdownId();
            posers.put(MiscUtilsKt.cobblemonResource(id), root -> new PosableModel(root.getChild(id)));
            class_2960 model = MiscUtilsKt.cobblemonResource(id + ".geo");
            texturedModels.put(model, new Bone(model, Set.of(id)));
        }
        manager.method_29213().forEach(pack -> pack.method_14408(class_3264.field_14188, "cobblemon", "bedrock/pokemon/models", (loc, input) -> {
            String path = loc.method_12832();
            if (!path.endsWith(".geo.json")) return;
            class_2960 id = class_2960.method_60655(loc.method_12836(), path.substring(path.lastIndexOf('/') + 1, path.length() - ".json".length()));
            try (Reader reader = new InputStreamReader(input.get(), StandardCharsets.UTF_8)) {
                Set<String> top = new HashSet<>();
                // Only the names of parentless bones are kept, whereas Cobblemon builds the full
                // bone tree from the file.
                for (JsonElement geometry : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("minecraft:geometry")) {
                    for (JsonElement bone : geometry.getAsJsonObject().getAsJsonArray("bones")) {
                        JsonObject b = bone.getAsJsonObject();
                        if (!b.has("parent")) top.add(b.get("name").getAsString());
                    }
                }
                texturedModels.put(id, new Bone(id, top));
            } catch (Exception e) {
                System.out.println("[cobblemon] could not load model " + id + ": " + e);
            }
        }));
        // Cobblemon reads variations from resolver files; this stub instead gives every species
        // the same two: a base variation and a shiny texture.
        for (Species species : PokemonSpecies.getSpecies()) {
            String id = species.showdownId();
            class_2960 poser = MiscUtilsKt.cobblemonResource(id), model = MiscUtilsKt.cobblemonResource(id + ".geo");
            class_2960 normal = MiscUtilsKt.cobblemonResource("textures/pokemon/" + id + "/" + id + ".png");
            class_2960 shiny = MiscUtilsKt.cobblemonResource("textures/pokemon/" + id + "/" + id + "_shiny.png");
            VaryingRenderableResolver resolver = new VaryingRenderableResolver(species.getResourceIdentifier(), this);
            resolver.getModels().put(model, texturedModels.get(model));
            resolver.getVariations().add(new ModelAssetVariation(Set.of(), poser, null, model, t -> normal, null, null));
            resolver.getVariations().add(new ModelAssetVariation(Set.of("shiny"), null, null, null, t -> shiny, null, null));
            variations.put(species.getResourceIdentifier(), resolver);
        }
    }

    @Deprecated
    public Map<class_2960, VaryingRenderableResolver> getVariations() { return variations; }

    public Map<class_2960, Bone> getTexturedModels() { return texturedModels; }

    public Map<class_2960, Function1<Bone, PosableModel>> getPosers() { return posers; }
}
