/*
 * Checks the tokens of the Roanoke sync prompt: prompt runs "/rcompanion dex sync" and reads the
 * token from the YES and NO buttons, and the test checks that a token is accepted only once, only
 * until a newer prompt or another command, that NO syncs from the built-in Pokédex, that YES
 * starts the Roanoke import, and that leaving stops it.
 */
package com.valrefen.rcobblemoncompanion.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrefen.rcobblemoncompanion.TestClient;
import com.valrefen.rcobblemoncompanion.dex.state.RoanokeDexImportState;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class RCompanionCommandTest {
    private static final String EXPIRED = "[chat] [R Cobblemon Companion] That sync prompt has expired — run /rcompanion dex sync again.";

    /** Runs /rcompanion dex sync on Roanoke and returns the token its buttons carry. */
    static long prompt(Main m) {
        m.type("/rcompanion dex sync");
        List<String> shown = TestClient.shown();
        // The last shown line must end with both buttons, each showing the command it runs; group
        // 1 and group 2 are the tokens of YES and NO.
        Matcher buttons = Pattern.compile("\\[YES] \\(/rcompanion dex sync (\\d+) yes\\)   \\[NO] \\(/rcompanion dex sync (\\d+) no\\)$")
                .matcher(shown.get(shown.size() - 1));
        assertTrue(buttons.find(), shown.get(shown.size() - 1));
        // Both buttons must carry the same token.
        assertEquals(buttons.group(1), buttons.group(2));
        return Long.parseLong(buttons.group(1));
    }

    static String last() {
        List<String> shown = TestClient.shown();
        return shown.get(shown.size() - 1);
    }

    @Test
    void aPromptsTokenWorksOnceAndOnlyUntilAnotherCommandOrPrompt() {
        Main m = TestClient.join("server", "play.roanoke.network");
        long first = prompt(m);
        // Answering NO to the first prompt falls back to syncing with the built-in Pokédex.
        m.type("/rcompanion dex sync " + first + " no");
        assertTrue(TestClient.shown().contains("[chat] [R Cobblemon Companion] Syncing with the built-in Cobblemon Pokédex..."));
        // The same token a second time is expired.
        m.type("/rcompanion dex sync " + first + " no");
        assertEquals(EXPIRED, last());

        // The third prompt makes the second one's token expire.
        long second = prompt(m);
        long third = prompt(m);
        m.type("/rcompanion dex sync " + second + " yes");
        assertEquals(EXPIRED, last());
        // Any other command typed after the prompt expires its token too, so no import starts.
        m.type("/spawnpoint");
        m.type("/rcompanion dex sync " + third + " yes");
        assertEquals(EXPIRED, last());
        assertFalse(RoanokeDexImportState.isImporting());

        // A fresh prompt answered YES at once is the only path here that starts the import.
        long fourth = prompt(m);
        m.type("/rcompanion dex sync " + fourth + " yes");
        assertEquals("[chat] [R Cobblemon Companion] Starting import from Roanoke's /dex...", last());
        assertTrue(RoanokeDexImportState.isImporting());
        m.leave();
        // After leaving, one tick is enough for the import to stop.
        m.tick();
        assertFalse(RoanokeDexImportState.isImporting());
    }
}
