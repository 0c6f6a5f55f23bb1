package com.valrefen.rcobblemoncompanion.client;

import com.valrefen.rcobblemoncompanion.data.CaughtDataStore;
import com.valrefen.rcobblemoncompanion.data.HighlightDataStore;
import com.valrefen.rcobblemoncompanion.dex.state.TypeFilterState;

import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_5218;
import net.minecraft.class_642;
import net.minecraft.server.MinecraftServer;

/**
 * Tracks which server/world the player is currently in.
 * Key is the sanitized server address for multiplayer, "singleplayer_<world name>" for singleplayer.
 */
@Environment(EnvType.CLIENT)
public final class WorldContext {

    private static final String DATA_SUBFOLDER = "r-cobblemon-companion";
    /**
     * Written by the join and disconnect callbacks and read from elsewhere, so it is volatile. It
     * is null from disconnect until the next join.
     */
    private static volatile String currentKey = null;

    private WorldContext() {}

    /** Null when not in a world (main menu, etc). */
    public static String getCurrentKey() {
        return currentKey;
    }

    public static void init() {
        // When joining a world — multiplayer or singleplayer — compute the key and the
        // directory used for data storage, and load the matching data files.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // The label and the storage folder are computed separately. On Roanoke the label still
            // follows the connected address while the folder is shared, so the label passed to the
            // stores can differ between shards that share one folder.
            currentKey = computeDisplayLabel(client);
            Path storageDir = computeStorageDir(client);
            RCobblemonCompanionClient.LOGGER.info("{} World/server key set to: {}", "[R-Cobblemon-Companion]", currentKey);
            CaughtDataStore.load(storageDir, currentKey);
            HighlightDataStore.load(storageDir, currentKey);
        });
        // When disconnecting — clear the key and the per-session state.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            currentKey = null;
            TypeFilterState.clear();
            HighlightAlertedEntities.clear();
        });
    }

    // ---- Internal helpers ----

    /**
     * Where the player's caught/highlight save files belong, based on the connection type:
     *   - Locally hosted world: inside that world's own save folder.
     *   - Roanoke: one fixed folder no matter which Roanoke shard the socket actually connected
     *     to, instead of partitioning on the shard's address.
     *   - Any other server: the sanitized server address.
     */
    private static Path computeStorageDir(class_310 client) {
        if (client.method_1496()) {
            MinecraftServer localServer = client.method_1576();
            // Only when both local-server checks pass do the files go inside the world save.
            // Otherwise this falls through to the Roanoke or address-based folder.
            if (localServer != null && !localServer.method_3816()) {
                Path worldSaveRoot = localServer.method_27050(class_5218.field_24188);
                return worldSaveRoot.resolve(DATA_SUBFOLDER);
            }
        }

        // Not hosting the world locally.
        if (RoanokeDetection.isOnRoanoke()) {
            RCobblemonCompanionClient.LOGGER.info("{} On Roanoke — using the shared shard-agnostic storage key.", "[R-Cobblemon-Companion]");
            return FabricLoader.getInstance().getConfigDir().resolve(DATA_SUBFOLDER).resolve("servers").resolve("roanoke");
        }

        class_642 serverInfo = client.method_1558();
        // With no server info, every such session shares the single "unknown_server" folder.
        String address = serverInfo != null ? serverInfo.field_3761 : "unknown_server";
        return FabricLoader.getInstance().getConfigDir().resolve(DATA_SUBFOLDER).resolve("servers").resolve(sanitize(address));
    }

    /** Human-readable key for the current world/server, independent of where the files live. */
    private static String computeDisplayLabel(class_310 client) {
        if (client.method_1496()) {
            MinecraftServer localServer = client.method_1576();
            if (localServer != null && !localServer.method_3816()) {
                String saveName = localServer.method_27728().method_150();
                // The prefix is added before sanitizing, so the world name is lowercased and
                // cleaned along with it. For example, "My World 2" becomes
                // "singleplayer_my_world_2".
                return sanitize("singleplayer_" + saveName);
            }
        }
        class_642 serverInfo = client.method_1558();
        String address = serverInfo != null ? serverInfo.field_3761 : "unknown_server";
        return sanitize(address);
    }

    private static String sanitize(String raw) {
        // This trims, lowercases, and then replaces every character outside a-z, 0-9, '.', '_' and
        // '-' with '_'. For example, "Host:25565" becomes "host_25565". Distinct inputs can map to
        // the same key: "a b" and "a:b" both give "a_b".
        return raw.trim().toLowerCase().replaceAll("[^a-z0-9._-]", "_");
    }
}
