package com.valrefen.rcobblemoncompanion.client;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;
import com.valrefen.rcobblemoncompanion.data.HighlightDataStore;
import com.valrefen.rcobblemoncompanion.dex.gui.HighlightMenuGui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_5250;
import net.minecraft.class_7923;

/**
 * Checks every wild Pokemon entity in the client world each tick and fires the chat
 * warning / alert sound configured for its species, once per entity.
 *
 * <p>If "play all sounds on shiny" is enabled for a species, every sound in
 * {@link HighlightMenuGui#getAllSoundEvents()} is scheduled and played in order with a
 * fixed {@code SHINY_SOUND_SEQUENCE_SPACING_TICKS}-tick gap between each.
 */
@Environment(EnvType.CLIENT)
public final class HighlightSpawnWatcher {
    /**
     * At 20 ticks per second, 12 ticks is 0.6 s between sounds.
     */
    private static final int SHINY_SOUND_SEQUENCE_SPACING_TICKS = 12;

    @Environment(EnvType.CLIENT)
    private record ScheduledSound(int ticksRemaining, class_3414 sound) {}

    /**
     * Private and only touched from onTick, on the client tick thread.
     */
    private static final Deque<ScheduledSound> SCHEDULED_SOUNDS = new ArrayDeque<>();

    private HighlightSpawnWatcher() {}

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(HighlightSpawnWatcher::onTick);
    }

    private static void onTick(class_310 mc) {
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        // While highlighting is off or no world exists, queued sounds stop counting down and
        // resume later.
        if (!RCompanionClientConfig.isEntityHighlightingEnabled()) return;

        // Sounds are pumped before the scan, so a sequence queued this tick starts playing on the
        // next one.
        pumpScheduledSounds(mc);

        for (class_1297 entity : mc.field_1687.method_18112()) {
            if (!(entity instanceof PokemonEntity pe)) continue;
            if (!pe.method_5805() || pe.method_6139() != null) continue;
            if (!pe.getPokemon().isWild()) continue;
            if (HighlightAlertedEntities.hasBeenAlerted(pe.method_5667())) continue;
            // Filtered entities are not marked, so one that later leaves the filtered area still
            // alerts.
            if (HighlightDataStore.isFiltered(pe.method_23317(), pe.method_23321())) {
                continue;
            }

            boolean isShiny = pe.getPokemon().getShiny();
            String speciesId = pe.getExposedSpecies().showdownId();
            HighlightDataStore.PokemonHighlight settings = HighlightDataStore.get(speciesId);

            // Only species explicitly configured for an alert are handled.
            boolean hasPerSpeciesAlert = settings != null
                && (settings.chatWarningEnabled || settings.soundEnabled);
            boolean triggersShinySoundSequence = settings != null && settings.playAllSoundsOnShiny && isShiny;
            // Unconfigured species leave here without being marked, so changing the settings later
            // still alerts for entities already loaded.
            if (!hasPerSpeciesAlert && !triggersShinySoundSequence) continue;

            // Per-species chat warning (only when explicitly configured)
            if (settings != null && settings.chatWarningEnabled) {
                sendSpawnChatMessage(mc, pe, isShiny);
            }

            // Per-species configured sound (only when explicitly configured)
            if (settings != null && settings.soundEnabled && settings.soundId != null) {
                // An ID with no registered sound plays nothing.
                class_3414 sound = class_7923.field_41172
                    .method_17966(class_2960.method_60654(settings.soundId))
                    .orElse(null);
                if (sound != null) {
                    mc.field_1724.method_5783(sound, 1.0f, 1.0f);
                }
            }

            // Play all sounds in sequence if the shiny trigger is enabled
            if (triggersShinySoundSequence) {
                scheduleShinySoundSequence();
            }

            // Marked only after all alerts fire, so each UUID alerts once until
            // HighlightAlertedEntities is cleared.
            HighlightAlertedEntities.markAlerted(pe.method_5667());
        }
    }

    private static void sendSpawnChatMessage(class_310 mc, PokemonEntity pe, boolean isShiny) {
        String name = pe.getExposedSpecies().getTranslatedName().getString();
        class_5250 message;

        // The shiny and normal messages differ only in formatting. The name is the translated
        // species name.
        if (isShiny) {
            message = class_2561.method_43470("✦ ").method_27692(class_124.field_1054)
                .method_10852(class_2561.method_43470("Shiny ")
                    .method_27695(class_124.field_1065, class_124.field_1067))
                .method_10852(class_2561.method_43470(name)
                    .method_27695(class_124.field_1075, class_124.field_1067))
                .method_10852(class_2561.method_43470(" has spawned around you! ✦")
                    .method_27692(class_124.field_1054))
                .method_27692(class_124.field_1056);
        } else {
            message = class_2561.method_43470("◆ ").method_27692(class_124.field_1062)
                .method_10852(class_2561.method_43470(name)
                    .method_27695(class_124.field_1060, class_124.field_1067))
                .method_10852(class_2561.method_43470(" has spawned around you!")
                    .method_27692(class_124.field_1062));
        }

        // Prefix with the mod name so the origin is immediately identifiable.
        class_5250 prefixed = class_2561.method_43470("[R Cobblemon Companion] ")
            .method_27692(class_124.field_1080)
            .method_10852(message);

        mc.field_1724.method_7353(prefixed, false);
    }

    // Queues every sound in order, each SHINY_SOUND_SEQUENCE_SPACING_TICKS ticks after the previous one.
    private static void scheduleShinySoundSequence() {
        // Example with three sounds: delays are 0, 12 and 24. Each pump subtracts one first, so
        // they play 1, 13 and 25 ticks after scheduling. Several shinies queue overlapping copies.
        class_3414[] sounds = HighlightMenuGui.getAllSoundEvents();
        List<ScheduledSound> toAdd = new ArrayList<>(sounds.length);
        for (int i = 0; i < sounds.length; i++) {
            toAdd.add(new ScheduledSound(i * SHINY_SOUND_SEQUENCE_SPACING_TICKS, sounds[i]));
        }
        SCHEDULED_SOUNDS.addAll(toAdd);
    }

    private static void pumpScheduledSounds(class_310 mc) {
        if (SCHEDULED_SOUNDS.isEmpty()) return;
        // Rebuilt each tick because records are immutable. Entries passing zero play and are
        // dropped, while the others keep their order.
        Deque<ScheduledSound> next = new ArrayDeque<>(SCHEDULED_SOUNDS.size());
        for (ScheduledSound scheduled : SCHEDULED_SOUNDS) {
            int remaining = scheduled.ticksRemaining() - 1;
            if (remaining < 0) {
                // Without a player, sounds that are due are discarded rather than kept.
                if (mc.field_1724 != null) {
                    mc.field_1724.method_5783(scheduled.sound(), 1.0f, 1.0f);
                }
            } else {
                next.add(new ScheduledSound(remaining, scheduled.sound()));
            }
        }
        SCHEDULED_SOUNDS.clear();
        SCHEDULED_SOUNDS.addAll(next);
    }
}
