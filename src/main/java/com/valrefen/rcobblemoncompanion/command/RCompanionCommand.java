/*
 * Registers the client-side rcompanion command tree and its helpers: a Pokédex sync flow, a
 * Pokédex opener and a diagnostic test screen. Command and keybind handlers never open a screen
 * directly; they hand a Runnable to scheduleDeferredOpen, and the END_CLIENT_TICK listener
 * installed by init runs it a few ticks later, so init must run before any deferred open can fire.
 * The sync flow branches on RoanokeDetection: on that server it posts clickable YES/NO buttons
 * carrying a one-time token held in PromptState, and the token subcommand acts only if that token
 * is still the active one. Any other outgoing command invalidates the token.
 */
package com.valrefen.rcobblemoncompanion.command;

import com.cobblemon.mod.common.api.pokedex.Dexes;
import com.cobblemon.mod.common.client.gui.pokedex.PokedexGUI;
import com.cobblemon.mod.common.client.net.gui.PokedexUIPacketHandler;
import com.cobblemon.mod.common.client.pokedex.PokedexType;
import com.cobblemon.mod.common.net.messages.client.ui.PokedexUIPacket;
import com.valrefen.rcobblemoncompanion.client.RCobblemonCompanionClient;
import com.valrefen.rcobblemoncompanion.client.RoanokeDetection;
import com.valrefen.rcobblemoncompanion.compat.CobblemonPokedexBridge;
import com.valrefen.rcobblemoncompanion.compat.PokedexSyncManager;
import com.valrefen.rcobblemoncompanion.dex.RoanokeDexImporter;
import com.valrefen.rcobblemoncompanion.gui.RccTestScreen;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_310;
import net.minecraft.class_5250;

/**
 * Registers all client-side commands under the "rcompanion" root.
 *
 * Subcommands:
 *   /rcompanion dex sync                     → prompt YES/NO (Roanoke) or sync with Cobbledex (non-Roanoke)
 *   /rcompanion dex open [type]              → open a Pokédex screen of the given PokedexType
 */
@Environment(EnvType.CLIENT)
public final class RCompanionCommand {

    /**
     * Every feedback line starts from this prefix through method_27661 and then appends its own
     * styled text.
     */
    private static final class_5250 PREFIX = class_2561.method_43470("[R Cobblemon Companion] ")
            .method_27692(class_124.field_1065);

    /** Matches the command the YES/NO buttons run; any other command clears the pending prompt. */
    private static final Pattern RESOLUTION_COMMAND =
            Pattern.compile("^rcompanion dex sync \\d+ (yes|no)$");

    /** Action to run once pendingOpenDelayTicks client ticks have passed. */
    private static Runnable pendingOpenAction;
    /**
     * Ticks still to wait before pendingOpenAction runs, meaningful only while an action is
     * pending. Both fields are plain statics shared by command handlers, the keybind path and the
     * tick listener, and a single slot means only the most recent deferred open is kept.
     */
    private static int pendingOpenDelayTicks;

    private RCompanionCommand() {}

