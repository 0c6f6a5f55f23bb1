/*
 * Client entry point: logs whether CatchIndicator is present, calls each subsystem's init in turn,
 * then hooks command registration. RoanokeDetection, PokedexOpenKeyHandler, HighlightBeamRenderer
 * and HighlightSpawnWatcher register event listeners in their init, so this order sets the order
 * those listeners were added.
 */
package com.valrefen.rcobblemoncompanion.client;

import com.valrefen.rcobblemoncompanion.command.RCompanionCommand;
import com.valrefen.rcobblemoncompanion.compat.CatchIndicatorCompat;
import com.valrefen.rcobblemoncompanion.dex.RoanokeDexTickHandler;
import com.valrefen.rcobblemoncompanion.dex.SpecialSkinRegistry;
import com.valrefen.rcobblemoncompanion.dex.SuperHyperTextureRegistry;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class RCobblemonCompanionClient implements ClientModInitializer {
    /**
     * Put in front of log messages here and in RoanokeDetection.
     */
    public static final String LOG_PREFIX = "[R-Cobblemon-Companion]";
    public static final Logger LOGGER = LoggerFactory.getLogger("r-cobblemon-companion");

    @Override
    public void onInitializeClient() {
        if (CatchIndicatorCompat.IS_LOADED) {
            LOGGER.info("{} CatchIndicator detected — integration enabled.", LOG_PREFIX);
        } else {
            LOGGER.info("{} CatchIndicator not found — running without caught/uncaught tracking.", LOG_PREFIX);
        }

        // Detect whether the player joined the Roanoke server
        RoanokeDetection.init();

        WorldContext.init();

        RoanokeDexTickHandler.init();

        SuperHyperTextureRegistry.init();
        SpecialSkinRegistry.init();

        // Client-side command
        RCompanionCommand.init();
        // Registers the keybinding and its tick listener.
        PokedexOpenKeyHandler.init();
        // Entity beam render layer + per-tick spawn watcher.
        HighlightBeamRenderer.init();
        // Adds the end-of-tick listener that fires spawn alerts.
        HighlightSpawnWatcher.init();

        // Runs on every command registration event and hands it the dispatcher; separate from
        // RCompanionCommand.init above.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            RCompanionCommand.register(dispatcher);
        });
    }
}
