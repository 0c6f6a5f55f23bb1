package com.valrefen.rcobblemoncompanion.compat;

import java.util.function.BooleanSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Tracks when a sync is user-initiated. */
@Environment(EnvType.CLIENT)
public final class PokedexSyncManager {

    /**
     * Volatile so other threads see changes. It is a plain flag, not a count, so a nested call
     * clears it when the inner action ends.
     */
    private static volatile boolean manualSync = false;

    private PokedexSyncManager() {}

    public static boolean isManualSync() {
        return manualSync;
    }

    /** Marks the duration of {@code action} as a user-initiated sync. */
    public static void runManualSync(Runnable action) {
        manualSync = true;
        try {
            action.run();
        } finally {
            // Cleared even if the action throws.
            manualSync = false;
        }
    }

    /** Like {@link #runManualSync(Runnable)} but returns a boolean result from the action. */
    public static boolean runManualSyncWithResult(BooleanSupplier action) {
        manualSync = true;
        try {
            return action.getAsBoolean();
        } finally {
            manualSync = false;
        }
    }
}
