package com.valrefen.rcobblemoncompanion.mixin;

import static com.valrefen.rcobblemoncompanion.data.CaughtDataStore.isCaught;
import static com.valrefen.rcobblemoncompanion.data.CaughtDataStore.isSeen;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.player.client.ClientInstancedPlayerData;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.util.MiscUtilsKt;
import com.valrefen.rcobblemoncompanion.TestClient;
import com.valrefen.rcobblemoncompanion.compat.PokedexSyncManager;
import com.valrefen.rcobblemoncompanion.data.CaughtDataStore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * No loader applies the caught-tracking mixins here, so their handlers are called as the applied
 * mixins would call them: after Cobblemon's full Pokedex sync, and after a party slot is set.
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

    @Test
    void onlyTheLocalPartysNewPokemonIsMarkedCaught() throws Exception {
        TestClient.join("server", "tracking-party.test");
        UUID mine = UUID.randomUUID(), other = UUID.randomUUID();
        ClientParty myParty = new ClientParty(mine, 6);
        ClientStorageManagerCatchMixin storage = new ClientStorageManagerCatchMixin();
        shadow(storage, "party", myParty);
        shadow(storage, "partyStores", Map.of(mine, myParty, other, new ClientParty(other, 6)));
        Method onParty = ClientStorageManagerCatchMixin.class.getDeclaredMethod("rcc$onPartyPokemonSet", UUID.class, PartyPosition.class, Pokemon.class, CallbackInfo.class);
        onParty.setAccessible(true);

        onParty.invoke(storage, other, new PartyPosition(0), pokemon("tauros"), new CallbackInfo("setPartyPokemon", false));
        assertFalse(isCaught("tauros"));
        onParty.invoke(storage, mine, new PartyPosition(0), pokemon("tauros"), new CallbackInfo("setPartyPokemon", false));
        onParty.invoke(storage, mine, new PartyPosition(1), null, new CallbackInfo("setPartyPokemon", false));
        assertTrue(isCaught("tauros"));
        TestClient.get().leave();
    }

    private static Pokemon pokemon(String species) {
        return new Pokemon(PokemonSpecies.getByIdentifier(MiscUtilsKt.cobblemonResource(species)), false);
    }

    private static void shadow(Object mixin, String name, Object value) throws ReflectiveOperationException {
        Field field = mixin.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(mixin, value);
    }
}
