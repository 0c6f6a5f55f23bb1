package com.valrefen.rcobblemoncompanion.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrefen.rcobblemoncompanion.TestClient;
import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;
import com.valrefen.rcobblemoncompanion.dex.PokedexGuiScaleHelper;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The scale bar's static helpers, called as its click handler calls them (640x360 window at game scale 2). */
class PokedexGUIScaleMixinTest {
    private static Object call(String name, double... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, double.class);
        Method helper = PokedexGUIScaleMixin.class.getDeclaredMethod(name, types);
        helper.setAccessible(true);
        return args.length == 1 ? helper.invoke(null, args[0]) : helper.invoke(null, args[0], args[1]);
    }

    @Test
    void aClickOnTheBarSetsTheScaleThatMapsThePointerIntoTheDex() throws Exception {
        TestClient.get();
        float saved = RCompanionClientConfig.getPokedexGuiScale();
        try {
            // The bar spans x 220..420 with a 4 px band above and below its 8 px track (y 12..28).
            assertTrue((boolean) call("rcc$isOverBar", 220, 12) && (boolean) call("rcc$isOverBar", 420, 28));
            assertFalse((boolean) call("rcc$isOverBar", 219, 20) || (boolean) call("rcc$isOverBar", 300, 29));
            assertEquals(1.0f, call("rcc$valueForMouseX", 100));
            assertEquals(5.0f, call("rcc$valueForMouseX", 600));

            RCompanionClientConfig.setPokedexGuiScale((float) call("rcc$valueForMouseX", 270));
            assertEquals(2.0f, RCompanionClientConfig.getPokedexGuiScale());
            assertEquals(1.0f, PokedexGuiScaleHelper.effectiveScale());
            assertEquals(470.0, PokedexGuiScaleHelper.toVirtualX(470));

            // Scale 3 on game scale 2 draws the dex 1.5 times about the screen centre (320,180).
            RCompanionClientConfig.setPokedexGuiScale((float) call("rcc$valueForMouseX", 320));
            assertEquals(1.5f, PokedexGuiScaleHelper.effectiveScale());
            assertEquals(420.0, PokedexGuiScaleHelper.toVirtualX(470), 1e-9);
            assertEquals(80.0, PokedexGuiScaleHelper.toVirtualY(30), 1e-9);

            RCompanionClientConfig.setGuiScaleSliderVisible(false);
            assertFalse((boolean) call("rcc$isOverBar", 320, 20));
        } finally {
            RCompanionClientConfig.setPokedexGuiScale(saved);
            RCompanionClientConfig.setGuiScaleSliderVisible(true);
        }
    }
}
