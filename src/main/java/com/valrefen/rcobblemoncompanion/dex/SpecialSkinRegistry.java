/*
 * Builds a per-species index of special skins from resource packs whose metadata description
 * mentions "roanoke", and answers lookups against that index for the preview UI. rescan makes two
 * passes over those packs: first it collects geo model ids keyed by normalized folder species and
 * lowercased token string, then it walks the png textures, parses each filename's tokens into
 * tier, Mega flag, region aspect and display tokens, and merges them into one FamilyBuilder per
 * species and family key. The builders are then frozen into immutable SkinEntry lists and
 * published by replacing one volatile map in a single assignment, so readers see either the old or
 * the new snapshot. Reloads and server joins trigger a rescan, disconnects clear the index, and
 * every query returns nothing while the server-capabilities config is off.
 */
package com.valrefen.rcobblemoncompanion.dex;

import com.cobblemon.mod.common.pokemon.Species;
import com.valrefen.rcobblemoncompanion.client.RCobblemonCompanionClient;
import com.valrefen.rcobblemoncompanion.client.RoanokeDetection;
import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3272;
import net.minecraft.class_3300;

@Environment(EnvType.CLIENT)
public final class SpecialSkinRegistry {

    /**
     * Id under which the reload listener is registered with Fabric's resource manager helper.
     */
    private static final class_2960 RELOAD_ID =
            class_2960.method_60655("r-cobblemon-companion", "special_skin_scan");

    /**
     * Strips the trailing ".geo.json" from a model filename, e.g. "pikachu_cowboy.geo.json"
     * becomes "pikachu_cowboy".
     */
    private static final Pattern GEO_SUFFIX = Pattern.compile("\\.geo\\.json$");

    /**
     * Maps both the short and the adjective form of a region token to one canonical aspect, so
     * "galar" and "galarian" both yield "galarian".
     */
    private static final Map<String, String> REGION_ASPECTS = Map.of(
            "alola",  "alolan",
            "alolan", "alolan",
            "galar",  "galarian",
            "galarian","galarian",
            "paldea", "paldean",
            "paldean","paldean",
            "hisui",  "hisuian",
            "hisuian","hisuian"
    );

    /**
     * Only the canonical aspects, used to test whether any region aspect is active in the current
     * preview.
     */
    private static final Set<String> ALL_REGION_ASPECTS = Set.copyOf(REGION_ASPECTS.values());

    /**
     * Normalized species key to immutable skin list; it is only ever replaced whole, never changed
     * in place, so readers need no lock. It stays empty until a scan succeeds, and is emptied
     * again on disconnect, off Roanoke, or when a scan fails.
     */
    private static volatile Map<String, List<SkinEntry>> skinsBySpecies = Collections.emptyMap();

    private SpecialSkinRegistry() {}

    /**
     * Lowercases and drops hyphens and underscores so folder names, filename prefixes and species
     * ids compare equal; "Mr_Mime" and "mr-mime" both become "mrmime", and null becomes "".
     */
    private static String normalize(String s) {
        if (s == null) return "";
        return s.toLowerCase(Locale.ROOT).replace("-", "").replace("_", "");
    }

    /**
     * Prefers the showdown id and falls back to the path of the resource identifier; the result is
     * null only for a null species.
     */
    private static String speciesKey(Species species) {
        if (species == null) return null;
        String id = species.showdownId();
        if (id == null && species.getResourceIdentifier() != null) {
            id = species.getResourceIdentifier().method_12832();
        }
        return normalize(id);
    }

    public static boolean hasSkins(Species species) {
        if (!RCompanionClientConfig.isRServerCapabilitiesEnabled()) return false;
        String key = speciesKey(species);
        return key != null && skinsBySpecies.getOrDefault(key, List.of()).size() > 0;
    }

