package com.valrefen.rcobblemoncompanion.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.levelscraft7.catchindicator.client.DiscoveryStatus;
import com.valrefen.rcobblemoncompanion.TestClient;
import com.valrefen.rcobblemoncompanion.data.CaughtDataStore;

import java.lang.reflect.Method;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * No loader applies the Catch Indicator mixins here, so their handlers are called as the applied
 * mixins would call them: on the return of getCachedStatus, and in place of decorateName.
 */
class CatchIndicatorMixinsTest {
    @Test
    void storeFillsUnknownStatusesAndDecidesTheNameplateIcon() throws Exception {
        TestClient.join("server", "catch-indicator.example");
        CaughtDataStore.markCaught("bulbasaur");
        CaughtDataStore.markSeen("charmander");

        Method onStatus = CatchIndicatorReadRedirectMixin.class.getDeclaredMethod("rcc$getCachedStatus", String.class, CallbackInfoReturnable.class);
        onStatus.setAccessible(true);
        assertEquals(DiscoveryStatus.CAUGHT, status(onStatus, "bulbasaur#alola", DiscoveryStatus.UNKNOWN));
        assertEquals(DiscoveryStatus.SEEN, status(onStatus, "charmander", null));
        assertEquals(DiscoveryStatus.SEEN, status(onStatus, "bulbasaur", DiscoveryStatus.SEEN));
        assertEquals(DiscoveryStatus.UNKNOWN, status(onStatus, "squirtle", DiscoveryStatus.UNKNOWN));

        Method decorate = PokeballOverrideMixin.class.getDeclaredMethod("rcc$replaceCatchIcon", class_2561.class, DiscoveryStatus.class, Pokemon.class);
        decorate.setAccessible(true);
        assertEquals("\ua000 Bulbasaur \u2642", nameplate(decorate, "bulbasaur"));
        assertEquals("\ue100 Charmander \u2642", nameplate(decorate, "charmander"));
        assertEquals("\ue100 ??? \u2640", nameplate(decorate, "chansey"));
        TestClient.get().leave();
    }

    private static Object status(Method handler, String id, DiscoveryStatus original) throws Exception {
        CallbackInfoReturnable<Object> cir = new CallbackInfoReturnable<>("getCachedStatus", true, original);
        handler.invoke(null, id, cir);
        return cir.getReturnValue();
    }

    private static String nameplate(Method handler, String species) throws Exception {
        Pokemon pokemon = new Pokemon(PokemonSpecies.getByIdentifier(class_2960.method_60655("cobblemon", species)), false);
        String name = pokemon.getSpecies().getName();
        return ((class_2561) handler.invoke(null, class_2561.method_43470(name), DiscoveryStatus.UNKNOWN, pokemon)).getString();
    }
}
