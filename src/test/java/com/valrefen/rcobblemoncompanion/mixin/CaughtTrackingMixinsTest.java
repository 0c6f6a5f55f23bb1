package com.valrefen.rcobblemoncompanion.mixin;

import static com.valrefen.rcobblemoncompanion.data.CaughtDataStore.isCaught;
import static com.valrefen.rcobblemoncompanion.data.CaughtDataStore.isSeen;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.storage.player.client.ClientInstancedPlayerData;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.valrefen.rcobblemoncompanion.TestClient;
import com.valrefen.rcobblemoncompanion.compat.PokedexSyncManager;
import com.valrefen.rcobblemoncompanion.data.CaughtDataStore;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * No loader applies the caught-tracking mixins here, so their handlers are called as the applied
 * mixins would call them: after Cobblemon's full Pokedex sync.
 */
class CaughtTrackingMixinsTest {
    private final CobblemonPokedexLiveSyncMixin liveSync = new CobblemonPokedexLiveSyncMixin();

    private void afterFullSync() {
        try {
            Method hook = CobblemonPokedexLiveSyncMixin.class.getDeclaredMethod("rcc$afterAction", ClientInstancedPlayerData.class, CallbackInfo.class);
            hook.setAccessible(true);
            hook.invoke(liveSync, CobblemonClient.INSTANCE.getClientPokedexData(), new CallbackInfo("runAction", false));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    void aFullSyncMergesIntoANewFileOrOnAManualSyncOnly() {
        // A new file's flag is used up by the first full sync, even one that was manual anyway.
        TestClient.join("server", "tracking-manual.test", "caught", "pikachu", "seen", "eevee").tick();
        PokedexSyncManager.runManualSync(this::afterFullSync);
        assertTrue(isCaught("pikachu") && isSeen("eevee") && !isCaught("eevee"));
        CaughtDataStore.markUnknown("pikachu");
        afterFullSync();
        assertFalse(isCaught("pikachu"));
        assertThrows(IllegalStateException.class, () -> PokedexSyncManager.runManualSync(() -> { throw new IllegalStateException(); }));
        assertFalse(PokedexSyncManager.isManualSync());

        TestClient.join("server", "tracking-fresh.test", "caught", "pikachu").tick();
        afterFullSync();
        assertTrue(isCaught("pikachu"));
        TestClient.get().leave();
    }
}