    /**
     * Returns the shared immutable list itself, so callers cannot and must not modify it; empty
     * when the config is off, the species is null or the key is unknown.
     */
    public static List<SkinEntry> getSkins(Species species) {
        if (!RCompanionClientConfig.isRServerCapabilitiesEnabled()) return List.of();
        String key = speciesKey(species);
        if (key == null) return List.of();
        return skinsBySpecies.getOrDefault(key, List.of());
    }

    /**
     * Returns skins matching the current preview state: entries with a region
     * aspect only when that region aspect is in {@code currentAspects}, entries
     * without one only when no region aspect is active, and only entries that
     * have textures for the Mega or plain form being viewed.
     */
    public static List<SkinEntry> getSkins(Species species, Set<String> currentAspects) {
        List<SkinEntry> all = getSkins(species);
        if (all.isEmpty()) return all;
        // Region and form are decided from the caller's aspects before the loop; a null aspect set
        // counts as neither a region nor Mega.
        boolean viewingSomeRegion = currentAspects != null
                && currentAspects.stream().anyMatch(ALL_REGION_ASPECTS::contains);
        boolean viewingMega = currentAspects != null && currentAspects.contains("mega");
        List<SkinEntry> filtered = new ArrayList<>(all.size());
        for (SkinEntry entry : all) {
            // A plain entry is dropped while any region aspect such as "galarian" is active; an
            // entry tagged "alolan" is kept only when "alolan" itself is in the aspects.
            if (entry.regionAspect() == null) {
                if (viewingSomeRegion) continue;
            } else {
                if (currentAspects == null || !currentAspects.contains(entry.regionAspect())) continue;
            }
            boolean hasAnyMegaTexture = !entry.texturesMega().isEmpty();
            boolean hasAnyPlainTexture = !entry.textures().isEmpty();
            // With "mega" active an entry with only plain textures is dropped; without it an entry
            // with only Mega textures is dropped.
            if (viewingMega ? !hasAnyMegaTexture : !hasAnyPlainTexture) continue;
            filtered.add(entry);
        }
        return filtered;
    }

    /**
     * True when some tier that has a texture produces exactly this aspect string.
     */
    public static boolean hasSkin(Species species, String aspect) {
        if (aspect == null) return false;
        for (SkinEntry entry : getSkins(species)) {
            if (entry.matchesAspect(aspect)) return true;
        }
        return false;
    }

    /**
     * Returns the first match in list order; that order comes from HashMap iteration in rescan, so
     * it is not sorted.
     */
    public static SkinEntry findByAspect(Species species, String aspect) {
        if (aspect == null) return null;
        for (SkinEntry entry : getSkins(species)) {
            if (entry.matchesAspect(aspect)) return entry;
        }
        return null;
    }