    /** Registers the tick-driven scheduler backing every deferred GUI open below. */
    public static void init() {
        // Runs at the end of every client tick and does nothing unless an action is pending. With
        // the delay of 2 set by scheduleDeferredOpen, the first tick lowers it to 1, the second to
        // 0, and the third runs the action.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (pendingOpenAction == null) return;
            if (pendingOpenDelayTicks > 0) {
                pendingOpenDelayTicks--;
                return;
            }
            // The slot is cleared before run() so an action that schedules another open keeps its
            // new entry, and an action that throws is not retried on every following tick.
            Runnable action = pendingOpenAction;
            pendingOpenAction = null;
            action.run();
        });
    }

    /** Runs the action on a later client tick instead of immediately. */
    private static void scheduleDeferredOpen(Runnable action) {
        // Scheduling overwrites any action still waiting and restarts the delay, so two opens
        // issued within the same couple of ticks collapse into the later one.
        pendingOpenDelayTicks = 2; // client ticks to wait before running the action
        pendingOpenAction = action;
    }

    /** Registers all subcommands with the client dispatcher. */
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        // Resulting tree: rcompanion dex sync, rcompanion dex sync <token> yes|no, rcompanion dex
        // open [type] and rcompanion dex testscreen. The token is parsed as a long so it can carry
        // the values PromptState hands out.
        dispatcher.register(
                ClientCommandManager.literal("rcompanion")

                        // /rcompanion dex ...
                        .then(ClientCommandManager.literal("dex")

                                // /rcompanion dex sync
                        .then(ClientCommandManager.literal("sync")
                            .executes(ctx -> runSync(ctx.getSource()))
                            // .../sync <token> yes
                            .then(ClientCommandManager.argument("token", LongArgumentType.longArg())
                                .then(ClientCommandManager.literal("yes")
                                    .executes(ctx -> resolvePrompt(ctx.getSource(), LongArgumentType.getLong(ctx, "token"), true))
                            )
                                // .../sync <token> no
                                .then(ClientCommandManager.literal("no")
                                    .executes(ctx -> resolvePrompt(ctx.getSource(), LongArgumentType.getLong(ctx, "token"), false))
                                )
                            ))

                                // /rcompanion dex open [type]
                        .then(ClientCommandManager.literal("open")
                            .executes(ctx -> runOpenPokedex(ctx.getSource(), null))
                            .then(ClientCommandManager.argument("type", StringArgumentType.word())
                                .executes(ctx -> runOpenPokedex(ctx.getSource(), StringArgumentType.getString(ctx, "type")))
                            ))

                                // /rcompanion dex testscreen
                        .then(ClientCommandManager.literal("testscreen")
                            .executes(ctx -> runOpenTestScreen(ctx.getSource())))
                        ) // end dex
        ); // end rcompanion

        // Any other command the player sends clears the pending prompt, so only the most
        // recently issued prompt can still be acted on.
        ClientSendMessageEvents.COMMAND.register(command -> {
            // The pattern has no leading slash, matching the command text as this event supplies
            // it. Example: clicking YES on prompt 7 sends "rcompanion dex sync 7 yes", which
            // matches and leaves token 7 active for resolvePrompt; "rcompanion dex open" does not
            // match and clears it.
            if (!RESOLUTION_COMMAND.matcher(command).matches()) {
                PromptState.invalidate();
            }
        });
    }

    /**
     * Diagnostic-only: opens a minimal hand-written screen (RccTestScreen) and reports whether
     * it became the current screen.
     */
    private static int runOpenTestScreen(FabricClientCommandSource source) {
        // This acknowledgement is sent at once, while the screen itself opens only after the tick
        // delay.
        source.sendFeedback(
                PREFIX.method_27661().method_10852(class_2561.method_43470("testscreen received — scheduling test screen open...")
                        .method_27692(class_124.field_1080))
        );
        // The open runs from the tick scheduler, not inside the command callback, and reports back
        // through the same command source.
        scheduleDeferredOpen(() -> {
            try {
                class_310.method_1551().method_1507(new RccTestScreen());
                // Checked straight after method_1507, so the message reflects only whether the new
                // screen is in place synchronously.
                if (class_310.method_1551().field_1755 instanceof RccTestScreen) {
                    source.sendFeedback(PREFIX.method_27661().method_10852(class_2561.method_43470(
                            "Test screen confirmed open (mc.screen is RccTestScreen).").method_27692(class_124.field_1060)));
                } else {
                    source.sendFeedback(PREFIX.method_27661().method_10852(class_2561.method_43470(
                            "Test screen open was called, but mc.screen isn't it afterward (mc.screen = "
                                    + class_310.method_1551().field_1755 + ").").method_27692(class_124.field_1061)));
                }
            } catch (Throwable t) {
                // Throwable is caught so any failure, including one from constructing the screen,
                // ends up as a chat message plus a logged stack trace rather than escaping into
                // the tick listener.
                source.sendFeedback(PREFIX.method_27661().method_10852(class_2561.method_43470(
                        "Failed to open test screen: " + t + " (see log).").method_27692(class_124.field_1061)));
                RCobblemonCompanionClient.LOGGER.warn("{} /rcompanion dex testscreen threw an exception.", "[R-Cobblemon-Companion]", t);
            }
        });
        // Returns success as soon as the open is scheduled; the real outcome arrives later as
        // feedback.
        return 1;
    }

    /**
     * /rcompanion dex open [type]
     * Opens the Pokédex GUI by feeding a PokedexUIPacket through Cobblemon's own client
     * packet handler. Defaults to the RED Pokédex.
     */
    private static int runOpenPokedex(FabricClientCommandSource source, String typeArg) {
        // RED is used both when no type is given and when the argument names no PokedexType.
        PokedexType type = PokedexType.RED;
        if (typeArg != null) {
            try {
                // Upper-casing with Locale.ROOT lets "red" or "Red" resolve to RED regardless of
                // the system locale; a word that names no constant throws, leaving type at RED and
                // sending a warning.
                type = PokedexType.valueOf(typeArg.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                source.sendFeedback(PREFIX.method_27661().method_10852(class_2561.method_43470(
                        "Unknown Pokedex type '" + typeArg + "' — opening the default Pokédex instead."
                ).method_27692(class_124.field_1054)));
            }
        }

        source.sendFeedback(
                PREFIX.method_27661().method_10852(class_2561.method_43470("dex open received, type=" + type + " — scheduling GUI open...")
                        .method_27692(class_124.field_1080))
        );

        // Effectively final copy for the lambda, needed because type may be reassigned above.
        PokedexType finalType = type;
        scheduleDeferredOpen(() -> {
            try {
                // An empty dex entry map is treated as "not synced yet", so the open is refused
                // with a message rather than handed to the packet handler.
                if (Dexes.INSTANCE.getDexEntryMap().isEmpty()) {
                    source.sendFeedback(PREFIX.method_27661().method_10852(class_2561.method_43470(
                            "Can't open the Pokédex yet — Cobblemon's dex region data hasn't synced from the server (Dexes.dexEntryMap is empty). Try again in a few seconds, or re-join if it persists."
                    ).method_27692(class_124.field_1061)));
                    return;
                }
                // The packet is built locally and passed straight to Cobblemon's client handler,
                // so nothing is sent over the network; both trailing arguments are left null.
                PokedexUIPacket packet = new PokedexUIPacket(finalType, null, null);
                PokedexUIPacketHandler.INSTANCE.handle(packet, class_310.method_1551());

                // Report whether the packet handler actually left a PokedexGUI open.
                if (class_310.method_1551().field_1755 instanceof PokedexGUI) {
                    // Success is only reported once the current screen is a PokedexGUI, and a
                    // second check follows through the client's executor.
                    source.sendFeedback(PREFIX.method_27661().method_10852(class_2561.method_43470(
                            "Pokedex screen confirmed open (mc.screen is a PokedexGUI instance)."
                    ).method_27692(class_124.field_1060)));
                    // Check again on a later client task.
                    class_310.method_1551().execute(() -> {
                        // The second check reads the screen again so a screen that is replaced
                        // right after opening can be told apart from one that stays.
                        Object screenNow = class_310.method_1551().field_1755;
                        if (!(screenNow instanceof PokedexGUI)) {
                            source.sendFeedback(PREFIX.method_27661().method_10852(class_2561.method_43470(
                                    "...but one tick later mc.screen is now " + screenNow
                                            + " — something closed it right after we opened it."
                            ).method_27692(class_124.field_1061)));
                        } else {
                            source.sendFeedback(PREFIX.method_27661().method_10852(class_2561.method_43470(
                                    "...and it's still open one tick later. If you still don't see it, this is a pure rendering problem, not an open/close one."
                            ).method_27692(class_124.field_1060)));
                        }
                    });
                } else {
                    // Reached when the handler returned without leaving a PokedexGUI as the
                    // current screen; the message includes whatever screen is there instead.
                    source.sendFeedback(PREFIX.method_27661().method_10852(class_2561.method_43470(
                            "Pokédex open was called, but the screen isn't showing afterward (mc.screen = "
                                    + class_310.method_1551().field_1755 + ") — something else is closing/blocking it."
                    ).method_27692(class_124.field_1061)));
                }
            } catch (Throwable t) {
                // Any throwable from the map check, the handler or the screen checks is reported
                // to chat and logged with its stack trace.
                source.sendFeedback(PREFIX.method_27661().method_10852(class_2561.method_43470(
                        "Failed to open Pokédex: " + t + " (see log for the full stack trace)."
                ).method_27692(class_124.field_1061)));
                RCobblemonCompanionClient.LOGGER.warn("{} /rcompanion dex open threw an exception.", "[R-Cobblemon-Companion]", t);
            }
        });
        return 1;
    }

    /**
     * Opens the RED Pokédex directly, with no chat/command/confirmation involvement at all.
     * Problems are reported in the player's chat, since there's no command source here.
     */
    public static void openDefaultPokedexFromKeybind() {
        // Same steps as runOpenPokedex with the type fixed at RED, except that a successful open
        // posts nothing; only failures reach the player through field_1724.
        scheduleDeferredOpen(() -> {
            try {
                // Same refusal rule as the command path: an empty dex entry map stops the open
                // before the handler is called.
                if (Dexes.INSTANCE.getDexEntryMap().isEmpty()) {
                    // The dex region data hasn't synced from the server yet; refuse the open.
                    class_310.method_1551().field_1724.method_43496(PREFIX.method_27661().method_10852(class_2561.method_43470(
                            "Can't open the Pokédex yet — Cobblemon's dex region data hasn't synced from the server. Try again in a few seconds, or re-join if it persists."
                    ).method_27692(class_124.field_1061)));
                    return;
                }
                PokedexUIPacket packet = new PokedexUIPacket(PokedexType.RED, null, null);
                PokedexUIPacketHandler.INSTANCE.handle(packet, class_310.method_1551());
                // Without a command source, this mismatch message is the only signal that the
                // handler did not leave a PokedexGUI open.
                if (!(class_310.method_1551().field_1755 instanceof PokedexGUI)) {
                    class_310.method_1551().field_1724.method_43496(PREFIX.method_27661().method_10852(class_2561.method_43470(
                            "Pokédex open was called, but the screen isn't showing afterward (mc.screen = "
                                    + class_310.method_1551().field_1755 + ") — something else is closing/blocking it."
                    ).method_27692(class_124.field_1061)));
                }
            } catch (Throwable t) {
                // Failures go to the player's chat and the log, mirroring the command path.
                class_310.method_1551().field_1724.method_43496(PREFIX.method_27661().method_10852(class_2561.method_43470(
                        "Failed to open Pokédex: " + t + " (see log for the full stack trace)."
                ).method_27692(class_124.field_1061)));
                RCobblemonCompanionClient.LOGGER.warn("{} Pokedex-open keybind threw an exception.", "[R-Cobblemon-Companion]", t);
            }
        });
    }

    // ---- Prompted /dex sync flow ----

    private static int runSync(FabricClientCommandSource source) {
        // Running the command directly discards any earlier prompt before prompting fresh.
        PromptState.invalidate();
        // Only on the detected server does the player get the YES/NO choice; everywhere else the
        // command runs the Cobblemon sync immediately.
        if (RoanokeDetection.isOnRoanoke()) {
            promptRoanokeChoice(source);
        } else {
            runCobbledexSync(source);
        }
        return 1;
    }

    /** Invoked by the YES/NO buttons below (and still reachable manually, but a wrong/stale token is rejected). */
    private static int resolvePrompt(FabricClientCommandSource source, long token, boolean wantsRoanoke) {
        // consume is single-use: the first matching click succeeds and clears the token, so a
        // second click on the same button, a button from an older prompt or a token that was never
        // issued all get the expired message and return 0.
        if (!PromptState.consume(token)) {
            source.sendFeedback(PREFIX.method_27661().method_10852(class_2561.method_43470("That sync prompt has expired — run ").method_27692(class_124.field_1080))
                    .method_10852(class_2561.method_43470("/rcompanion dex sync").method_27692(class_124.field_1075))
                    .method_10852(class_2561.method_43470(" again.").method_27692(class_124.field_1080)));
            return 0;
        }
        // YES starts the import through RoanokeDexImporter; NO falls back to the Cobblemon sync.
        return wantsRoanoke ? runRoanokeSync(source) : runCobbledexSync(source);
    }

    /** Only reachable on Roanoke — {@code runSync()} only calls this after checking. */
    private static void promptRoanokeChoice(FabricClientCommandSource source) {
        // Issuing a token replaces the active one. Example: if prompts receive tokens 1 and then
        // 2, only buttons carrying 2 are still accepted.
        long token = PromptState.newToken();
        class_5250 roanoke = class_2561.method_43470("Roanoke").method_27695(class_124.field_1076, class_124.field_1067);
        class_5250 message = class_2561.method_43470("You're playing on ").method_27692(class_124.field_1080)
                .method_10852(roanoke)
                .method_10852(class_2561.method_43470("! Would you like to sync with Roanoke's ").method_27692(class_124.field_1080))
                .method_10852(class_2561.method_43470("/dex").method_27692(class_124.field_1075))
                .method_10852(class_2561.method_43470(" instead of the buggy Cobbledex sync? ").method_27692(class_124.field_1080));

        // Clicking runs "/rcompanion dex sync <token> yes" as a command with this prompt's token
        // embedded; the hover text describes the choice.
        class_5250 yes = class_2561.method_43470("[YES]").method_27694(style -> style
                .method_10977(class_124.field_1060)
                .method_10982(true)
                .method_10958(new class_2558(class_2558.class_2559.field_11750, "/rcompanion dex sync " + token + " yes"))
                .method_10949(new class_2568(class_2568.class_5247.field_24342,
                        class_2561.method_43470("Import from Roanoke's /dex"))));

        // Mirror of the YES button with "no", routing resolvePrompt to the Cobblemon sync.
        class_5250 no = class_2561.method_43470("[NO]").method_27694(style -> style
                .method_10977(class_124.field_1061)
                .method_10982(true)
                .method_10958(new class_2558(class_2558.class_2559.field_11750, "/rcompanion dex sync " + token + " no"))
                .method_10949(new class_2568(class_2568.class_5247.field_24342,
                        class_2561.method_43470("Sync with the built-in Cobblemon Pokédex instead"))));

        // Question and both buttons go out as one feedback line, with three spaces between the
        // buttons.
        source.sendFeedback(message.method_10852(yes).method_10852(class_2561.method_43470("   ")).method_10852(no));
    }

    /**
     * Shared by the non-Roanoke branch of runSync and the NO answer, so both give the same
     * messages.
     */
    private static int runCobbledexSync(FabricClientCommandSource source) {
        source.sendFeedback(
                PREFIX.method_27661().method_10852(class_2561.method_43470("Syncing with the built-in Cobblemon Pokédex...")
                        .method_27692(class_124.field_1054))
        );
        // runManualSyncWithResult runs CobblemonPokedexBridge::fullResync, and its boolean chooses
        // between the completion message and a retry hint; the command returns 1 either way.
        boolean available = PokedexSyncManager.runManualSyncWithResult(CobblemonPokedexBridge::fullResync);
        if (available) {
            source.sendFeedback(
                    PREFIX.method_27661().method_10852(class_2561.method_43470("Sync complete!").method_27692(class_124.field_1060))
            );
        } else {
            source.sendFeedback(
                    PREFIX.method_27661().method_10852(class_2561.method_43470("Cobblemon's Pokédex data isn't available yet — try again in a moment.")
                            .method_27692(class_124.field_1054))
            );
        }
        return 1;
    }

    /** Starts the Roanoke import directly, skipping the chat/command/confirmation roundtrip. */
    public static void runRoanokeSyncFromButton() {
        // Invalidating first means YES/NO buttons from an earlier chat prompt are no longer
        // accepted once this import has been started from the button.
        PromptState.invalidate();
        RoanokeDexImporter.startImport();
    }

    /**
     * Reached only through a valid YES token, after resolvePrompt has consumed it.
     */
    private static int runRoanokeSync(FabricClientCommandSource source) {
        source.sendFeedback(
                PREFIX.method_27661()
                        .method_10852(class_2561.method_43470("Starting import from Roanoke's ").method_27692(class_124.field_1054))
                        .method_10852(class_2561.method_43470("/dex").method_27692(class_124.field_1075))
                        .method_10852(class_2561.method_43470("...").method_27692(class_124.field_1054))
        );
        // A false return from startImport is passed on to the player as an informational notice,
        // and the command still returns 1.
        boolean started = RoanokeDexImporter.startImport();
        if (!started) {
            source.sendFeedback(
                    PREFIX.method_27661().method_10852(class_2561.method_43470("Roanoke /dex import isn't implemented yet — coming in a future update!")
                            .method_27692(class_124.field_1054))
            );
        }
        return 1;
    }

    // ---- Pending-prompt state ----

    /**
     * Tracks whichever command-prompt the player most recently saw, so the YES/NO buttons only
     * act on the ONE prompt that's still valid — not any old one they still have in chat
     * scrollback. At most one outstanding prompt at a time.
     */
    @Environment(EnvType.CLIENT)
    private static final class PromptState {
        /**
         * Counter starts at 0 and is incremented before use, so issued tokens run 1, 2, 3 and each
         * prompt gets a distinct value.
         */
        private static final AtomicLong TOKEN_COUNTER = new AtomicLong(0);
        /**
         * -1 marks that no prompt is outstanding; volatile so each read sees the latest value
         * stored by newToken, invalidate or consume.
         */
        private static volatile long activeToken = -1;

        static long newToken() {
            // Increment and store happen together here, so the returned token is always the active
            // one at the moment it is issued.
            long token = TOKEN_COUNTER.incrementAndGet();
            activeToken = token;
            return token;
        }

        /** Clears any outstanding prompt. */
        static void invalidate() {
            // Called on every non-resolution command, on a direct sync and on the button import,
            // so any of these retires buttons still visible in chat.
            activeToken = -1;
        }

        /** Returns true (and clears the state) only if {@code token} matches the currently-active prompt. */
        static boolean consume(long token) {
            // Clearing on a match makes each token usable at most once; a non-matching token
            // leaves the active prompt untouched.
            if (activeToken == token) {
                activeToken = -1;
                return true;
            }
            return false;
        }
    }
}
