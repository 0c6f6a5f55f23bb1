package com.valrefen.rcobblemoncompanion.client;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Tracks the IDs of entities that have already triggered a spawn alert, so the
 * alert doesn't re-fire for the same entity every tick.
 */
@Environment(EnvType.CLIENT)
public final class HighlightAlertedEntities {
    /**
     * Entries are only removed by clear(), so each UUID alerts at most once until then. Null IDs
     * are never stored and never count as alerted.
     */
    private static final Set<UUID> ALERTED = Collections.synchronizedSet(new HashSet<>());

    private HighlightAlertedEntities() {}

    public static boolean hasBeenAlerted(UUID entityId) {
        return entityId != null && ALERTED.contains(entityId);
    }

    public static void markAlerted(UUID entityId) {
        if (entityId != null) {
            ALERTED.add(entityId);
        }
    }

    public static void clear() {
        ALERTED.clear();
    }
}
