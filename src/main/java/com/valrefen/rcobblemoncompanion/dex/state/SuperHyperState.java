package com.valrefen.rcobblemoncompanion.dex.state;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Tracks the global display mode for the Pokedex detail panel.
 *
 * Single state, four mutually-exclusive values:
 *   REGULAR — no special aspect
 *   SHINY   — "shiny" aspect
 *   SUPER   — "shiny" + "super" aspects
 *   HYPER   — "shiny" + "hyper" aspects
 *
 * {@link #applyToAspects} injects the aspects for the current mode.
 */
@Environment(EnvType.CLIENT)
public final class SuperHyperState {
    private SuperHyperState() {}

    @Environment(EnvType.CLIENT)
    public enum Mode { REGULAR, SHINY, SUPER, HYPER }

    private static Mode mode = Mode.REGULAR;

    /** Layers the current mode's aspects on top of a copy of {@code baseAspects}.
     *  Strips any pre-existing shiny/super/hyper aspects first so a stale
     *  selection doesn't leak through. */
    public static Set<String> applyToAspects(Set<String> baseAspects) {
        // Works on a copy, so the caller's set is never modified; in REGULAR mode the result is
        // the input minus the three mode aspects. Example: base {"shiny","female"} in SUPER gives
        // {"female","shiny","super"}.
        Set<String> aspects = new HashSet<>(baseAspects);
        aspects.remove("shiny");
        aspects.remove("super");
        aspects.remove("hyper");
        // mode is never null because setMode maps null to REGULAR, so default handles only
        // REGULAR.
        switch (mode) {
            case SHINY -> aspects.add("shiny");
            case SUPER -> { aspects.add("shiny"); aspects.add("super"); }
            case HYPER -> { aspects.add("shiny"); aspects.add("hyper"); }
            default -> {}
        }
        return aspects;
    }

    /** Current mode. */
    public static Mode getMode() { return mode; }

    /** True only for {@link Mode#REGULAR}. */
    public static boolean isRegular() { return mode == Mode.REGULAR; }
    public static boolean isShiny() { return mode == Mode.SHINY; }
    public static boolean isSuper() { return mode == Mode.SUPER; }
    public static boolean isHyper() { return mode == Mode.HYPER; }

    /** Sets the mode; {@code null} falls back to REGULAR. */
    public static void setMode(Mode m) { mode = m != null ? m : Mode.REGULAR; }

    /** Reset to REGULAR. */
    public static void reset() { mode = Mode.REGULAR; }
}
