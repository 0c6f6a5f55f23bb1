/*
 * Imports caught species from the server's dex menu. startImport opens a fresh caught-data sync,
 * arms the import state and sends the dex command; the tick handler then calls clickSlot to
 * navigate and parsePage on each page. parsePage reads pokemon model item names of the form "Name
 * #N", maps N to a species by national dex number and marks it caught. It skips "??? #N" entries,
 * though they still count toward the page signature.
 */
package com.valrefen.rcobblemoncompanion.dex;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.valrefen.rcobblemoncompanion.client.RCobblemonCompanionClient;
import com.valrefen.rcobblemoncompanion.data.CaughtDataStore;
import com.valrefen.rcobblemoncompanion.dex.state.RoanokeDexImportState;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2813;
import net.minecraft.class_310;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public final class RoanokeDexImporter {

    /**
     * Only stacks whose registry id equals this string are treated as dex entries.
     */
    private static final String POKEMON_MODEL_ITEM_ID = "cobblemon:pokemon_model";

    /**
     * The greedy name is followed by " #" and digits at the end; "Bulbasaur #1" yields group 2 =
     * "1".
     */
    private static final Pattern CAUGHT_PATTERN   = Pattern.compile("^(.+) #(\\d+)$");
    /**
     * Checked before CAUGHT_PATTERN, because "???" would also satisfy CAUGHT_PATTERN's ".+" and
     * would otherwise be treated as caught.
     */
    private static final Pattern UNCAUGHT_PATTERN = Pattern.compile("^\\?\\?\\? #(\\d+)$");

    /**
     * Slot the tick handler clicks in the first menu to open the dex grid.
     */
    public static final int CHORUS_FRUIT_SLOT = 22;

    public static final int PREVIOUS_PAGE_SLOT = 39;
    /**
     * Slot the tick handler clicks after each parsed page to request the next page.
     */
    public static final int NEXT_PAGE_SLOT     = 41;

    public static final int MAX_NEXT_PAGE_CLICKS = 50;

    private RoanokeDexImporter() {}

    public static boolean startImport() {
        class_310 mc = class_310.method_1551();
        // Requires both a player and a network connection; otherwise nothing is reset and false is
        // returned.
        if (mc.field_1724 == null || mc.method_1562() == null) {
            RCobblemonCompanionClient.LOGGER.warn("{} Cannot start Roanoke dex import — not connected.", "[R-Cobblemon-Companion]");
            return false;
        }
        // The fresh sync must begin before parsing starts, because the tick handler later either
        // commits it or aborts it.
        CaughtDataStore.beginFreshSync();
        RoanokeDexImportState.beginExpecting();
        mc.field_1724.field_3944.method_45730("dex");
        RCobblemonCompanionClient.LOGGER.info("{} Sent /dex, awaiting Roanoke's pokedex GUI.", "[R-Cobblemon-Companion]");
        return true;
    }

    /**
     * Null and empty stacks are skipped, and the scan returns true on the first pokemon model
     * stack.
     */
    public static boolean hasPokemonModelItem(List<class_1799> items) {
        for (class_1799 stack : items) {
            if (stack == null || stack.method_7960()) continue;
            if (POKEMON_MODEL_ITEM_ID.equals(itemId(stack))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The returned signature is every model item's name followed by '|', such as "Bulbasaur #1|???
     * #2|". It lets the tick handler detect when clicking next left the page unchanged.
     */
    public static String parsePage(List<class_1799> items) {
        StringBuilder signature = new StringBuilder();
        int mergedThisPage = 0;
        for (class_1799 stack : items) {
            if (stack == null || stack.method_7960()) continue;
            if (!POKEMON_MODEL_ITEM_ID.equals(itemId(stack))) continue;

            String name = displayName(stack);
            signature.append(name).append('|');

            Matcher uncaught = UNCAUGHT_PATTERN.matcher(name);
            if (uncaught.matches()) continue;
            Matcher caught = CAUGHT_PATTERN.matcher(name);
            if (caught.matches()) {
                int dexNumber;
                try {
                    // A digit run too large for an int throws here, and that entry is skipped
                    // without being marked.
                    dexNumber = Integer.parseInt(caught.group(2));
                } catch (NumberFormatException e) {
                    continue;
                }
                // Unresolved dex numbers are only logged; that entry is not marked caught.
                String speciesId = resolveSpeciesIdByDexNumber(dexNumber);
                if (speciesId != null) {
                    CaughtDataStore.markCaught(speciesId);
                    mergedThisPage++;
                } else {
                    RCobblemonCompanionClient.LOGGER.warn(
                            "{} Roanoke dex import: couldn't resolve species for dex #{} (\"{}\").", "[R-Cobblemon-Companion]", dexNumber, name);
                }
            }
        }
        RCobblemonCompanionClient.LOGGER.info(
                "{} Roanoke dex import: parsed page, merged {} caught species.", "[R-Cobblemon-Companion]", mergedThisPage);
        return signature.toString();
    }

    /**
     * Linear scan over all species, returning the showdown id of the first one with this national
     * number. Any Throwable is logged and turned into null, so one failed lookup doesn't stop the
     * page parse.
     */
    private static String resolveSpeciesIdByDexNumber(int dexNumber) {
        try {
            for (Species species : PokemonSpecies.getSpecies()) {
                if (species.getNationalPokedexNumber() == dexNumber) {
                    return species.showdownId();
                }
            }
        } catch (Throwable t) {
            RCobblemonCompanionClient.LOGGER.warn("{} Failed to look up species for dex #{}.", "[R-Cobblemon-Companion]", dexNumber, t);
        }
        return null;
    }

    /**
     * Sends one slot click with button 0, an empty carried stack and an empty changed-slots map.
     * The caller supplies the menu's container id and state id. Nothing is sent when there is no
     * connection.
     */
    public static void clickSlot(int containerId, int stateId, int slot) {
        class_310 mc = class_310.method_1551();
        if (mc.method_1562() == null) return;
        mc.method_1562().method_52787(new class_2813(
                containerId,
                stateId,
                (short) slot,
                0,
                class_1713.field_7790,
                class_1799.field_8037,
                new Int2ObjectOpenHashMap<>()
        ));
    }

    /**
     * Yields a registry id string in "namespace:path" form, compared against
     * POKEMON_MODEL_ITEM_ID.
     */
    private static String itemId(class_1799 stack) {
        return class_7923.field_41178.method_10221(stack.method_7909()).toString();
    }

    private static String displayName(class_1799 stack) {
        return stack.method_7964().getString();
    }
}
