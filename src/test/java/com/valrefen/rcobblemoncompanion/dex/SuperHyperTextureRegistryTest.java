package com.valrefen.rcobblemoncompanion.dex;

import static com.valrefen.rcobblemoncompanion.dex.SuperHyperTextureRegistry.hasHyper;
import static com.valrefen.rcobblemoncompanion.dex.SuperHyperTextureRegistry.hasSuper;
import static com.valrefen.rcobblemoncompanion.dex.SuperHyperTextureRegistry.hyperTexture;
import static com.valrefen.rcobblemoncompanion.dex.SuperHyperTextureRegistry.superTexture;
import static com.valrefen.rcobblemoncompanion.dex.TestPacks.texture;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrefen.rcobblemoncompanion.TestClient;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class SuperHyperTextureRegistryTest {
    @Test
    void scansRoanokePacksOnJoinAndReloadNewestPackWinning() {
        try {
            Main main = TestPacks.join("play.roanoke.network");
            assertTrue(SuperHyperTextureRegistry.isLoaded());
            assertTrue(hasSuper("bulbasaur") && hasHyper("bulbasaur"));
            // The 1.3.6 pack wins over the 1.2.0 one, though the older pack is listed after it.
            assertEquals(texture("0001_bulbasaur/bulbasaur_super.png"), superTexture("bulbasaur", false));
            // Shiny files fill the shiny slot; a _female file counts for the species itself.
            assertEquals(texture("0001_bulbasaur/bulbasaur_female_shiny_super.png"), superTexture("bulbasaur", true));
            assertEquals(texture("0001_bulbasaur/bulbasaur_shiny_hyper.png"), hyperTexture("bulbasaur", true));
            assertNull(hyperTexture("bulbasaur", false));
            assertTrue(hasHyper("pikachu") && !hasSuper("pikachu"));
            // A pack not described as Roanoke's is not read.
            assertFalse(hasSuper("eevee"));

            // The reload listener rescans: without the packs nothing is left.
            main.options.remove("resourcepacks");
            main.reloadResources();
            assertFalse(SuperHyperTextureRegistry.isLoaded());
            assertNull(superTexture("bulbasaur", false));

            TestPacks.join("play.roanoke.network");
            main.leave();
            assertFalse(hasSuper("bulbasaur"));
            // Off Roanoke the packs give nothing.
            TestClient.join("server", "localhost");
            assertFalse(hasSuper("bulbasaur"));
            assertNull(superTexture("bulbasaur", false));
        } finally {
            TestPacks.done();
        }
    }
}
