/*
 * Checks how SpecialSkinRegistry turns the test packs' texture and model files into skin entries
 * per species, and how an entry maps tiers to aspects. Entries are built by a scan when joining
 * Roanoke with the packs loaded; leaving the server, or joining another one, leaves no skins.
 * getSkins with an aspect set filters entries for what a preview can show, and the second test
 * covers aspect names, required aspects, default tiers and display names.
 */
package com.valrefen.rcobblemoncompanion.dex;

import static com.valrefen.rcobblemoncompanion.dex.SpecialSkinRegistry.Tier.REGULAR;
import static com.valrefen.rcobblemoncompanion.dex.SpecialSkinRegistry.Tier.SHINY;
import static com.valrefen.rcobblemoncompanion.dex.SpecialSkinRegistry.Tier.SUPER;
import static com.valrefen.rcobblemoncompanion.dex.SpecialSkinRegistry.Tier.HYPER;
import static com.valrefen.rcobblemoncompanion.dex.TestPacks.species;
import static com.valrefen.rcobblemoncompanion.dex.TestPacks.texture;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.util.MiscUtilsKt;
import com.valrefen.rcobblemoncompanion.TestClient;
import com.valrefen.rcobblemoncompanion.dex.SpecialSkinRegistry.SkinEntry;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class SpecialSkinRegistryTest {
    /**
     * Collectors.toMap throws on a repeated key, so building this map also checks that each skin
     * key appears once.
     */
    static Map<String, SkinEntry> byKey(Collection<SkinEntry> entries) {
        return entries.stream().collect(Collectors.toMap(SkinEntry::key, Function.identity()));
    }

    @Test
    void scanBuildsSkinFamiliesFromRoanokePacks() {
        try {
            TestPacks.join("play.roanoke.network");
            Species charizard = species("charizard"), vulpix = species("vulpix");
            // Female, overlay and mega-only names are skipped; Mega X/Y letters are not part of the key.
            Map<String, SkinEntry> skins = byKey(SpecialSkinRegistry.getSkins(charizard));
            assertEquals(Set.of("festive", "pumpkin"), skins.keySet());
            SkinEntry festive = skins.get("festive");
            assertEquals(List.of("festive"), festive.displayTokens());
            // The 1.3.6 pack's file wins over the 1.2.0 one's.
            assertEquals(Map.of(REGULAR, texture("0006_charizard/charizard_festive.png"),
                    SHINY, texture("0006_charizard/charizard_festive_shiny.png")), festive.textures());
            assertEquals(Map.of(REGULAR, texture("0006_charizard/charizard_mega_x_festive.png")), festive.texturesMega());
            assertEquals(Map.of(REGULAR, MiscUtilsKt.cobblemonResource("charizard_festive.geo")), festive.models());
            // Each model id comes from a .geo.json file the newer pack holds, named after the file
            // without the .json ending.
            assertEquals(Map.of(REGULAR, MiscUtilsKt.cobblemonResource("charizard_mega_x_festive.geo")), festive.modelsMega());

            skins = byKey(SpecialSkinRegistry.getSkins(vulpix));
            // vulpix_alola_winter gives the key alolan_winter with region aspect alolan, and
            // vulpix_winter_super gives winter with a Super texture only.
            assertEquals(Set.of("alolan_winter", "winter"), skins.keySet());
            assertEquals("alolan", skins.get("alolan_winter").regionAspect());
            assertEquals(Set.of(SUPER), skins.get("winter").textures().keySet());
            assertFalse(SpecialSkinRegistry.hasSkins(species("bulbasaur")));
            // Bulbasaur has only Super and Hyper files and eevee's skin is in the non-Roanoke
            // pack, so neither has skins.
            assertFalse(SpecialSkinRegistry.hasSkins(species("eevee")));

            // The preview filter: region skins only in their region, Mega views only Mega textures.
            assertEquals(Set.of("alolan_winter"), byKey(SpecialSkinRegistry.getSkins(vulpix, Set.of("alolan"))).keySet());
            assertEquals(Set.of("winter"), byKey(SpecialSkinRegistry.getSkins(vulpix, Set.of("shiny"))).keySet());
            assertEquals(Set.of("festive", "pumpkin"), byKey(SpecialSkinRegistry.getSkins(charizard, Set.of("mega"))).keySet());
            assertEquals(Set.of("festive"), byKey(SpecialSkinRegistry.getSkins(charizard, Set.of())).keySet());

            TestClient.get().leave();
            // Leaving clears the scan and joining localhost does not scan, so both report no skins
            // while the packs are still loaded.
            assertFalse(SpecialSkinRegistry.hasSkins(charizard));
            TestClient.join("server", "localhost");
            assertFalse(SpecialSkinRegistry.hasSkins(charizard));
        } finally {
            TestPacks.done();
        }
    }

    @Test
    void skinEntryAspectRules() {
        try {
            TestPacks.join("play.roanoke.network");
            Species charizard = species("charizard");
            Map<String, SkinEntry> skins = byKey(SpecialSkinRegistry.getSkins(charizard));
            SkinEntry festive = skins.get("festive"), pumpkin = skins.get("pumpkin");
            // The regular tier's aspect is the bare key; other tiers append the tier name, as
            // festive_hyper shows.
            assertEquals("festive", festive.aspectFor(REGULAR));
            assertEquals("festive_hyper", festive.aspectFor(HYPER));
            assertTrue(festive.matchesAspect("festive_shiny"));
            // festive has no Super texture, so festive_super neither matches nor maps to a tier.
            assertFalse(festive.matchesAspect("festive_super"));
            assertEquals(SHINY, festive.tierForAspect("festive_shiny"));
            assertNull(festive.tierForAspect("festive_super"));
            assertEquals(REGULAR, festive.defaultTier());
            assertEquals(Set.of("festive"), festive.requiredAspects(REGULAR));
            // A shiny tier also requires the shiny aspect itself beside the skin aspect.
            assertEquals(Set.of("festive_shiny", "shiny"), festive.requiredAspects(SHINY));
            assertEquals("Festive Charizard", festive.displayName(charizard));
            assertEquals(Set.of("pumpkin", "mega"), pumpkin.requiredAspects(REGULAR));
            // Pumpkin needs mega for every tier, and its display name puts Mega between the skin
            // word and the species name.
            assertEquals("Pumpkin Mega Charizard", pumpkin.displayName(charizard));

            Map<String, SkinEntry> vulpix = byKey(SpecialSkinRegistry.getSkins(species("vulpix")));
            assertEquals(Set.of("alolan_winter", "alolan"), vulpix.get("alolan_winter").requiredAspects(REGULAR));
            SkinEntry winter = vulpix.get("winter");
            // The default tier is Super because that is winter's only texture, and its required
            // aspects add shiny to winter_super.
            assertEquals(SUPER, winter.defaultTier());
            assertEquals(Set.of("winter_super", "shiny"), winter.requiredAspects(SUPER));
            // findByAspect returns the same entry instance the listing holds, not a copy.
            assertSame(winter, SpecialSkinRegistry.findByAspect(species("vulpix"), "winter_super"));
            assertFalse(SpecialSkinRegistry.hasSkin(species("vulpix"), "winter"));
        } finally {
            TestPacks.done();
        }
    }
}
