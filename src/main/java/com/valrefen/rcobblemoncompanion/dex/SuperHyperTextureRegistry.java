package com.valrefen.rcobblemoncompanion.dex;

import com.valrefen.rcobblemoncompanion.client.RCobblemonCompanionClient;
import com.valrefen.rcobblemoncompanion.client.RoanokeDetection;
import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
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

/**
 * Per-species Super and Hyper texture lookup.
 *
 * <p>On resource reload and on joining a server, and only while on Roanoke,
 * every resource pack whose description contains {@code "roanoke"}
 * (case-insensitive) is scanned for files under
 * {@code cobblemon:textures/pokemon/} named
 * {@code <showdownId>(_female)?(_shiny)?_(super|hyper).png}.</p>
 *
 * <p>Two views of the result are kept: per-species have-flag sets for the
 * {@link #isLoaded()}/{@link #hasSuper}/{@link #hasHyper} checks, and
 * per-species texture maps for {@link #superTexture}/{@link #hyperTexture}.</p>
 */
@Environment(EnvType.CLIENT)
public final class SuperHyperTextureRegistry {

    private static final class_2960 RELOAD_ID =
            class_2960.method_60655("r-cobblemon-companion", "super_hyper_texture_scan");

    /**
     * Matches {@code <showdownId>(_female)?(_shiny)?_(super|hyper).png} — group 1
     * captures only the showdown id, so {@code _female} and plain files map to
     * the same species.
     */
    private static final Pattern FILE_PATTERN =
            Pattern.compile("^(.+?)(?:_female)?(_shiny)?_(super|hyper)\\.png$");

    /** Species with any Super/Hyper variant. */
    private static volatile Set<String> speciesWithSuper = Collections.emptySet();
    private static volatile Set<String> speciesWithHyper = Collections.emptySet();

    /** Texture per species, split by tier and by shiny. */
    private static volatile Map<String, class_2960> superNormalTextures = Collections.emptyMap();
    private static volatile Map<String, class_2960> superShinyTextures = Collections.emptyMap();
    private static volatile Map<String, class_2960> hyperNormalTextures = Collections.emptyMap();
    private static volatile Map<String, class_2960> hyperShinyTextures = Collections.emptyMap();

    private SuperHyperTextureRegistry() {}

    /** Returns true if {@code speciesId} has any Super variant — O(1). */
    public static boolean hasSuper(String speciesId) {
        // Gated on the config flag, unlike superTexture and hyperTexture, which return scanned
        // data regardless.
        return speciesId != null
                && RCompanionClientConfig.isRServerCapabilitiesEnabled()
                && speciesWithSuper.contains(speciesId);
    }

    /** Returns true if {@code speciesId} has any Hyper variant — O(1). */
    public static boolean hasHyper(String speciesId) {
        return speciesId != null
                && RCompanionClientConfig.isRServerCapabilitiesEnabled()
                && speciesWithHyper.contains(speciesId);
    }

    /** Returns true once a scan has found at least one Super or Hyper species. */
    public static boolean isLoaded() {
        if (!RCompanionClientConfig.isRServerCapabilitiesEnabled()) return false;
        // Also false while the config flag is off, and when a scan ran but matched no files.
        return !speciesWithSuper.isEmpty() || !speciesWithHyper.isEmpty();
    }

    /**
     * Texture for the species' Super variant matching {@code shiny}, or
     * {@code null} if no such file was found.
     */
    public static class_2960 superTexture(String speciesId, boolean shiny) {
        if (speciesId == null) return null;
        // Not gated by the config flag.
        return (shiny ? superShinyTextures : superNormalTextures).get(speciesId);
    }

    /** See {@link #superTexture}. */
    public static class_2960 hyperTexture(String speciesId, boolean shiny) {
        if (speciesId == null) return null;
        return (shiny ? hyperShinyTextures : hyperNormalTextures).get(speciesId);
    }

