package com.valrefen.rcobblemoncompanion.mixin;

import com.cobblemon.mod.common.api.storage.player.client.ClientInstancedPlayerData;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.valrefen.rcobblemoncompanion.client.RCobblemonCompanionClient;
import com.valrefen.rcobblemoncompanion.compat.CobblemonPokedexBridge;
import com.valrefen.rcobblemoncompanion.compat.PokedexSyncManager;
import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;
import com.valrefen.rcobblemoncompanion.data.CaughtDataStore;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks onto Cobblemon's {@code ClientPokedexManager.Companion#runAction} and
 * {@code #runIncremental} so we can piggyback on incoming client-side Pokédex
 * updates and merge them into our own data.
 *
 * <h3>Why @TAIL, not @HEAD</h3>
 * We want to run AFTER Cobblemon has applied the update so the merge sees the
 * new data.
 *
 * <h3>Defence-in-depth</h3>
 * Each mixin body is fully guarded with {@code try/catch (Throwable)}.
 */
@Environment(EnvType.CLIENT)
@Mixin(ClientPokedexManager.Companion.class)
public class CobblemonPokedexLiveSyncMixin {

    /**
     * Fires after Cobblemon has processed a full-dex sync.  Merges via
     * {@link CobblemonPokedexBridge#mergeLiveClientPokedex()}, but only when a
     * manual sync was requested or our data file was freshly created.
     */
    @Inject(
        method = "runAction(Lcom/cobblemon/mod/common/api/storage/player/client/ClientInstancedPlayerData;)V",
        at = @At("TAIL")
    )
    private void rcc$afterAction(ClientInstancedPlayerData data, CallbackInfo ci) {
        try {
            // Both flags are read up front rather than in a short-circuit ||, so
            // consumeFreshlyCreatedFlag is called on every full sync, even when manual is already
            // true.
            boolean manual = PokedexSyncManager.isManualSync();
            boolean freshFile = CaughtDataStore.consumeFreshlyCreatedFlag();

            // A routine full sync with neither flag set merges nothing; only incremental updates
            // reach our data then.
            if (manual || freshFile) {
                RCobblemonCompanionClient.LOGGER.debug(
                        "{} Cobblemon full pokedex sync (runAction) — merging (manual={}, freshFile={}).",
                        "[R-Cobblemon-Companion]", manual, freshFile);
                CobblemonPokedexBridge.mergeLiveClientPokedex();
            } else {
                RCobblemonCompanionClient.LOGGER.debug(
                        "{} Cobblemon full pokedex sync (runAction) fired but skipped — not a manual sync and not a fresh file.",
                        "[R-Cobblemon-Companion]");
            }
        } catch (Throwable t) {
            // Logged as a warning and not rethrown, so the update Cobblemon already applied stays
            // in place.
            RCobblemonCompanionClient.LOGGER.warn(
                    "{} rcc$afterAction hook failed.",
                    "[R-Cobblemon-Companion]", t);
        }
    }

    /**
     * Fires after Cobblemon processes an incremental dex update; merges only
     * that update's own delta.
     */
    @Inject(
        method = "runIncremental(Lcom/cobblemon/mod/common/api/storage/player/client/ClientInstancedPlayerData;)V",
        at = @At("TAIL")
    )
    private void rcc$afterIncremental(ClientInstancedPlayerData data, CallbackInfo ci) {
        try {
            if (!RCompanionClientConfig.isBackgroundCaughtTrackingEnabled()) return;
            RCobblemonCompanionClient.LOGGER.debug(
                    "{} Cobblemon incremental pokedex update (runIncremental) — merging only this update's own delta.",
                    "[R-Cobblemon-Companion]");
            // Passes the incoming data rather than reading the whole client dex, unlike the
            // full-sync path, so each update merges only what it carried.
            CobblemonPokedexBridge.mergeIncrementalDelta(data);
        } catch (Throwable t) {
            RCobblemonCompanionClient.LOGGER.warn(
                    "{} rcc$afterIncremental hook failed.",
                    "[R-Cobblemon-Companion]", t);
        }
    }

}
