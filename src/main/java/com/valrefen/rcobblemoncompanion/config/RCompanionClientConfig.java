/*
 * Keeps the companion's client preferences in static volatile fields, fills them lazily from a
 * Java properties file in the Fabric config directory, and writes the whole set back after
 * changes. Every getter and setter first runs ensureLoaded. That call reads the file once, or
 * creates it from the defaults when it is absent. Each feature getter returns its stored toggle
 * ANDed with the master switch, while save writes the stored toggle itself, so the value in effect
 * and the value on disk can differ. Setters update one field and then call save, which rewrites
 * every key in one pass; the GUI scale setter is the one exception and leaves writing to a later
 * save. Loading and saving share the class lock, so a save cannot interleave with the first read.
 */
package com.valrefen.rcobblemoncompanion.config;

import com.valrefen.rcobblemoncompanion.client.RCobblemonCompanionClient;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import org.lwjgl.glfw.GLFW;

/**
 * Persisted client-side UX preferences (GUI scale and individual feature
 * toggles), stored in {@code config/r-cobblemon-companion-client.cfg}.
 * Client-only: binds no server config of any kind. Every feature toggle is
 * gated behind {@link #isModEnabled()} -- disabling the mod turns off all
 * companion features at once while leaving each sub-feature's own stored
 * preference untouched (re-enabling the mod restores exactly what you had).
 */
@Environment(EnvType.CLIENT)
public final class RCompanionClientConfig {

    /**
     * These are the property names as they appear in the file. If one is renamed, the old entry is
     * no longer read, so that setting falls back to its in-memory default on load. The old key
     * also disappears on the next save, because save rebuilds the file from these keys alone.
     */
    private static final String FILE_NAME = "r-cobblemon-companion-client.cfg";
    private static final String KEY_POKEDEX_GUI_SCALE = "pokedexGuiScale";
    private static final String KEY_POKEDEX_OPEN_KEYBIND = "pokedexOpenKeybindKey";
    private static final String KEY_SHOW_GUI_SCALE_SLIDER = "showPokedexGuiScaleSlider";
    private static final String KEY_MOD_ENABLED = "modEnabled";
    private static final String KEY_ROANOKE_SYNC_BUTTON = "roanokeSyncButtonEnabled";
    private static final String KEY_R_SERVER_CAPABILITIES = "rServerCapabilitiesEnabled";
    private static final String KEY_CATCH_INDICATOR_COMPAT = "catchIndicatorCompatEnabled";
    private static final String KEY_UNCAUGHT_ICON = "uncaughtIconEnabled";
    private static final String KEY_KNOWLEDGE_SPECIES = "knowledgeSpeciesAlwaysKnown";
    private static final String KEY_KNOWLEDGE_FORMS = "knowledgeFormsAlwaysVisible";
    private static final String KEY_KNOWLEDGE_SHINY_STATES = "knowledgeShinyStatesAlwaysSeen";
    private static final String KEY_KNOWLEDGE_GENDERS = "knowledgeGendersAlwaysSeen";
    private static final String KEY_KNOWLEDGE_ASPECTS = "knowledgeAspectsAlwaysSeen";
    private static final String KEY_CATCH_INDICATOR_NAME_OVERRIDE = "catchIndicatorNameOverrideEnabled";
    private static final String KEY_POKEDEX_LIST_CAUGHT_OVERRIDE = "pokedexListCaughtOverrideEnabled";
    private static final String KEY_POKEDEX_ENTRIES_ALWAYS_VISIBLE = "pokedexEntriesAlwaysVisibleEnabled";
    private static final String KEY_POKEDEX_COUNT_OVERRIDE = "pokedexCountOverrideEnabled";
    private static final String KEY_SCROLL_LIST_FORCE_VISIBLE = "scrollListForceVisibleEnabled";
    private static final String KEY_SCROLL_LIST_BADGE_OVERRIDE = "scrollListBadgeOverrideEnabled";
    private static final String KEY_SCROLL_LIST_SELECTION_BORDER = "scrollListSelectionBorderEnabled";
    private static final String KEY_SCROLL_LIST_CYCLE_CLICK = "scrollListCycleClickEnabled";
    private static final String KEY_WASD_NAVIGATION = "wasdNavigationEnabled";
    private static final String KEY_SEARCH_CLEAR_BUTTON = "searchClearButtonEnabled";
    private static final String KEY_CAUGHT_STATUS_BUTTON = "caughtStatusButtonEnabled";
    private static final String KEY_SHINY_FORM_BUTTONS = "shinyFormButtonsEnabled";
    private static final String KEY_SKIN_VIEWER_BUTTON = "skinViewerButtonEnabled";
    private static final String KEY_HIGHLIGHT_MENU_BUTTON = "highlightMenuButtonEnabled";
    private static final String KEY_BACKGROUND_CAUGHT_TRACKING = "backgroundCaughtTrackingEnabled";
    private static final String KEY_POKEDEX_GUI_SCALE_TRANSFORM = "pokedexGuiScaleTransformEnabled";
    private static final String KEY_TYPE_FILTER_MENU = "typeFilterMenuEnabled";
    private static final String KEY_ENTITY_HIGHLIGHTING = "entityHighlightingEnabled";

