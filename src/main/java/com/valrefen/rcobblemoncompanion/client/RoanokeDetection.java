/*
 * Keeps one flag saying whether the current play session's server address ends with the Roanoke
 * domain suffix. It is set on join and cleared on disconnect. The field is volatile, so reads from
 * any thread see the latest write.
 */
package com.valrefen.rcobblemoncompanion.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_642;

@Environment(EnvType.CLIENT)
public final class RoanokeDetection {

    private static final String ROANOKE_DOMAIN_SUFFIX = "roanoke.network";

    private static volatile boolean onRoanoke = false;

    private RoanokeDetection() {}

    /**
     * Returns true when the player is currently in a play session on the Roanoke server.
     * Safe to call from any thread.
     */
    public static boolean isOnRoanoke() {
        return onRoanoke;
    }

    public static void init() {
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            class_642 entry = client.method_1558();
            String address = entry != null ? entry.field_3761 : null;

            // Trimmed and lowercased first, so a mixed-case or space-padded address still matches;
            // a null entry or address gives false.
            onRoanoke = address != null
                && address.trim().toLowerCase().endsWith(ROANOKE_DOMAIN_SUFFIX);

            RCobblemonCompanionClient.LOGGER.info(
                "{} Roanoke detection: address='{}', onRoanoke={}",
                RCobblemonCompanionClient.LOG_PREFIX,
                address,
                onRoanoke
            );
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Cleared so isOnRoanoke reads false between sessions until the next join sets it
            // again.
            onRoanoke = false;
        });
    }
}
