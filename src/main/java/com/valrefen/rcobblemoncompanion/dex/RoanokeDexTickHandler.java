/*
 * Drives the dex import as a state machine, stepped at the end of every client tick. AWAITING_MENU
 * clicks the chorus fruit slot once a server menu is open. AWAITING_DEX waits for model items,
 * retrying that click. PAGING parses each page and clicks next until a page repeats or the page
 * limit is hit, then commits. CLOSING closes the menu until the state allows finishing. A cooldown
 * after each action spaces the steps apart, and a disconnect or container change aborts the fresh
 * sync.
 */
package com.valrefen.rcobblemoncompanion.dex;

import com.valrefen.rcobblemoncompanion.client.RCobblemonCompanionClient;
import com.valrefen.rcobblemoncompanion.data.CaughtDataStore;
import com.valrefen.rcobblemoncompanion.dex.state.RoanokeDexImportState;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class RoanokeDexTickHandler {

    private RoanokeDexTickHandler() {}

    public static void init() {
        // Each registration adds a listener, so calling init more than once would step the import
        // several times per tick.
        ClientTickEvents.END_CLIENT_TICK.register(RoanokeDexTickHandler::onTick);
    }

    private static void onTick(class_310 mc) {
        RoanokeDexImportState.Stage stage = RoanokeDexImportState.getStage();
        if (stage == RoanokeDexImportState.Stage.NONE) return;
        // Losing the player or connection ends the import and aborts the sync opened by
        // startImport rather than leaving it open.
        if (mc.field_1724 == null || mc.method_1562() == null) {
            CaughtDataStore.abortFreshSync();
            RoanokeDexImportState.finish();
            return;
        }
        // While the cooldown is running the tick is skipped, giving the server time to answer the
        // previous click.
        if (RoanokeDexImportState.tickCooldown()) return;

        class_1703 menu = mc.field_1724.field_7512;

        switch (stage) {
            case AWAITING_MENU -> {
                // Container id 0 is the player's own inventory, so this keeps waiting until the
                // server menu replaces it.
                if (menu == null || menu.field_7763 == 0) return;

                // The id is remembered so that PAGING can detect the menu closing or being
                // swapped.
                RoanokeDexImportState.setExpectedContainerId(menu.field_7763);

                // Wait until the chorus fruit slot exists and is populated before clicking it.
                if (menu.field_7761.size() <= RoanokeDexImporter.CHORUS_FRUIT_SLOT
                        || menu.method_7611(RoanokeDexImporter.CHORUS_FRUIT_SLOT).method_7677().method_7960()) {
                    RoanokeDexImportState.startCooldown();
                    return;
                }

                RoanokeDexImporter.clickSlot(menu.field_7763, menu.method_37421(), RoanokeDexImporter.CHORUS_FRUIT_SLOT);
                RoanokeDexImportState.setStage(RoanokeDexImportState.Stage.AWAITING_DEX);
                RoanokeDexImportState.startCooldown();
            }
            case AWAITING_DEX -> {
                if (menu == null) return;
                RoanokeDexImportState.setExpectedContainerId(menu.field_7763);

                if (!RoanokeDexImporter.hasPokemonModelItem(readItems(menu))) {
                    // The retry count is the streak divided by the threshold. For example, with a
                    // threshold of 20 and a maximum of 3, streaks of 20, 40 and 60 retry the
                    // click, and 80 gives retry 4, which gives up and logs 3.
                    int streak = RoanokeDexImportState.bumpNotReadyStreak();
                    if (streak % RoanokeDexImportState.getNotReadyRetryThreshold() == 0) {
                        int retryNumber = streak / RoanokeDexImportState.getNotReadyRetryThreshold();
                        if (retryNumber > RoanokeDexImportState.getNotReadyMaxRetries()) {
                            RCobblemonCompanionClient.LOGGER.warn(
                                    "{} Roanoke dex import: gave up waiting for the dex grid to appear after {} retries.",
                                    "[R-Cobblemon-Companion]", retryNumber - 1);
                            CaughtDataStore.abortFreshSync();
                            RoanokeDexImportState.finish();
                            return;
                        }
                        RCobblemonCompanionClient.LOGGER.info(
                                "{} Roanoke dex import: dex grid hasn't appeared yet, retrying chorus fruit click ({}/{}).",
                                "[R-Cobblemon-Companion]", retryNumber, RoanokeDexImportState.getNotReadyMaxRetries());
                        // Container id 0 is the player's own inventory, where the slot is not the
                        // chorus fruit.
                        if (menu.field_7763 != 0) {
                            RoanokeDexImporter.clickSlot(menu.field_7763, menu.method_37421(), RoanokeDexImporter.CHORUS_FRUIT_SLOT);
                        }
                    }
                    RoanokeDexImportState.startCooldown();
                    return;
                }
                // The streak is cleared once the grid appears, so a later wait starts counting
                // from zero.
                RoanokeDexImportState.resetNotReadyStreak();

                RoanokeDexImportState.setStage(RoanokeDexImportState.Stage.PAGING);
                // The first page is parsed in the same tick the grid is detected.
                parseAndAdvance(menu);
            }
            case PAGING -> {
                if (menu == null || menu.field_7763 != RoanokeDexImportState.getExpectedContainerId()) {
                    RCobblemonCompanionClient.LOGGER.warn(
                            "{} Roanoke dex import: expected container closed/changed mid-paging, aborting.", "[R-Cobblemon-Companion]");
                    CaughtDataStore.abortFreshSync();
                    RoanokeDexImportState.finish();
                    return;
                }
                // Between page loads the grid may be momentarily empty of model items, so the
                // handler waits instead of aborting.
                if (!RoanokeDexImporter.hasPokemonModelItem(readItems(menu))) {
                    RoanokeDexImportState.startCooldown();
                    return;
                }
                parseAndAdvance(menu);
            }
            case CLOSING -> {
                // The state decides how many close calls are needed; each one is followed by a
                // cooldown before the next check.
                if (RoanokeDexImportState.needsAnotherClose()) {
                    mc.field_1724.method_7346();
                    RoanokeDexImportState.startCooldown();
                } else {
                    RCobblemonCompanionClient.LOGGER.info("{} Roanoke dex import finished.", "[R-Cobblemon-Companion]");
                    RoanokeDexImportState.finish();
                }
            }
            default -> {
            }
        }
    }

    /**
     * parsePage marks the page's caught species before the signature is compared. When the page
     * equals the previous one (next had no effect) or the page limit is exceeded, the sync is
     * committed and closing begins. Otherwise the signature is recorded and next is clicked.
     */
    private static void parseAndAdvance(class_1703 menu) {
        String signature = RoanokeDexImporter.parsePage(readItems(menu));

        if (RoanokeDexImportState.isSamePageAsLast(signature)
                || RoanokeDexImportState.exceededMaxPages()) {
            // An unchanged page means paging has stopped, or the page limit was reached;
            // commit what was collected and close the menu.
            CaughtDataStore.commitFreshSync(true);
            RoanokeDexImportState.beginClosing();
            RoanokeDexImportState.startCooldown();
            return;
        }

        RoanokeDexImportState.recordPageSignature(signature);
        RoanokeDexImporter.clickSlot(menu.field_7763, menu.method_37421(), RoanokeDexImporter.NEXT_PAGE_SLOT);
        RoanokeDexImportState.startCooldown();
    }

    /**
     * Takes one stack per slot in slot order, including empty stacks, which the importer skips.
     */
    private static List<class_1799> readItems(class_1703 menu) {
        List<class_1799> items = new ArrayList<>(menu.field_7761.size());
        for (class_1735 slot : menu.field_7761) {
            items.add(slot.method_7677());
        }
        return items;
    }
}
