package com.valrefen.rcobblemoncompanion.dex.state;

import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.valrefen.rcobblemoncompanion.data.CaughtDataStore;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side Pokédex filter state: a caught-status filter plus a left and a right type slot.
 * A slot may also hold {@link #MONO_TOKEN}, which restricts results to single-typed species.
 *
 * Caught filter values:
 *   ALL       — every dex entry survives the caught check in {@link #matches(PokedexEntry)}
 *   CAUGHT    — only entries already in {@link CaughtDataStore}
 *   UNCAUGHT  — only entries NOT yet in {@link CaughtDataStore}
 */
@Environment(EnvType.CLIENT)
public final class TypeFilterState {

    private TypeFilterState() {}

    @Environment(EnvType.CLIENT)
    public enum CaughtFilter { ALL, CAUGHT, UNCAUGHT }

    /** Lowercase type names in grid order. */
    public static final String[] TYPES_IN_GRID_ORDER = {
            "normal",  "fire",   "water",   "grass",   "electric", "ice",
            "fighting","poison", "ground",  "flying",  "psychic",  "bug",
            "rock",    "ghost",  "dragon",  "dark",    "steel",    "fairy"
    };

    private static volatile CaughtFilter caughtFilter = CaughtFilter.ALL;
    private static volatile String leftType = null;
    private static volatile String rightType = null;
    /** Slot value meaning "single-typed species only". */
    public static final String MONO_TOKEN = "MONO";

    public static CaughtFilter getCaughtFilter() { return caughtFilter; }
    /**
     * Null is stored as given; it then passes the check against ALL, but neither reject branch fires,
     * so it filters like ALL.
     */
    public static void setCaughtFilter(CaughtFilter f) { caughtFilter = f; }

    public static String getLeftType() { return leftType; }
    public static String getRightType() { return rightType; }

    /** True when either slot holds {@link #MONO_TOKEN}. */
    public static boolean isMonoTypeOnly() {
        return MONO_TOKEN.equals(leftType) || MONO_TOKEN.equals(rightType);
    }

    /** "LEFT" or "RIGHT" for the slot holding {@link #MONO_TOKEN}, or null. */
    public static String monoSlot() {
        if (MONO_TOKEN.equals(leftType)) return "LEFT";
        if (MONO_TOKEN.equals(rightType)) return "RIGHT";
        return null;
    }

    public static void monoLeftClick() { leftClick(MONO_TOKEN); }
    public static void monoRightClick() { rightClick(MONO_TOKEN); }

    /** "LEFT" or "RIGHT" for the slot holding {@code type}, or null. */
    public static String slotOf(String type) {
        // Throws on a null type because equals is called on it.
        if (type.equals(leftType)) return "LEFT";
        if (type.equals(rightType)) return "RIGHT";
        return null;
    }

    /** Toggles {@code type} in the left slot, moving it out of the right slot if it was there. */
    public static void leftClick(String type) {
        // These toggles never leave the same type in both slots. Example: left null and right
        // "fire", then leftClick("fire") gives left "fire" and right null; a second click clears
        // left.
        if (type.equals(leftType)) {
            leftType = null;
            return;
        }
        if (type.equals(rightType)) {
            rightType = null;
        }
        leftType = type;
    }

    /** Toggles {@code type} in the right slot, moving it out of the left slot if it was there. */
    public static void rightClick(String type) {
        if (type.equals(rightType)) {
            rightType = null;
            return;
        }
        if (type.equals(leftType)) {
            leftType = null;
        }
        rightType = type;
    }

    /** Clear ALL filter state back to defaults. */
    public static void clear() {
        caughtFilter = CaughtFilter.ALL;
        leftType = null;
        rightType = null;
    }

    /** True when either type slot is set. */
    public static boolean hasAnyTypeFilter() {
        return leftType != null || rightType != null;
    }

    /** Entry-pass predicate: true when the entry passes the caught filter and the type slots. */
    public static boolean matches(PokedexEntry entry) {
        // A null entry or an unresolvable species passes, so the filter never drops entries it
        // cannot look up.
        if (entry == null) return true;
        Species species = PokemonSpecies.getByIdentifier(entry.getSpeciesId());
        if (species == null) return true;

        // Caught filter — checked first so we short-circuit before the type work.
        if (caughtFilter != CaughtFilter.ALL) {
            // A species without a showdown id counts as uncaught.
            String showdownId = species.showdownId();
            boolean caught = showdownId != null
                    && CaughtDataStore.isCaught(showdownId);
            if (caughtFilter == CaughtFilter.CAUGHT && !caught) return false;
            if (caughtFilter == CaughtFilter.UNCAUGHT && caught) return false;
        }

        if (leftType == null && rightType == null) return true;

        // Lowercased to match the names in TYPES_IN_GRID_ORDER.
        String primary = species.getPrimaryType() != null ? species.getPrimaryType().getName().toLowerCase() : null;
        String secondary = species.getSecondaryType() != null ? species.getSecondaryType().getName().toLowerCase()
                : null;
        boolean isMono = secondary == null;
        // The MONO slot rejects dual-typed species before any type matching happens.
        if (isMonoTypeOnly() && !isMono) return false;

        // A MONO slot counts as empty for type matching. Example: left MONO and right "fire"
        // leaves only "fire", which matches single-typed fire species.
        String realLeft = MONO_TOKEN.equals(leftType) ? null : leftType;
        String realRight = MONO_TOKEN.equals(rightType) ? null : rightType;
        // Two real types: the species must have exactly that pair, in either order.
        if (realLeft != null && realRight != null) {
            boolean forward = realLeft.equals(primary) && realRight.equals(secondary);
            boolean reverse = realLeft.equals(secondary) && realRight.equals(primary);
            return forward || reverse;
        }
        String onlySlot = realLeft != null ? realLeft : realRight;
        if (onlySlot != null) {
            return onlySlot.equals(primary) || onlySlot.equals(secondary);
        }
        // Reached only when MONO is the sole slot, so every single-typed species passes here.
        return true;
    }
}
