/*
 * Checks the beam renderer through the client's printed frame: a highlight-data.json written by
 * joinWith configures species, typed "spawn" lines add entities, and render collects the "[render]
 * quad" lines for one frame. Each beamed entity is expected to give two crossed vertical quads in
 * its color, and nothing is drawn once entity highlighting is switched off.
 */
package com.valrefen.rcobblemoncompanion.client;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class HighlightBeamRendererTest {
    /** The quads the start prints for one frame. */
    private static List<String> render(Main m) {
        // The client prints quads to System.out, so the output is captured in this buffer for the
        // one "render" line.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true, UTF_8));
        try {
            m.type("render");
        } finally {
            System.setOut(old);
        }
        // substring(9) drops the "[render] " prefix, so each entry begins with "quad".
        return out.toString(UTF_8).lines().filter(l -> l.startsWith("[render] quad")).map(l -> l.substring(9)).toList();
    }

    @Test
    void drawsTwoCrossedQuadsEightyBlocksHighPerBeamedEntityInItsColor() throws IOException {
        // -43691 is 0xFFFF5555 and -1 is 0xFFFFFFFF; the quads below end #8CFF5555 and #8CFFFFFF,
        // so the drawn alpha is 8C whatever alpha the stored color had.
        Main m = HighlightEntityTrackerTest.joinWith("beam.test", """
            {"filteredAreas": [{"name": "Base", "x": 100.0, "z": 100.0, "radius": 10.0}], "pokemon": [
              {"species": "bulbasaur", "beamEnabled": true, "color": -43691},
              {"species": "eevee", "beamEnabled": true, "color": -1},
              {"species": "pikachu", "shinyBeamEnabled": true, "color": -1},
              {"species": "charmander", "glowEnabled": true}]}""");
        // Only two of these five get beams: bulbasaur at (100, 100) sits inside the Base area,
        // non-shiny pikachu has only the shiny beam, and charmander only glows. Each quad is 0.4
        // wide around the entity, for example x 4.80 to 5.20 around 5, and runs from y -0.62 (64
        // minus the eye height 65.62) up to 79.38, eighty blocks higher.
        for (String line : List.of("bulbasaur 5 5", "bulbasaur 100 100", "eevee 0 -3", "pikachu 2 2", "charmander 4 4")) {
            m.type("spawn " + line);
        }
        // The camera is at the player's eyes (0, 65.62, 0); the entities stand at y 64 and are 1 high.
        assertEquals(List.of(
            "quad (4.80,-0.62,5.00) (4.80,79.38,5.00) (5.20,79.38,5.00) (5.20,-0.62,5.00) #8CFF5555",
            "quad (5.00,-0.62,4.80) (5.00,79.38,4.80) (5.00,79.38,5.20) (5.00,-0.62,5.20) #8CFF5555",
            "quad (-0.20,-0.62,-3.00) (-0.20,79.38,-3.00) (0.20,79.38,-3.00) (0.20,-0.62,-3.00) #8CFFFFFF",
            "quad (0.00,-0.62,-3.20) (0.00,79.38,-3.20) (0.00,79.38,-2.80) (0.00,-0.62,-2.80) #8CFFFFFF"), render(m));

        // A shiny pikachu adds two quads, six in all, and its first quad at index 4 is not white
        // although its color is -1, so the shiny beam replaces the configured color.
        m.type("spawn pikachu shiny 1 1");
        List<String> quads = render(m);
        assertEquals(6, quads.size());
        assertTrue(quads.get(4).startsWith("quad (0.80,-0.62,1.00) (0.80,79.38,1.00)")
            && !quads.get(4).endsWith("#8CFFFFFF"), quads.get(4));

        // Highlighting is a global setting, so it is put back in finally for the tests that
        // follow.
        boolean was = RCompanionClientConfig.isEntityHighlightingEnabled();
        RCompanionClientConfig.setEntityHighlightingEnabled(false);
        try {
            assertEquals(List.of(), render(m));
        } finally {
            RCompanionClientConfig.setEntityHighlightingEnabled(was);
        }
        m.leave();
    }
}
