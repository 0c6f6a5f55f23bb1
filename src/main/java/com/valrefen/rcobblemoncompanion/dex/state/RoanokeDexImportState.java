package com.valrefen.rcobblemoncompanion.dex.state;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side progress state for the Roanoke dex import.
 */
@Environment(EnvType.CLIENT)
public final class RoanokeDexImportState {

    /** Import lifecycle. CLOSING is the post-completion phase in which the container gets closed. */
    @Environment(EnvType.CLIENT)
    public enum Stage { NONE, AWAITING_MENU, AWAITING_DEX, PAGING, CLOSING }

    private static volatile Stage stage = Stage.NONE;
    /**
     * -1 means no container id is known yet; both beginExpecting and finish reset it to -1.
     */
    private static volatile int expectedContainerId = -1;
    private static volatile int lastStateId = 0;
    /**
     * Null until the first page is recorded, so the first page never counts as a repeat.
     */
    private static volatile String lastPageSignature = null;
    private static volatile int pagesRead = 0;
    /** Ticks remaining before we allow the next page click. 0 means "ready to click". */
    private static volatile int cooldownTicks = 0;
    /** Number of closeContainer packets we still need to fire. Starts at
     *  {@link #REQUIRED_CLOSES} when {@link #beginClosing()} is called. */
    private static volatile int closesRemaining = 0;
    /** Closes to fire on completion. */
    private static final int REQUIRED_CLOSES = 2;
    /** Defensive cap so a non-advancing nav button can't loop forever. */
    private static final int MAX_PAGES = 50;

    /** Ticks to wait after a page click before the next one. */
    public static final int CLICK_COOLDOWN_TICKS = 6;

    /** Consecutive not-ready streak; reset on session start or via {@link #resetNotReadyStreak()}. */
    private static volatile int notReadyStreak = 0;
    /** Streak length at which a retry is due. */
    private static final int NOT_READY_RETRY_THRESHOLD = 6;
    /** Maximum total retry attempts. */
    private static final int NOT_READY_MAX_RETRIES = 5;
    /**
     * Pre-increment returns the new streak length: the first call after a reset returns 1, so the
     * threshold of 6 is reached on the sixth consecutive call.
     */
    public static int bumpNotReadyStreak() { return ++notReadyStreak; }
    public static void resetNotReadyStreak() { notReadyStreak = 0; }
    public static int getNotReadyRetryThreshold() { return NOT_READY_RETRY_THRESHOLD; }
    public static int getNotReadyMaxRetries() { return NOT_READY_MAX_RETRIES; }

    private RoanokeDexImportState() {}

    /**
     * Starts a session from scratch but leaves closesRemaining as it is; finish clears that
     * counter instead.
     */
    public static void beginExpecting() {
        stage = Stage.AWAITING_MENU;
        expectedContainerId = -1;
        lastStateId = 0;
        lastPageSignature = null;
        pagesRead = 0;
        cooldownTicks = 0;
        notReadyStreak = 0;
    }

    /** Decrement the cooldown counter one step. Returns {@code true} if a cooldown tick
     *  was consumed (cooldown was > 0 before the tick), {@code false} once free. */
    public static boolean tickCooldown() {
        // After startCooldown this returns true six times in a row, then false until the next
        // click.
        if (cooldownTicks > 0) {
            cooldownTicks--;
            return true;
        }
        return false;
    }

    /** Begin the per-page cooldown after a click has been dispatched. */
    public static void startCooldown() { cooldownTicks = CLICK_COOLDOWN_TICKS; }

    /**
     * Every stage except NONE counts as importing, including CLOSING.
     */
    public static boolean isImporting() { return stage != Stage.NONE; }
    public static Stage getStage() { return stage; }
    public static void setStage(Stage s) { stage = s; }

    public static void setExpectedContainerId(int id) { expectedContainerId = id; }
    public static int getExpectedContainerId() { return expectedContainerId; }

    public static void setStateId(int id) { lastStateId = id; }
    public static int getStateId() { return lastStateId; }

    public static boolean isSamePageAsLast(String signature) {
        // Throws on a null signature because equals is called on it.
        return signature.equals(lastPageSignature);
    }

    public static void recordPageSignature(String signature) {
        lastPageSignature = signature;
        // Counts every recorded page, repeats included; exceededMaxPages turns true once this
        // reaches 50.
        pagesRead++;
    }

    /** True when we've already read enough pages to stop the loop. See {@link #MAX_PAGES}. */
    public static boolean exceededMaxPages() { return pagesRead >= MAX_PAGES; }

    /** Move into the post-completion CLOSING phase with {@link #REQUIRED_CLOSES} closes pending. */
    public static void beginClosing() {
        stage = Stage.CLOSING;
        closesRemaining = REQUIRED_CLOSES;
    }

    /** Returns true if another closeContainer packet should be sent. Decrements
     *  the counter — caller emits the close itself. {@link #REQUIRED_CLOSES}
     *  calls into this return true, the next call returns false. */
    public static boolean needsAnotherClose() {
        // With REQUIRED_CLOSES = 2, the first two calls return true and every later call returns
        // false until beginClosing runs again.
        if (closesRemaining > 0) {
            closesRemaining--;
            return true;
        }
        return false;
    }

    /**
     * Leaves pagesRead, cooldownTicks and notReadyStreak untouched; only beginExpecting resets
     * those.
     */
    public static void finish() {
        stage = Stage.NONE;
        expectedContainerId = -1;
        lastStateId = 0;
        lastPageSignature = null;
        closesRemaining = 0;
    }
}
