/*
 * Registers one keybinding and, at the end of each client tick, drains its presses to open the
 * default Pokédex. init must run once, before any tick polls the key.
 */
package com.valrefen.rcobblemoncompanion.client;

import com.valrefen.rcobblemoncompanion.command.RCompanionCommand;
import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;

/**
 * Opens the default Pokédex when the configurable keybind
 * ({@link RCompanionClientConfig#getPokedexOpenKeycode()}) is pressed.
 */
@Environment(EnvType.CLIENT)
public final class PokedexOpenKeyHandler {
    private static class_304 openPokedexKey;

    private PokedexOpenKeyHandler() {}

    public static void init() {
        // The config keycode is read once here, so later config changes do not alter this
        // registration's default.
        openPokedexKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.r-cobblemon-companion.open_pokedex",
            RCompanionClientConfig.getPokedexOpenKeycode(),
            "category.r-cobblemon-companion.general"
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Each true result of method_1436 triggers at most one open; when client.field_1724 is
            // null that press is skipped, not retried.
            while (openPokedexKey.method_1436()) {
                if (client.field_1724 == null) continue;

                RCompanionCommand.openDefaultPokedexFromKeybind();
            }
        });
    }
}