    /**
     * Inclusive bounds that clamp enforces both on load and on set; a stored 0.5 comes back as
     * 1.0, and 9 comes back as 5.0.
     */
    public static final float MIN_POKEDEX_GUI_SCALE = 1.0F;
    public static final float MAX_POKEDEX_GUI_SCALE = 5.0F;
    /**
     * These values apply when the file is new, when a key is absent, or when the scale or keycode
     * text fails to parse. Every boolean default is true, so a freshly created file turns on the
     * master switch and every feature.
     */
    private static final float DEFAULT_POKEDEX_GUI_SCALE = 3.0F;
    private static final boolean DEFAULT_SHOW_GUI_SCALE_SLIDER = true;
    private static final boolean DEFAULT_MOD_ENABLED = true;
    private static final boolean DEFAULT_ROANOKE_SYNC_BUTTON = true;
    private static final boolean DEFAULT_R_SERVER_CAPABILITIES = true;
    private static final boolean DEFAULT_CATCH_INDICATOR_COMPAT = true;
    private static final boolean DEFAULT_UNCAUGHT_ICON = true;
    private static final boolean DEFAULT_KNOWLEDGE_SPECIES = true;
    private static final boolean DEFAULT_KNOWLEDGE_FORMS = true;
    private static final boolean DEFAULT_KNOWLEDGE_SHINY_STATES = true;
    private static final boolean DEFAULT_KNOWLEDGE_GENDERS = true;
    private static final boolean DEFAULT_KNOWLEDGE_ASPECTS = true;
    private static final boolean DEFAULT_CATCH_INDICATOR_NAME_OVERRIDE = true;
    private static final boolean DEFAULT_POKEDEX_LIST_CAUGHT_OVERRIDE = true;
    private static final boolean DEFAULT_POKEDEX_ENTRIES_ALWAYS_VISIBLE = true;
    private static final boolean DEFAULT_POKEDEX_COUNT_OVERRIDE = true;
    private static final boolean DEFAULT_SCROLL_LIST_FORCE_VISIBLE = true;
    private static final boolean DEFAULT_SCROLL_LIST_BADGE_OVERRIDE = true;
    private static final boolean DEFAULT_SCROLL_LIST_SELECTION_BORDER = true;
    private static final boolean DEFAULT_SCROLL_LIST_CYCLE_CLICK = true;
    private static final boolean DEFAULT_WASD_NAVIGATION = true;
    private static final boolean DEFAULT_SEARCH_CLEAR_BUTTON = true;
    private static final boolean DEFAULT_CAUGHT_STATUS_BUTTON = true;
    private static final boolean DEFAULT_SHINY_FORM_BUTTONS = true;
    private static final boolean DEFAULT_SKIN_VIEWER_BUTTON = true;
    private static final boolean DEFAULT_HIGHLIGHT_MENU_BUTTON = true;
    private static final boolean DEFAULT_BACKGROUND_CAUGHT_TRACKING = true;
    private static final boolean DEFAULT_POKEDEX_GUI_SCALE_TRANSFORM = true;
    private static final boolean DEFAULT_TYPE_FILTER_MENU = true;
    private static final boolean DEFAULT_ENTITY_HIGHLIGHTING = true;
    // GLFW_KEY_K.
    public static final int DEFAULT_POKEDEX_OPEN_KEYCODE = GLFW.GLFW_KEY_K;