    /**
     * Hooks the scan to client resource reloads and server joins, and clears the have-flag sets on
     * disconnect.
     */
    public static void init() {
        ResourceManagerHelper.get(class_3264.field_14188)
                .registerReloadListener(new SimpleSynchronousResourceReloadListener() {
                    @Override
                    public class_2960 getFabricId() {
                        return RELOAD_ID;
                    }

                    @Override
                    public void method_14491(class_3300 manager) {
                        rescan(manager);
                    }
                });

        // Clear the have-flag sets on disconnect so no species reports Super/Hyper
        // until the next scan.
        ClientPlayConnectionEvents.DISCONNECT.register(
                (handler, client) -> {
                    // Only the have-flag sets are cleared. The texture maps keep their entries, so
                    // superTexture and hyperTexture still answer until the next scan.
                    speciesWithSuper = Collections.emptySet();
                    speciesWithHyper = Collections.emptySet();
                }
        );

        // Rescan whenever a server is joined.
        ClientPlayConnectionEvents.JOIN.register(
                (handler, sender, client) -> rescanNow()
        );
    }

    /** Forces a rescan against the client's current resource manager. */
    public static void rescanNow() {
        class_310 mc = class_310.method_1551();
        if (mc != null) rescan(mc.method_1478());
    }

    /** The pack's id, or {@code "<unknown>"} if reading it fails. */
    private static String safePackId(class_3262 pack) {
        try {
            // Used only in the skip warning, so a pack whose id can't be read is still logged.
            return pack.method_14409();
        } catch (Exception e) {
            return "<unknown>";
        }
    }