    /**
     * Each call adds another reload listener and two connection callbacks, so call it once during
     * client setup. The join callback rescans with the client's current resource manager, because
     * RoanokeDetection is consulted at scan time and the reload-time result may not reflect the
     * server just joined.
     */
    public static void init() {
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(
                new SimpleSynchronousResourceReloadListener() {
                    @Override public class_2960 getFabricId() {
                        return RELOAD_ID;
                    }
                    @Override public void method_14491(class_3300 manager) {
                        rescan(manager);
                    }
                }
        );
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> skinsBySpecies = Collections.emptyMap());
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> rescanNow());
    }

    /**
     * Skips the scan when no client instance is returned.
     */
    public static void rescanNow() {
        class_310 mc = class_310.method_1551();
        if (mc == null) return;
        rescan(mc.method_1478());
    }

    /**
     * Declaration order matters: Tier.values() drives defaultTier, matchesAspect and
     * tierForAspect.
     */
    @Environment(EnvType.CLIENT)
    public enum Tier { REGULAR, SHINY, SUPER, HYPER }

    /**
     * One skin family of a species. key is the optional region aspect plus the display tokens
     * joined by "_", and textures and models are kept per tier, separately for the plain and the
     * Mega species.
     */
    @Environment(EnvType.CLIENT)
    public record SkinEntry(
            String key,
            List<String> displayTokens,
            String regionAspect,
            Map<Tier, class_2960> textures,
            Map<Tier, class_2960> texturesMega,
            Map<Tier, class_2960> models,
            Map<Tier, class_2960> modelsMega
    ) {
        /**
         * Only textures decide whether a tier exists; a model without a texture does not count.
         */
        public boolean has(Tier tier) {
            return textures.containsKey(tier) || texturesMega.containsKey(tier);
        }

        /** @return true when this tier has a texture targeted at the Mega species. */
        public boolean hasMegaTexture(Tier tier) {
            return texturesMega.containsKey(tier);
        }

        /** @return true when this tier has a texture targeted at the non-Mega species. */
        public boolean hasPlainTexture(Tier tier) {
            return textures.containsKey(tier);
        }

        /** Picks the first available tier in the order REGULAR → SHINY → SUPER → HYPER. */
        public Tier defaultTier() {
            for (Tier t : Tier.values()) {
                if (has(t)) return t;
            }
            return Tier.REGULAR;
        }

        /**
         * Key "alolan_cowboy" gives "alolan_cowboy" for REGULAR and "alolan_cowboy_hyper" for
         * HYPER.
         */
        public String aspectFor(Tier tier) {
            return tier == Tier.REGULAR ? key : key + "_" + tier.name().toLowerCase(Locale.ROOT);
        }

        /**
         * Only tiers with a texture match, so "cowboy_super" does not match an entry with no SUPER
         * texture.
         */
        public boolean matchesAspect(String aspect) {
            if (aspect == null) return false;
            for (Tier t : Tier.values()) {
                if (has(t) && aspectFor(t).equals(aspect)) return true;
            }
            return false;
        }

        public Tier tierForAspect(String aspect) {
            if (aspect == null) return null;
            for (Tier t : Tier.values()) {
                if (has(t) && aspectFor(t).equals(aspect)) return t;
            }
            return null;
        }

        /** The set of aspects needed to render this skin at the given tier: the
         * skin's own aspect, its region aspect, "mega" when the tier only has a
         * Mega texture, and "shiny" for any tier other than REGULAR. */
        public Set<String> requiredAspects(Tier tier) {
            // Insertion order is kept. Example: key "cowboy", no region, SHINY with only a Mega
            // texture gives ["cowboy_shiny", "mega", "shiny"].
            Set<String> result = new LinkedHashSet<>();
            result.add(aspectFor(tier));
            if (regionAspect != null) result.add(regionAspect);
            if (!hasPlainTexture(tier) && hasMegaTexture(tier)) result.add("mega");
            if (tier != Tier.REGULAR) result.add("shiny");
            return result;
        }

        /**
         * Tokens ["cowboy", "hat"] with only Mega textures and species name "Pikachu" give "Cowboy
         * Hat Mega Pikachu"; a null species prints "?".
         */
        public String displayName(Species species) {
            StringBuilder sb = new StringBuilder();
            for (String token : displayTokens) {
                sb.append(capitalize(token)).append(' ');
            }
            if (textures.isEmpty() && !texturesMega.isEmpty()) sb.append("Mega ");
            sb.append(species != null ? species.getTranslatedName().getString() : "?");
            return sb.toString().trim();
        }

        /**
         * Tokens can be empty when a filename holds "__", hence the early return; "cOWBOY" becomes
         * "Cowboy".
         */
        private static String capitalize(String s) {
            if (s.isEmpty()) return s;
            return Character.toUpperCase(s.charAt(0)) + s.substring(1).toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Mutable accumulator for one family during a scan. It keeps the display tokens and region
     * aspect of the file that created it; later files only add to the maps, and a put for a tier
     * already present overwrites it, so the last file scanned wins.
     */
    @Environment(EnvType.CLIENT)
    private static final class FamilyBuilder {
        final List<String> displayTokens;
        final String regionAspect;
        final Map<Tier, class_2960> textures = new EnumMap<>(Tier.class);
        final Map<Tier, class_2960> texturesMega = new EnumMap<>(Tier.class);
        final Map<Tier, class_2960> models = new EnumMap<>(Tier.class);
        final Map<Tier, class_2960> modelsMega = new EnumMap<>(Tier.class);
        FamilyBuilder(List<String> displayTokens, String regionAspect) {
            this.displayTokens = displayTokens;
            this.regionAspect = regionAspect;
        }
    }

    /**
     * Any metadata read failure, or missing metadata, counts as not a Roanoke pack.
     */
    private static boolean isRoanokePack(class_3262 pack) {
        try {
            class_3272 meta = pack.method_14407(class_3272.field_14202);
            if (meta == null) return false;
            String description = meta.comp_1580().getString();
            return description != null && description.toLowerCase(Locale.ROOT).contains("roanoke");
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Used only to name a pack in log messages.
     */
    private static String safePackId(class_3262 pack) {
        try {
            return pack.method_14409();
        } catch (Exception ignored) {
            return "<unknown>";
        }
    }

    /**
     * "Roanoke Pack 1.4.2" gives [1, 4, 2]; a lone number such as "v3" has no dot and gives null,
     * as does a part too large for an int.
     */
    private static int[] extractVersion(String description) {
        if (description == null) return null;
        Matcher m = VERSION_PATTERN.matcher(description.trim());
        if (!m.find()) return null;
        String[] parts = m.group(1).split("\\.");
        int[] version = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                version[i] = Integer.parseInt(parts[i]);
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
        return version;
    }

    /**
     * Captures a dotted number of at least two parts at the very end of the text.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+(?:\\.\\d+)+)\\s*$");

    /**
     * Null sorts before any version, and missing parts count as zero, so [1, 4] equals [1, 4, 0].
     */
    private static int compareVersions(int[] a, int[] b) {
        if (a == null && b == null) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        int len = Math.max(a.length, b.length);
        for (int i = 0; i < len; i++) {
            int av = i < a.length ? a[i] : 0;
            int bv = i < b.length ? b[i] : 0;
            int cmp = Integer.compare(av, bv);
            if (cmp != 0) return cmp;
        }
        return 0;
    }

    /**
     * Null on missing metadata or any failure, which sorts such packs first.
     */
    private static int[] safeVersion(class_3262 pack) {
        try {
            class_3272 meta = pack.method_14407(class_3272.field_14202);
            String description = meta != null ? meta.comp_1580().getString() : null;
            return extractVersion(description);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Takes the parent folder name and drops everything up to its first underscore, e.g.
     * ".../0025_pikachu/pikachu_cowboy.png" gives "pikachu".
     */
    private static String folderSpeciesFromPath(String path, int lastSlash) {
        int prevSlash = path.lastIndexOf('/', lastSlash - 1);
        String folder = path.substring(prevSlash + 1, lastSlash);
        int underscore = folder.indexOf('_');
        return underscore >= 0 ? folder.substring(underscore + 1) : folder;
    }

    private static void rescan(class_3300 manager) {
        try {
            // Off Roanoke the index is emptied so every query finds nothing.
            if (!RoanokeDetection.isOnRoanoke()) {
                skinsBySpecies = Collections.emptyMap();
                return;
            }
            // Packs are scanned in ascending version order; because later puts overwrite earlier
            // ones, the highest version wins for the same species, token and tier, and packs
            // without a version are overridden by all others.
            List<class_3262> roanokePacks = manager.method_29213()
                    .filter(SpecialSkinRegistry::isRoanokePack)
                    .sorted((a, b) -> compareVersions(safeVersion(a), safeVersion(b)))
                    .toList();
            Map<String, Map<String, class_2960>> modelsBySpecies = new HashMap<>();
            for (class_3262 pack : roanokePacks) {
                try {
                    // Model pass; it must finish before the texture pass, which only looks models
                    // up.
                    pack.method_14408(class_3264.field_14188, "cobblemon", "bedrock/pokemon/models", (loc, ioSupplier) -> {
                        String path = loc.method_12832();
                        if (!path.endsWith(".geo.json")) return;
                        int lastSlash = path.lastIndexOf('/');
                        String fileName = path.substring(lastSlash + 1);
                        String base = GEO_SUFFIX.matcher(fileName).replaceFirst("");
                        String folderSpecies = folderSpeciesFromPath(path, lastSlash);
                        String normFolderSpecies = normalize(folderSpecies);

                        // Strict (species)_(token)+ filename match.
                        String[] parts = base.split("_");
                        // In folder "pikachu", "pikachu_cowboy_shiny" gives token key
                        // "cowboy_shiny"; files whose first part does not match the folder species
                        // are ignored.
                        if (parts.length < 2 || !normalize(parts[0]).equals(normFolderSpecies)) return;
                        String tokenKey = String.join("_", Arrays.asList(parts).subList(1, parts.length))
                                .toLowerCase(Locale.ROOT);
                        if (tokenKey.isEmpty()) return;

                        // The model id keeps the resource's namespace but only the filename minus
                        // ".json", so "pikachu_cowboy.geo.json" gives "pikachu_cowboy.geo" with no
                        // folders.
                        class_2960 modelId = class_2960.method_60655(
                                loc.method_12836(),
                                fileName.substring(0, fileName.length() - ".json".length())
                        );
                        modelsBySpecies
                                .computeIfAbsent(normFolderSpecies, k -> new HashMap<>())
                                .put(tokenKey, modelId);
                    });
                } catch (Exception e) {
                    // One failing pack is logged and skipped so the remaining packs are still
                    // scanned.
                    RCobblemonCompanionClient.LOGGER.warn("{} Skipped unreadable Roanoke-named resource pack '{}' during special-skin model scan.", "[R-Cobblemon-Companion]", safePackId(pack), e);
                }
            }
            Map<String, Map<String, FamilyBuilder>> families = new HashMap<>();
            for (class_3262 pack : roanokePacks) {
                try {
                    // Texture pass; every png that survives token parsing is attached to a family.
                    pack.method_14408(class_3264.field_14188, "cobblemon", "textures/pokemon", (loc, ioSupplier) -> {
                        String path = loc.method_12832();
                        if (!path.endsWith(".png")) return;
                        int lastSlash = path.lastIndexOf('/');
                        String fileName = path.substring(lastSlash + 1);
                        String base = fileName.substring(0, fileName.length() - ".png".length());
                        String folderSpecies = folderSpeciesFromPath(path, lastSlash);
                        String normFolderSpecies = normalize(folderSpecies);

                        // Strict (species)_(token)+ filename match.
                        String[] parts = base.split("_");
                        if (parts.length < 2 || !normalize(parts[0]).equals(normFolderSpecies)) return;

                        List<String> tokens = Arrays.asList(parts).subList(1, parts.length);
                        boolean hasMega = false;
                        Tier tier = Tier.REGULAR;
                        String regionAspect = null;
                        List<String> displayTokens = new ArrayList<>();

                        for (String token : tokens) {
                            String lower = token.toLowerCase(Locale.ROOT);
                            // Female-only variant textures are skipped.
                            if (lower.equals("female")) return;
                            if (lower.equals("shiny")) {
                                // "shiny" only raises REGULAR, while super and hyper overwrite
                                // each other, so "super_shiny" and "shiny_super" both end at SUPER
                                // and the last of super or hyper wins.
                                if (tier == Tier.REGULAR) tier = Tier.SHINY;
                            } else if (lower.equals("super")) {
                                tier = Tier.SUPER;
                            } else if (lower.equals("hyper")) {
                                tier = Tier.HYPER;
                            } else if (lower.equals("mega")) {
                                hasMega = true;
                            } else if (REGION_ASPECTS.containsKey(lower)) {
                                // If several region tokens appear, the last one wins.
                                regionAspect = REGION_ASPECTS.get(lower);
                            } else if (lower.contains("old") || lower.contains("emissive") || lower.contains("mailbag")
                                    || lower.contains("release") || lower.contains("alpha") || lower.contains("translucent")
                                    || lower.contains("flame") || lower.contains("glow") || lower.contains("pattern")
                                    || lower.contains("netherite") || lower.contains("rose")) {
                                // Files carrying an overlay or auxiliary token are not skin bodies; skip them.
                                return;
                            } else if (hasMega && (lower.equals("x") || lower.equals("y") || lower.equals("z"))) {
                                // Mega X/Y/Z sub-variant letters are not part of the display name.
                                continue;
                            } else {
                                // Every other token becomes part of the name, in filename order.
                                displayTokens.add(lower);
                            }
                        }
                        // Files made only of tier, Mega and region tokens, like
                        // "pikachu_shiny.png", are base textures, not skins.
                        if (displayTokens.isEmpty()) return;

                        // "pikachu_alola_cowboy_shiny" gives region "alolan", tokens ["cowboy"],
                        // tier SHINY and family key "alolan_cowboy".
                        String familyKey = (regionAspect != null ? regionAspect + "_" : "")
                                + String.join("_", displayTokens);

                        final String finalRegionAspect = regionAspect;
                        // Model keys are built from the same token split, lowercased.
                        String rawTokenKey = String.join("_", tokens).toLowerCase(Locale.ROOT);
                        class_2960 model = modelsBySpecies
                                .getOrDefault(normFolderSpecies, Map.of())
                                .get(rawTokenKey);

                        // Textures of different tiers and forms that share a family key merge into
                        // one builder.
                        FamilyBuilder builder = families
                                .computeIfAbsent(normFolderSpecies, k -> new HashMap<>())
                                .computeIfAbsent(familyKey,
                                        k -> new FamilyBuilder(displayTokens, finalRegionAspect));

                        // Mega and plain go to separate maps, so the same tier can exist in both.
                        if (hasMega) {
                            builder.texturesMega.put(tier, loc);
                            if (model != null) builder.modelsMega.put(tier, model);
                        } else {
                            builder.textures.put(tier, loc);
                            if (model != null) builder.models.put(tier, model);
                        }
                    });
                } catch (Exception e) {
                    RCobblemonCompanionClient.LOGGER.warn("{} Skipped unreadable Roanoke-named resource pack '{}' during special-skin texture scan.", "[R-Cobblemon-Companion]", safePackId(pack), e);
                }
            }
            Map<String, List<SkinEntry>> resolved = new HashMap<>();
            for (Map.Entry<String, Map<String, FamilyBuilder>> speciesEntry : families.entrySet()) {
                List<SkinEntry> entries = new ArrayList<>();
                for (Map.Entry<String, FamilyBuilder> familyEntry : speciesEntry.getValue().entrySet()) {
                    FamilyBuilder builder = familyEntry.getValue();
                    // Map.copyOf freezes each builder map so published entries cannot change after
                    // the scan.
                    entries.add(new SkinEntry(
                            familyEntry.getKey(), builder.displayTokens, builder.regionAspect,
                            Map.copyOf(builder.textures), Map.copyOf(builder.texturesMega),
                            Map.copyOf(builder.models), Map.copyOf(builder.modelsMega)
                    ));
                }
                // List order follows HashMap iteration and is not sorted.
                resolved.put(speciesEntry.getKey(), List.copyOf(entries));
            }
            // Published only after the whole index is built, in one reference assignment.
            skinsBySpecies = resolved;
            // The injector's tracking is cleared only after a successful publish.
            SpecialSkinResolverInjector.clearInjectedTracking();
            int total = resolved.values().stream().mapToInt(List::size).sum();
            RCobblemonCompanionClient.LOGGER.info("{} Special skin scan complete: {} skin families across {} species", "[R-Cobblemon-Companion]", total, resolved.size());
        } catch (Exception e) {
            // Any failure outside the per-pack guards empties the index instead of leaving a
            // partial one.
            RCobblemonCompanionClient.LOGGER.warn("{} Special skin scan failed — disabling skins gallery for this session.", "[R-Cobblemon-Companion]", e);
            skinsBySpecies = Collections.emptyMap();
        }
    }
}