    /**
     * Set once by ensureLoaded and never reset, so the file is read at most once per session.
     * Edits made to the file while the game is running are not picked up, and the next save
     * overwrites them.
     */
    private static volatile boolean loaded = false;
    /**
     * Each field holds the raw stored preference, not the gated value the getters return. They
     * start at the defaults so that a missing or unreadable file still leaves them usable, and
     * volatile makes a write on one thread visible to readers on another.
     */
    private static volatile float pokedexGuiScale = DEFAULT_POKEDEX_GUI_SCALE;
    private static volatile int pokedexOpenKeycode = DEFAULT_POKEDEX_OPEN_KEYCODE;
    private static volatile boolean showGuiScaleSlider = DEFAULT_SHOW_GUI_SCALE_SLIDER;
    private static volatile boolean modEnabled = DEFAULT_MOD_ENABLED;
    private static volatile boolean roanokeSyncButtonEnabled = DEFAULT_ROANOKE_SYNC_BUTTON;
    private static volatile boolean rServerCapabilitiesEnabled = DEFAULT_R_SERVER_CAPABILITIES;
    private static volatile boolean catchIndicatorCompatEnabled = DEFAULT_CATCH_INDICATOR_COMPAT;
    private static volatile boolean uncaughtIconEnabled = DEFAULT_UNCAUGHT_ICON;
    private static volatile boolean knowledgeSpeciesAlwaysKnown = DEFAULT_KNOWLEDGE_SPECIES;
    private static volatile boolean knowledgeFormsAlwaysVisible = DEFAULT_KNOWLEDGE_FORMS;
    private static volatile boolean knowledgeShinyStatesAlwaysSeen = DEFAULT_KNOWLEDGE_SHINY_STATES;
    private static volatile boolean knowledgeGendersAlwaysSeen = DEFAULT_KNOWLEDGE_GENDERS;
    private static volatile boolean knowledgeAspectsAlwaysSeen = DEFAULT_KNOWLEDGE_ASPECTS;
    private static volatile boolean catchIndicatorNameOverrideEnabled = DEFAULT_CATCH_INDICATOR_NAME_OVERRIDE;
    private static volatile boolean pokedexListCaughtOverrideEnabled = DEFAULT_POKEDEX_LIST_CAUGHT_OVERRIDE;
    private static volatile boolean pokedexEntriesAlwaysVisibleEnabled = DEFAULT_POKEDEX_ENTRIES_ALWAYS_VISIBLE;
    private static volatile boolean pokedexCountOverrideEnabled = DEFAULT_POKEDEX_COUNT_OVERRIDE;
    private static volatile boolean scrollListForceVisibleEnabled = DEFAULT_SCROLL_LIST_FORCE_VISIBLE;
    private static volatile boolean scrollListBadgeOverrideEnabled = DEFAULT_SCROLL_LIST_BADGE_OVERRIDE;
    private static volatile boolean scrollListSelectionBorderEnabled = DEFAULT_SCROLL_LIST_SELECTION_BORDER;
    private static volatile boolean scrollListCycleClickEnabled = DEFAULT_SCROLL_LIST_CYCLE_CLICK;
    private static volatile boolean wasdNavigationEnabled = DEFAULT_WASD_NAVIGATION;
    private static volatile boolean searchClearButtonEnabled = DEFAULT_SEARCH_CLEAR_BUTTON;
    private static volatile boolean caughtStatusButtonEnabled = DEFAULT_CAUGHT_STATUS_BUTTON;
    private static volatile boolean shinyFormButtonsEnabled = DEFAULT_SHINY_FORM_BUTTONS;
    private static volatile boolean skinViewerButtonEnabled = DEFAULT_SKIN_VIEWER_BUTTON;
    private static volatile boolean highlightMenuButtonEnabled = DEFAULT_HIGHLIGHT_MENU_BUTTON;
    private static volatile boolean backgroundCaughtTrackingEnabled = DEFAULT_BACKGROUND_CAUGHT_TRACKING;
    private static volatile boolean pokedexGuiScaleTransformEnabled = DEFAULT_POKEDEX_GUI_SCALE_TRANSFORM;
    private static volatile boolean typeFilterMenuEnabled = DEFAULT_TYPE_FILTER_MENU;
    private static volatile boolean entityHighlightingEnabled = DEFAULT_ENTITY_HIGHLIGHTING;

    /**
     * Static holder only; it is never instantiated.
     */
    private RCompanionClientConfig() {
    }