    /**
     * Whether the pack's metadata description contains {@code "roanoke"},
     * ignoring case. Any failure reading the metadata counts as {@code false}.
     */
    private static boolean isRoanokePack(class_3262 pack) {
        try {
            class_3272 meta = pack.method_14407(class_3272.field_14202);
            if (meta == null) return false;
            String description = meta.comp_1580().getString();
            // Locale.ROOT keeps the lower-casing independent of the default locale.
            return description != null && description.toLowerCase(Locale.ROOT).contains("roanoke");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Parses the dotted version number at the end of a pack description
     * (e.g. {@code "1.3.6"}), or {@code null} if there is none or a part
     * doesn't fit in an {@code int}.
     */
    private static final Pattern VERSION_PATTERN =
            Pattern.compile("(\\d+(?:\\.\\d+)+)\\s*$");

    /**
     * Example: "Roanoke Pack 1.3.6 " gives [1, 3, 6]. At least one dot is required, so "v2" gives
     * null, and a part such as "99999999999" overflows int and also gives null.
     */
    private static int[] extractVersion(String description) {
        if (description == null) return null;
        java.util.regex.Matcher m = VERSION_PATTERN.matcher(description.trim());
        if (!m.find()) return null;
        String[] parts = m.group(1).split("\\.");
        int[] version = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                version[i] = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return version;
    }

    /**
     * Ascending version comparison; {@code null} sorts first (lowest).
     * Unequal-length arrays are compared by treating missing parts as {@code 0}
     * (so {@code 1.0} equals {@code 1.0.0}).
     */
    private static int compareVersions(int[] a, int[] b) {
        // Example: [1, 3] against [1, 3, 6] compares 0 with 6 at the third part and returns -1.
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

    /** {@link #extractVersion} of {@code pack}'s description, or {@code null} if reading it fails. */
    private static int[] safeVersion(class_3262 pack) {
        try {
            class_3272 meta = pack.method_14407(class_3272.field_14202);
            // A missing metadata section yields null, so the pack sorts with the versionless ones.
            String description = meta != null ? meta.comp_1580().getString() : null;
            return extractVersion(description);
        } catch (Exception e) {
            return null;
        }
    }

    /** Only honors Super/Hyper textures on Roanoke; elsewhere all data is cleared. */
    private static void rescan(class_3300 manager) {
        try {
            if (!RoanokeDetection.isOnRoanoke()) {
                // Not on Roanoke — clear any stale data and skip.
                speciesWithSuper = Collections.emptySet();
                speciesWithHyper = Collections.emptySet();
                superNormalTextures = Collections.emptyMap();
                superShinyTextures = Collections.emptyMap();
                hyperNormalTextures = Collections.emptyMap();
                hyperShinyTextures = Collections.emptyMap();
                return;
            }

            // Results go into fresh collections and are published only after every pack is read,
            // so no reader ever sees a half-filled map.
            Set<String> supers = new HashSet<>();
            Set<String> hypers = new HashSet<>();
            Map<String, class_2960> superNormal = new HashMap<>();
            Map<String, class_2960> superShiny = new HashMap<>();
            Map<String, class_2960> hyperNormal = new HashMap<>();
            Map<String, class_2960> hyperShiny = new HashMap<>();

            // Sort the Roanoke packs ascending by version so the latest pack is
            // scanned last and its files overwrite earlier packs' ones.
            // Versionless packs sort first.
            List<class_3262> roanokePacks = manager.method_29213()
                    .filter(SuperHyperTextureRegistry::isRoanokePack)
                    .sorted((a, b) -> compareVersions(safeVersion(a), safeVersion(b)))
                    .toList();
            // Packs with equal versions keep the resource manager's order, because sorting an
            // ordered stream is stable. The comparator re-reads each pack's metadata on every
            // comparison.
            for (class_3262 pack : roanokePacks) {
                // An unreadable pack is logged and skipped, and the remaining packs are still
                // scanned.
                try {
                    pack.method_14408(class_3264.field_14188, "cobblemon", "textures/pokemon", (loc, ioSupplier) -> {
                        if (!loc.method_12832().endsWith(".png")) return;
                        String path = loc.method_12832();
                        // Only the file name is matched, so the folder a texture sits in doesn't
                        // change the species it maps to.
                        String fileName = path.substring(path.lastIndexOf('/') + 1);
                        java.util.regex.Matcher m = FILE_PATTERN.matcher(fileName);
                        if (!m.matches()) return;

                        // The lazy group 1 leaves the suffixes to the optional groups. For
                        // example, "pikachu_female_shiny_super.png" gives base "pikachu", shiny
                        // true and mode "super".
                        String base = m.group(1);
                        boolean shiny = m.group(2) != null;
                        String mode = m.group(3);

                        // Unconditional put: a later (newer) pack overwrites the same slot.
                        if ("super".equals(mode)) {
                            // The species is flagged whether the file is the plain or the shiny
                            // one.
                            supers.add(base);
                            (shiny ? superShiny : superNormal).put(base, loc);
                        } else {
                            hypers.add(base);
                            (shiny ? hyperShiny : hyperNormal).put(base, loc);
                        }
                    });
                } catch (Exception e) {
                    RCobblemonCompanionClient.LOGGER.warn(
                            "{} Skipped unreadable Roanoke-named resource pack '{}' during Super/Hyper scan.",
                            "[R-Cobblemon-Companion]", safePackId(pack), e
                    );
                }
            }

            // Each field is written separately, so a reader between these writes can see the new
            // sets alongside the old maps.
            speciesWithSuper = supers;
            speciesWithHyper = hypers;
            superNormalTextures = superNormal;
            superShinyTextures = superShiny;
            hyperNormalTextures = hyperNormal;
            hyperShinyTextures = hyperShiny;

            // Species get their Super/Hyper variations re-injected against the new scan.
            SuperHyperResolverInjector.clearInjectedTracking();

            RCobblemonCompanionClient.LOGGER.info(
                    "{} Super/Hyper texture scan complete: {} species with Super, {} species with Hyper",
                    "[R-Cobblemon-Companion]", supers.size(), hypers.size()
            );
        } catch (Exception e) {
            // Reached only by a throw outside the per-pack handler, such as during detection,
            // filtering or sorting.
            RCobblemonCompanionClient.LOGGER.warn(
                    "{} Super/Hyper texture scan failed — disabling Super/Hyper previews for this session.",
                    "[R-Cobblemon-Companion]", e
            );
            // Clear all state so no feature reads partial data from a mid-scan throw.
            speciesWithSuper = Collections.emptySet();
            speciesWithHyper = Collections.emptySet();
            superNormalTextures = Collections.emptyMap();
            superShinyTextures = Collections.emptyMap();
            hyperNormalTextures = Collections.emptyMap();
            hyperShinyTextures = Collections.emptyMap();
        }
    }

}
