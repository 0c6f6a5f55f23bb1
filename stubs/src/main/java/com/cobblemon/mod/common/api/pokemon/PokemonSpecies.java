// Stand-in for Cobblemon's PokemonSpecies registry, filled from the stand-in's cobblemon/species.json.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.util.MiscUtilsKt;
import com.google.gson.Gson;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_2960;

public final class PokemonSpecies {
    private static final Map<class_2960, Species> BY_ID = new LinkedHashMap<>();

    private static final class Row { int dex; String id, name, primaryType, secondaryType; float maleRatio; List<FormRow> forms; }
    private static final class FormRow { String name; List<String> aspects; Float maleRatio; }

    static {
        // Species are read once, at class load, from one bundled species.json, and a missing file
        // throws here; Cobblemon fills this registry from data-pack species files when resources
        // reload.
        try (Reader reader = new InputStreamReader(
                PokemonSpecies.class.getResourceAsStream("/cobblemon/species.json"), StandardCharsets.UTF_8)) {
            for (Row row : new Gson().fromJson(reader, Row[].class)) {
                List<FormData> forms = new ArrayList<>();
                if (row.forms != null) for (FormRow f : row.forms)
                    forms.add(new FormData(f.name, f.aspects, f.maleRatio != null ? f.maleRatio : row.maleRatio));
                Species species = new Species(row.dex, row.id, row.name, MiscUtilsKt.cobblemonResource(row.id),
                        new ElementalType(row.primaryType),
                        row.secondaryType != null ? new ElementalType(row.secondaryType) : null, row.maleRatio, forms);
                BY_ID.put(species.getResourceIdentifier(), species);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private PokemonSpecies() {}

    public static Collection<Species> getSpecies() { return Collections.unmodifiableCollection(BY_ID.values()); }

    public static Species getByIdentifier(class_2960 identifier) { return BY_ID.get(identifier); }
}