    /**
     * Resolved on every call rather than cached; load and save both go through here, so they
     * always agree on the file.
     */
    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    /**
     * Fills the fields on the first accessor call. It is synchronized so that two threads arriving
     * together cannot both read the file. It may call save while holding the class lock, which
     * works because Java monitors are reentrant.
     */
    private static synchronized void ensureLoaded() {
        if (loaded) {
            return;
        }
        // The flag is set before any I/O, so a read failure below is never retried. The session
        // keeps the defaults, and the next save writes them, together with any changes, over the
        // unreadable file.
        loaded = true;
        Path path = configPath();
        // On first run there is nothing to read, so the defaults are written out at once, leaving
        // a complete file the user can edit.
        if (!Files.exists(path)) {
            save();
            return;
        }
        Properties props = new Properties();
        try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            // Properties.load accepts key=value or key:value lines and skips lines starting with #
            // or !, so the header that save writes is ignored here.
            props.load(reader);
        } catch (IOException e) {
            RCobblemonCompanionClient.LOGGER.warn("{} Failed to read {}; using defaults.",
                    "[R-Cobblemon-Companion]", path, e);
            // Returning here skips every key below, so the parse steps run only after a full
            // successful read.
            return;
        }
        // An absent key keeps the current value, which is still the default at this point. A
        // present key is trimmed, parsed and clamped; for example, " 2.36 " parses to 2.36, times
        // 10 is 23.6, which rounds to 24, so 2.4 is stored.
        String raw = props.getProperty(KEY_POKEDEX_GUI_SCALE);
        if (raw != null) {
            try {
                pokedexGuiScale = clamp(Float.parseFloat(raw.trim()));
            } catch (NumberFormatException e) {
                RCobblemonCompanionClient.LOGGER.warn("{} Invalid {} value '{}' in {}; using default {}.",
                        "[R-Cobblemon-Companion]", KEY_POKEDEX_GUI_SCALE, raw, path,
                        DEFAULT_POKEDEX_GUI_SCALE);
                pokedexGuiScale = DEFAULT_POKEDEX_GUI_SCALE;
            }
        }
        // The keycode is accepted as any int without a range check, so a number that matches no
        // GLFW key is kept as it is and saved back unchanged.
        String rawKeycode = props.getProperty(KEY_POKEDEX_OPEN_KEYBIND);
        if (rawKeycode != null) {
            try {
                pokedexOpenKeycode = Integer.parseInt(rawKeycode.trim());
            } catch (NumberFormatException e) {
                RCobblemonCompanionClient.LOGGER.warn("{} Invalid {} value '{}' in {}; using default {}.",
                        "[R-Cobblemon-Companion]", KEY_POKEDEX_OPEN_KEYBIND, rawKeycode, path,
                        DEFAULT_POKEDEX_OPEN_KEYCODE);
                pokedexOpenKeycode = DEFAULT_POKEDEX_OPEN_KEYCODE;
            }
        }
        // Every boolean key follows one pattern: the current field is passed as the fallback. A
        // key missing from an older or hand-trimmed file therefore keeps its default, and the next
        // save adds that key to the file. The lines are independent of each other, so their order
        // does not matter.
        showGuiScaleSlider = readBool(props, KEY_SHOW_GUI_SCALE_SLIDER, showGuiScaleSlider);
        modEnabled = readBool(props, KEY_MOD_ENABLED, modEnabled);
        roanokeSyncButtonEnabled = readBool(props, KEY_ROANOKE_SYNC_BUTTON, roanokeSyncButtonEnabled);
        rServerCapabilitiesEnabled = readBool(props, KEY_R_SERVER_CAPABILITIES, rServerCapabilitiesEnabled);
        catchIndicatorCompatEnabled = readBool(props, KEY_CATCH_INDICATOR_COMPAT, catchIndicatorCompatEnabled);
        uncaughtIconEnabled = readBool(props, KEY_UNCAUGHT_ICON, uncaughtIconEnabled);
        knowledgeSpeciesAlwaysKnown = readBool(props, KEY_KNOWLEDGE_SPECIES, knowledgeSpeciesAlwaysKnown);
        knowledgeFormsAlwaysVisible = readBool(props, KEY_KNOWLEDGE_FORMS, knowledgeFormsAlwaysVisible);
        knowledgeShinyStatesAlwaysSeen = readBool(props, KEY_KNOWLEDGE_SHINY_STATES, knowledgeShinyStatesAlwaysSeen);
        knowledgeGendersAlwaysSeen = readBool(props, KEY_KNOWLEDGE_GENDERS, knowledgeGendersAlwaysSeen);
        knowledgeAspectsAlwaysSeen = readBool(props, KEY_KNOWLEDGE_ASPECTS, knowledgeAspectsAlwaysSeen);
        catchIndicatorNameOverrideEnabled = readBool(props, KEY_CATCH_INDICATOR_NAME_OVERRIDE, catchIndicatorNameOverrideEnabled);
        pokedexListCaughtOverrideEnabled = readBool(props, KEY_POKEDEX_LIST_CAUGHT_OVERRIDE, pokedexListCaughtOverrideEnabled);
        pokedexEntriesAlwaysVisibleEnabled = readBool(props, KEY_POKEDEX_ENTRIES_ALWAYS_VISIBLE, pokedexEntriesAlwaysVisibleEnabled);
        pokedexCountOverrideEnabled = readBool(props, KEY_POKEDEX_COUNT_OVERRIDE, pokedexCountOverrideEnabled);
        scrollListForceVisibleEnabled = readBool(props, KEY_SCROLL_LIST_FORCE_VISIBLE, scrollListForceVisibleEnabled);
        scrollListBadgeOverrideEnabled = readBool(props, KEY_SCROLL_LIST_BADGE_OVERRIDE, scrollListBadgeOverrideEnabled);
        scrollListSelectionBorderEnabled = readBool(props, KEY_SCROLL_LIST_SELECTION_BORDER, scrollListSelectionBorderEnabled);
        scrollListCycleClickEnabled = readBool(props, KEY_SCROLL_LIST_CYCLE_CLICK, scrollListCycleClickEnabled);
        wasdNavigationEnabled = readBool(props, KEY_WASD_NAVIGATION, wasdNavigationEnabled);
        searchClearButtonEnabled = readBool(props, KEY_SEARCH_CLEAR_BUTTON, searchClearButtonEnabled);
        caughtStatusButtonEnabled = readBool(props, KEY_CAUGHT_STATUS_BUTTON, caughtStatusButtonEnabled);
        shinyFormButtonsEnabled = readBool(props, KEY_SHINY_FORM_BUTTONS, shinyFormButtonsEnabled);
        skinViewerButtonEnabled = readBool(props, KEY_SKIN_VIEWER_BUTTON, skinViewerButtonEnabled);
        highlightMenuButtonEnabled = readBool(props, KEY_HIGHLIGHT_MENU_BUTTON, highlightMenuButtonEnabled);
        backgroundCaughtTrackingEnabled = readBool(props, KEY_BACKGROUND_CAUGHT_TRACKING, backgroundCaughtTrackingEnabled);
        pokedexGuiScaleTransformEnabled = readBool(props, KEY_POKEDEX_GUI_SCALE_TRANSFORM, pokedexGuiScaleTransformEnabled);
        typeFilterMenuEnabled = readBool(props, KEY_TYPE_FILTER_MENU, typeFilterMenuEnabled);
        entityHighlightingEnabled = readBool(props, KEY_ENTITY_HIGHLIGHTING, entityHighlightingEnabled);
    }

    /**
     * Only the trimmed text "true", in any letter case, gives true. Any other present value, such
     * as "yes" or "1", gives false rather than the fallback. The fallback is used only when the
     * key is absent altogether.
     */
    private static boolean readBool(Properties props, String key, boolean current) {
        String raw = props.getProperty(key);
        return raw != null ? Boolean.parseBoolean(raw.trim()) : current;
    }

    /**
     * Clamps first, then rounds to tenths. For example, 4.96 stays 4.96, times 10 is 49.6, which
     * rounds to 50, giving 5.0; and 0.2 becomes 1.0 before rounding. Both bounds are whole tenths,
     * so rounding after clamping cannot leave the range. Math.round returns an int, and dividing
     * it by 10.0F gives a float again.
     */
    private static float clamp(float value) {
        float clamped = Math.max(MIN_POKEDEX_GUI_SCALE, Math.min(MAX_POKEDEX_GUI_SCALE, value));
        // Round to one decimal place.
        return Math.round(clamped * 10.0F) / 10.0F;
    }

    /**
     * Not gated by the master switch: the scale is returned even while the mod is disabled.
     */
    public static float getPokedexGuiScale() {
        ensureLoaded();
        return pokedexGuiScale;
    }

    /**
     * Clamps and rounds but does not call save, so the new scale reaches the file only when a
     * later save runs, for example through another setter or a direct save call. Until then it
     * exists in memory only and is lost if the session ends first.
     */
    public static void setPokedexGuiScale(float value) {
        ensureLoaded();
        pokedexGuiScale = clamp(value);
    }

    /**
     * Like the scale, the keycode ignores the master switch.
     */
    public static int getPokedexOpenKeycode() {
        ensureLoaded();
        return pokedexOpenKeycode;
    }

    /**
     * Stores the keycode unchecked and persists it immediately.
     */
    public static void setPokedexOpenKeycode(int keycode) {
        ensureLoaded();
        pokedexOpenKeycode = keycode;
        save();
    }

    /**
     * The pokedex scale slider's actual visibility: only when the mod is on
     * AND its own feature toggle is on.
     */
    public static boolean isGuiScaleSliderVisible() {
        // The master switch is read through isModEnabled, which calls ensureLoaded again; after
        // the first load, that call only takes the lock and returns.
        ensureLoaded();
        return isModEnabled() && showGuiScaleSlider;
    }

    /**
     * Saving rewrites the whole file, not only this key, so each change to any toggle writes every
     * setting again.
     */
    public static void setGuiScaleSliderVisible(boolean visible) {
        ensureLoaded();
        showGuiScaleSlider = visible;
        save();
    }

    /**
     * Returns the stored master flag itself. For example, with modEnabled false and
     * entityHighlightingEnabled true, isEntityHighlightingEnabled returns false, while the file
     * still records true for highlighting.
     */
    public static boolean isModEnabled() {
        ensureLoaded();
        return modEnabled;
    }

    /**
     * Takes effect for every gated getter on its next call, because none of them caches the
     * combined result.
     */
    public static void setModEnabled(boolean enabled) {
        ensureLoaded();
        modEnabled = enabled;
        save();
    }

    /**
     * The feature getters from here on share one shape: load if needed, then return the stored
     * toggle only when the master switch is also on.
     */
    public static boolean isRoanokeSyncButtonEnabled() {
        ensureLoaded();
        return isModEnabled() && roanokeSyncButtonEnabled;
    }

    /**
     * The feature setters share one shape as well: they write the raw toggle whatever the master
     * switch says and save at once. A toggle changed while the mod is off is therefore kept for
     * when it is turned back on.
     */
    public static void setRoanokeSyncButtonEnabled(boolean enabled) {
        ensureLoaded();
        roanokeSyncButtonEnabled = enabled;
        save();
    }

    public static boolean isRServerCapabilitiesEnabled() {
        ensureLoaded();
        return isModEnabled() && rServerCapabilitiesEnabled;
    }

    public static void setRServerCapabilitiesEnabled(boolean enabled) {
        ensureLoaded();
        rServerCapabilitiesEnabled = enabled;
        save();
    }

    /**
     * The compat toggle and the name-override toggle further down are stored and gated separately;
     * turning one off has no effect on the other.
     */
    public static boolean isCatchIndicatorCompatEnabled() {
        ensureLoaded();
        return isModEnabled() && catchIndicatorCompatEnabled;
    }

    public static void setCatchIndicatorCompatEnabled(boolean enabled) {
        ensureLoaded();
        catchIndicatorCompatEnabled = enabled;
        save();
    }

    public static boolean isUncaughtIconEnabled() {
        ensureLoaded();
        return isModEnabled() && uncaughtIconEnabled;
    }

    public static void setUncaughtIconEnabled(boolean enabled) {
        ensureLoaded();
        uncaughtIconEnabled = enabled;
        save();
    }

    /**
     * The five knowledge toggles are independent of each other. Species can be on while forms is
     * off, and each one is still gated by the master switch alone.
     */
    public static boolean isKnowledgeSpeciesAlwaysKnownEnabled() {
        ensureLoaded();
        return isModEnabled() && knowledgeSpeciesAlwaysKnown;
    }

    public static void setKnowledgeSpeciesAlwaysKnownEnabled(boolean enabled) {
        ensureLoaded();
        knowledgeSpeciesAlwaysKnown = enabled;
        save();
    }

    public static boolean isKnowledgeFormsAlwaysVisibleEnabled() {
        ensureLoaded();
        return isModEnabled() && knowledgeFormsAlwaysVisible;
    }

    public static void setKnowledgeFormsAlwaysVisibleEnabled(boolean enabled) {
        ensureLoaded();
        knowledgeFormsAlwaysVisible = enabled;
        save();
    }

    public static boolean isKnowledgeShinyStatesAlwaysSeenEnabled() {
        ensureLoaded();
        return isModEnabled() && knowledgeShinyStatesAlwaysSeen;
    }

    public static void setKnowledgeShinyStatesAlwaysSeenEnabled(boolean enabled) {
        ensureLoaded();
        knowledgeShinyStatesAlwaysSeen = enabled;
        save();
    }

    public static boolean isKnowledgeGendersAlwaysSeenEnabled() {
        ensureLoaded();
        return isModEnabled() && knowledgeGendersAlwaysSeen;
    }

    public static void setKnowledgeGendersAlwaysSeenEnabled(boolean enabled) {
        ensureLoaded();
        knowledgeGendersAlwaysSeen = enabled;
        save();
    }

    public static boolean isKnowledgeAspectsAlwaysSeenEnabled() {
        ensureLoaded();
        return isModEnabled() && knowledgeAspectsAlwaysSeen;
    }

    public static void setKnowledgeAspectsAlwaysSeenEnabled(boolean enabled) {
        ensureLoaded();
        knowledgeAspectsAlwaysSeen = enabled;
        save();
    }

    public static boolean isCatchIndicatorNameOverrideEnabled() {
        ensureLoaded();
        return isModEnabled() && catchIndicatorNameOverrideEnabled;
    }

    public static void setCatchIndicatorNameOverrideEnabled(boolean enabled) {
        ensureLoaded();
        catchIndicatorNameOverrideEnabled = enabled;
        save();
    }

    /**
     * The list, entries and count toggles for the pokedex are separate keys; a getter for one
     * never consults the others.
     */
    public static boolean isPokedexListCaughtOverrideEnabled() {
        ensureLoaded();
        return isModEnabled() && pokedexListCaughtOverrideEnabled;
    }

    public static void setPokedexListCaughtOverrideEnabled(boolean enabled) {
        ensureLoaded();
        pokedexListCaughtOverrideEnabled = enabled;
        save();
    }

    public static boolean isPokedexEntriesAlwaysVisibleEnabled() {
        ensureLoaded();
        return isModEnabled() && pokedexEntriesAlwaysVisibleEnabled;
    }

    public static void setPokedexEntriesAlwaysVisibleEnabled(boolean enabled) {
        ensureLoaded();
        pokedexEntriesAlwaysVisibleEnabled = enabled;
        save();
    }

    public static boolean isPokedexCountOverrideEnabled() {
        ensureLoaded();
        return isModEnabled() && pokedexCountOverrideEnabled;
    }

    public static void setPokedexCountOverrideEnabled(boolean enabled) {
        ensureLoaded();
        pokedexCountOverrideEnabled = enabled;
        save();
    }

    /**
     * The four scroll-list toggles each have their own key, field and gate, so any one of them can
     * be switched off while the rest stay on.
     */
    public static boolean isScrollListForceVisibleEnabled() {
        ensureLoaded();
        return isModEnabled() && scrollListForceVisibleEnabled;
    }

    public static void setScrollListForceVisibleEnabled(boolean enabled) {
        ensureLoaded();
        scrollListForceVisibleEnabled = enabled;
        save();
    }

    public static boolean isScrollListBadgeOverrideEnabled() {
        ensureLoaded();
        return isModEnabled() && scrollListBadgeOverrideEnabled;
    }

    public static void setScrollListBadgeOverrideEnabled(boolean enabled) {
        ensureLoaded();
        scrollListBadgeOverrideEnabled = enabled;
        save();
    }

    public static boolean isScrollListSelectionBorderEnabled() {
        ensureLoaded();
        return isModEnabled() && scrollListSelectionBorderEnabled;
    }

    public static void setScrollListSelectionBorderEnabled(boolean enabled) {
        ensureLoaded();
        scrollListSelectionBorderEnabled = enabled;
        save();
    }

    public static boolean isScrollListCycleClickEnabled() {
        ensureLoaded();
        return isModEnabled() && scrollListCycleClickEnabled;
    }

    public static void setScrollListCycleClickEnabled(boolean enabled) {
        ensureLoaded();
        scrollListCycleClickEnabled = enabled;
        save();
    }

    public static boolean isWasdNavigationEnabled() {
        ensureLoaded();
        return isModEnabled() && wasdNavigationEnabled;
    }

    public static void setWasdNavigationEnabled(boolean enabled) {
        ensureLoaded();
        wasdNavigationEnabled = enabled;
        save();
    }

    public static boolean isSearchClearButtonEnabled() {
        ensureLoaded();
        return isModEnabled() && searchClearButtonEnabled;
    }

    public static void setSearchClearButtonEnabled(boolean enabled) {
        ensureLoaded();
        searchClearButtonEnabled = enabled;
        save();
    }

    /**
     * The button toggles from here on are likewise independent; each reports true only when the
     * master switch and its own stored value are both true.
     */
    public static boolean isCaughtStatusButtonEnabled() {
        ensureLoaded();
        return isModEnabled() && caughtStatusButtonEnabled;
    }

    public static void setCaughtStatusButtonEnabled(boolean enabled) {
        ensureLoaded();
        caughtStatusButtonEnabled = enabled;
        save();
    }

    public static boolean isShinyFormButtonsEnabled() {
        ensureLoaded();
        return isModEnabled() && shinyFormButtonsEnabled;
    }

    public static void setShinyFormButtonsEnabled(boolean enabled) {
        ensureLoaded();
        shinyFormButtonsEnabled = enabled;
        save();
    }

    public static boolean isSkinViewerButtonEnabled() {
        ensureLoaded();
        return isModEnabled() && skinViewerButtonEnabled;
    }

    public static void setSkinViewerButtonEnabled(boolean enabled) {
        ensureLoaded();
        skinViewerButtonEnabled = enabled;
        save();
    }

    public static boolean isHighlightMenuButtonEnabled() {
        ensureLoaded();
        return isModEnabled() && highlightMenuButtonEnabled;
    }

    public static void setHighlightMenuButtonEnabled(boolean enabled) {
        ensureLoaded();
        highlightMenuButtonEnabled = enabled;
        save();
    }

    public static boolean isBackgroundCaughtTrackingEnabled() {
        ensureLoaded();
        return isModEnabled() && backgroundCaughtTrackingEnabled;
    }

    public static void setBackgroundCaughtTrackingEnabled(boolean enabled) {
        ensureLoaded();
        backgroundCaughtTrackingEnabled = enabled;
        save();
    }

    /**
     * Separate from the scale value: turning this off leaves pokedexGuiScale and the slider
     * preference stored exactly as they were.
     */
    public static boolean isPokedexGuiScaleTransformEnabled() {
        ensureLoaded();
        return isModEnabled() && pokedexGuiScaleTransformEnabled;
    }

    public static void setPokedexGuiScaleTransformEnabled(boolean enabled) {
        ensureLoaded();
        pokedexGuiScaleTransformEnabled = enabled;
        save();
    }

    public static boolean isTypeFilterMenuEnabled() {
        ensureLoaded();
        return isModEnabled() && typeFilterMenuEnabled;
    }

    public static void setTypeFilterMenuEnabled(boolean enabled) {
        ensureLoaded();
        typeFilterMenuEnabled = enabled;
        save();
    }

    public static boolean isEntityHighlightingEnabled() {
        ensureLoaded();
        return isModEnabled() && entityHighlightingEnabled;
    }

    /**
     * To add another toggle, add a key constant, a default, a field, a readBool line in
     * ensureLoaded and a setProperty line in save. Without the last two, the value will not
     * survive a restart.
     */
    public static void setEntityHighlightingEnabled(boolean enabled) {
        ensureLoaded();
        entityHighlightingEnabled = enabled;
        save();
    }

    /**
     * Writes the in-memory values as they are, without calling ensureLoaded. If it runs before any
     * accessor has loaded the file, it replaces an existing file with the defaults. It shares the
     * class lock with ensureLoaded, so a write never interleaves with the first read.
     */
    public static synchronized void save() {
        Path path = configPath();
        Properties props = new Properties();
        // Locale.ROOT forces a dot separator, so the value reads back through Float.parseFloat.
        // Under a locale that uses commas, 2.5 would be written as 2,5 and fall back to the
        // default on the next load. The %.1f pattern matches the tenths that clamp already keeps.
        props.setProperty(KEY_POKEDEX_GUI_SCALE, String.format(Locale.ROOT, "%.1f", pokedexGuiScale));
        props.setProperty(KEY_POKEDEX_OPEN_KEYBIND, String.valueOf(pokedexOpenKeycode));
        // Each boolean is written as the literal true or false, which are exactly the forms
        // readBool parses back.
        props.setProperty(KEY_SHOW_GUI_SCALE_SLIDER, String.valueOf(showGuiScaleSlider));
        props.setProperty(KEY_MOD_ENABLED, String.valueOf(modEnabled));
        props.setProperty(KEY_ROANOKE_SYNC_BUTTON, String.valueOf(roanokeSyncButtonEnabled));
        props.setProperty(KEY_R_SERVER_CAPABILITIES, String.valueOf(rServerCapabilitiesEnabled));
        props.setProperty(KEY_CATCH_INDICATOR_COMPAT, String.valueOf(catchIndicatorCompatEnabled));
        props.setProperty(KEY_UNCAUGHT_ICON, String.valueOf(uncaughtIconEnabled));
        props.setProperty(KEY_KNOWLEDGE_SPECIES, String.valueOf(knowledgeSpeciesAlwaysKnown));
        props.setProperty(KEY_KNOWLEDGE_FORMS, String.valueOf(knowledgeFormsAlwaysVisible));
        props.setProperty(KEY_KNOWLEDGE_SHINY_STATES, String.valueOf(knowledgeShinyStatesAlwaysSeen));
        props.setProperty(KEY_KNOWLEDGE_GENDERS, String.valueOf(knowledgeGendersAlwaysSeen));
        props.setProperty(KEY_KNOWLEDGE_ASPECTS, String.valueOf(knowledgeAspectsAlwaysSeen));
        props.setProperty(KEY_CATCH_INDICATOR_NAME_OVERRIDE, String.valueOf(catchIndicatorNameOverrideEnabled));
        props.setProperty(KEY_POKEDEX_LIST_CAUGHT_OVERRIDE, String.valueOf(pokedexListCaughtOverrideEnabled));
        props.setProperty(KEY_POKEDEX_ENTRIES_ALWAYS_VISIBLE, String.valueOf(pokedexEntriesAlwaysVisibleEnabled));
        props.setProperty(KEY_POKEDEX_COUNT_OVERRIDE, String.valueOf(pokedexCountOverrideEnabled));
        props.setProperty(KEY_SCROLL_LIST_FORCE_VISIBLE, String.valueOf(scrollListForceVisibleEnabled));
        props.setProperty(KEY_SCROLL_LIST_BADGE_OVERRIDE, String.valueOf(scrollListBadgeOverrideEnabled));
        props.setProperty(KEY_SCROLL_LIST_SELECTION_BORDER, String.valueOf(scrollListSelectionBorderEnabled));
        props.setProperty(KEY_SCROLL_LIST_CYCLE_CLICK, String.valueOf(scrollListCycleClickEnabled));
        props.setProperty(KEY_WASD_NAVIGATION, String.valueOf(wasdNavigationEnabled));
        props.setProperty(KEY_SEARCH_CLEAR_BUTTON, String.valueOf(searchClearButtonEnabled));
        props.setProperty(KEY_CAUGHT_STATUS_BUTTON, String.valueOf(caughtStatusButtonEnabled));
        props.setProperty(KEY_SHINY_FORM_BUTTONS, String.valueOf(shinyFormButtonsEnabled));
        props.setProperty(KEY_SKIN_VIEWER_BUTTON, String.valueOf(skinViewerButtonEnabled));
        props.setProperty(KEY_HIGHLIGHT_MENU_BUTTON, String.valueOf(highlightMenuButtonEnabled));
        props.setProperty(KEY_BACKGROUND_CAUGHT_TRACKING, String.valueOf(backgroundCaughtTrackingEnabled));
        props.setProperty(KEY_POKEDEX_GUI_SCALE_TRANSFORM, String.valueOf(pokedexGuiScaleTransformEnabled));
        props.setProperty(KEY_TYPE_FILTER_MENU, String.valueOf(typeFilterMenuEnabled));
        props.setProperty(KEY_ENTITY_HIGHLIGHTING, String.valueOf(entityHighlightingEnabled));
        try {
            // Creates the config directory when it is missing, so the first save on a fresh
            // install can open the file.
            Files.createDirectories(path.getParent());
            // With the default options the writer creates or truncates the file, so the previous
            // content is replaced entirely by this set of keys.
            try (BufferedWriter writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                // store escapes special characters and writes this text as a # comment header,
                // which load skips on the next read.
                props.store(writer, "R-Cobblemon-Companion client settings");
            }
        } catch (IOException e) {
            RCobblemonCompanionClient.LOGGER.warn("{} Failed to write {}.",
                    "[R-Cobblemon-Companion]", path, e);
        }
    }
}
