package com.valrefen.rcobblemoncompanion.mixin;

import com.cobblemon.mod.common.api.pokedex.PokedexValueCalculator;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexForm;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.gui.pokedex.PokedexGUI;
import com.valrefen.rcobblemoncompanion.dex.state.PokedexUiState;

import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Several hooks share the same HEAD points in the click, key and drag methods; each one only acts
 * when its own overlay or condition is active.
 */
@Environment(EnvType.CLIENT)
@Mixin(PokedexGUI.class)
public abstract class PokedexGUIMixin {
    // Form lookups inside PokedexGUI are redirected so that every entry always has at least
    // one form to select and display, even when the player has not encountered or caught it.

    /** A safe minimal fallback so setSelectedEntry never receives an empty encounteredForms list. */
    private static final List<PokedexForm> RCC$DEFAULT_FORM =
            Collections.singletonList(new PokedexForm());


    /**
     * Derives the list of forms for a species purely from the client-side species data.
     * Returns {@link #RCC$DEFAULT_FORM} when the species is unknown or has no forms.
     */
    private static List<PokedexForm> rcc$formsFromSpeciesData(net.minecraft.class_2960 speciesId) {
        com.cobblemon.mod.common.pokemon.Species species =
                com.cobblemon.mod.common.api.pokemon.PokemonSpecies.getByIdentifier(speciesId);
        if (species != null && !species.getForms().isEmpty()) {
            // One PokedexForm per species form, in species order, carrying only the display name.
            List<PokedexForm> synthetic = new java.util.ArrayList<>();
            for (com.cobblemon.mod.common.pokemon.FormData formData : species.getForms()) {
                PokedexForm pf = new PokedexForm();
                pf.setDisplayForm(formData.getName());
                synthetic.add(pf);
            }
            return synthetic;
        }
        // The fallback is one shared list that cannot be modified; callers must not add to or
        // remove from the returned list.
        return RCC$DEFAULT_FORM;
    }

    /**
     * Intercepts the getEncounteredForms call inside setSelectedEntry and substitutes a
     * fallback when the manager returns an empty list.
     *
     * <p>Priority: actual result → entry.getForms() → full species form list from client data.
     * Only the species-data path is guaranteed non-empty.
     */
    @Redirect(method = "setSelectedEntry", at = @At(value = "INVOKE",
              target = "Lcom/cobblemon/mod/common/api/storage/player/client/ClientPokedexManager;getEncounteredForms(Lcom/cobblemon/mod/common/api/pokedex/entry/PokedexEntry;)Ljava/util/List;"))
    private List<PokedexForm> rcc$alwaysHaveAFormToSelect(ClientPokedexManager manager,
             PokedexEntry entry) {
        // Falls back in order: forms the player encountered, the entry's own forms, then every
        // species form; only the last step is sure to be non-empty.
        List<PokedexForm> real = manager.getEncounteredForms(entry);
        if (!real.isEmpty() || !com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig.isPokedexEntriesAlwaysVisibleEnabled()) return real;
        List<PokedexForm> forms = entry.getForms();
        if (forms != null && !forms.isEmpty()) return forms;
        // Fall back to the species definition directly.
        return rcc$formsFromSpeciesData(entry.getSpeciesId());
    }

    /**
     * Replaces the {@code encounteredForms.contains(selectedForm)} check in
     * {@code canSelectTab} so every tab can be selected.
     */
    @Redirect(method = "canSelectTab",
              at = @At(value = "INVOKE", target = "Ljava/util/List;contains(Ljava/lang/Object;)Z"))
    private boolean rcc$alwaysEncounteredForTabSelection(List<?> encounteredForms, Object selectedForm) {
        // This replaces every List.contains call inside canSelectTab, not just the
        // encountered-forms check.
        return com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig.isPokedexEntriesAlwaysVisibleEnabled()
                || encounteredForms.contains(selectedForm);
    }

    /**
     * Fallback for the {@code getCaughtForms} calls in {@code method_25394} (render) and
     * {@code updateTabInfoElement}, with the same priority as {@link #rcc$alwaysHaveAFormToSelect}.
     */
    @Redirect(method = {"method_25394", "updateTabInfoElement"},
              at = @At(value = "INVOKE",
                       target = "Lcom/cobblemon/mod/common/api/storage/player/client/ClientPokedexManager;getCaughtForms(Lcom/cobblemon/mod/common/api/pokedex/entry/PokedexEntry;)Ljava/util/List;"))
    private List<PokedexForm> rcc$alwaysCaughtForDataDisplay(ClientPokedexManager manager, PokedexEntry entry) {
        // Same fallback order as the encountered-forms redirect, so forms show as caught for data
        // display even before any catch.
        List<PokedexForm> real = manager.getCaughtForms(entry);
        if (!real.isEmpty() || !com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig.isPokedexEntriesAlwaysVisibleEnabled()) return real;
        List<PokedexForm> forms = entry.getForms();
        if (forms != null && !forms.isEmpty()) return forms;
        return rcc$formsFromSpeciesData(entry.getSpeciesId());
    }

    /**
     * Intercepts every {@code getDexCalculatedValue} call inside {@code updatePokemonCounts}.
     *
     * <p>If {@code Dexes.INSTANCE} has the dex in its map, {@code SeenCount} is the number of
     * entries and {@code CaughtCount} is counted from {@code CaughtDataStore}. Everything else
     * (or a dex not present in the map) falls through to the original implementation.
     */
    @Redirect(method = "updatePokemonCounts",
              at = @At(value = "INVOKE",
                       target = "Lcom/cobblemon/mod/common/api/storage/player/client/ClientPokedexManager;getDexCalculatedValue(Lnet/minecraft/class_2960;Lcom/cobblemon/mod/common/api/pokedex/PokedexValueCalculator;)Ljava/lang/Object;"))
    private Object rcc$realCounts(ClientPokedexManager manager, net.minecraft.class_2960 dexPath,
                                  PokedexValueCalculator<?> calculator) {
        com.cobblemon.mod.common.api.pokedex.def.PokedexDef def =
                com.cobblemon.mod.common.api.pokedex.Dexes.INSTANCE.getDexEntryMap().get(dexPath);
        List<PokedexEntry> entries = def != null ? def.getEntries() : null;
        // A dex missing from the map, or one with no entry list, keeps the manager's own value, as
        // do both counts with the override off.
        if (entries == null || !com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig.isPokedexCountOverrideEnabled()) {
            return manager.getDexCalculatedValue(dexPath, calculator);
        }
        // Calculators are matched by instance identity, so only the SeenCount and CaughtCount
        // singletons are replaced; any other calculator reaches the manager unchanged.
        if (calculator == com.cobblemon.mod.common.api.pokedex.SeenCount.INSTANCE) {
            // Every entry in the dex counts as encountered.
            return entries.size();
        }
        // An entry whose species does not resolve is never counted, and an entry listed twice is
        // counted twice.
        if (calculator == com.cobblemon.mod.common.api.pokedex.CaughtCount.INSTANCE) {
            int count = 0;
            for (PokedexEntry entry : entries) {
                com.cobblemon.mod.common.pokemon.Species species =
                        com.cobblemon.mod.common.api.pokemon.PokemonSpecies.getByIdentifier(entry.getSpeciesId());
                String speciesId = species != null ? species.showdownId() : null;
                if (speciesId != null && com.valrefen.rcobblemoncompanion.data.CaughtDataStore.isCaught(speciesId)) {
                    count++;
                }
            }
            return count;
        }
        // Other calculators — use original.
        return manager.getDexCalculatedValue(dexPath, calculator);
    }

    // ── Arrow-key navigation between list entries ─────────────────────────────────────────────

    @Shadow public abstract void setSelectedEntry(PokedexEntry newSelection);

    /**
     * Intercepts W / A / S / D key presses and navigates between the pokédex entries:
     * <ul>
     *   <li>A / D — previous / next one in the list</li>
     *   <li>S / W — five forward / five back</li>
     * </ul>
     * The list order is provided by {@link PokedexUiState#getOrderedEntries()}. Does nothing while
     * the Highlight Menu or special skin gallery overlay is open.
     */
    @Inject(method = "method_25404", at = @At("HEAD"), cancellable = true)
    private void rcc$arrowKeyNavigation(int keyCode, int scanCode, int modifiers,
              org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        // While the highlight overlay or the skin gallery is open, navigation leaves the key to
        // that overlay's own handler.
        if (com.valrefen.rcobblemoncompanion.dex.gui.HighlightMenuGui.isOpen()
                || com.valrefen.rcobblemoncompanion.dex.gui.SpecialSkinGallery.isOpenAndActive()) {
            // Let the overlay's own handlers take the key; don't move the list selection.
            return;
        }
        // With navigation off, the key goes on to the screen.
        if (!com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig.isWasdNavigationEnabled()) return;

        int delta;
        switch (keyCode) {
            case org.lwjgl.glfw.GLFW.GLFW_KEY_A -> delta = -1;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_D -> delta =  1;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_S -> delta =  5;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_W -> delta = -5;
            // Any other key returns without a return value, so other handlers and the base screen
            // still get it.
            default -> { return; } // not a navigation key — don't consume
        }

        java.util.List<com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry> ordered =
                com.valrefen.rcobblemoncompanion.dex.state.PokedexUiState.getOrderedEntries();
        // The key is still consumed when the list is empty, so A/D/S/W never reach the base
        // screen's own key handling.
        if (ordered.isEmpty()) {
            cir.setReturnValue(true);
            return;
        }

        // Relies on the shadowed selectedEntry and on List.indexOf, which matches by equals; an
        // entry missing from the ordered list counts as index 0, so D then moves to index 1 and A
        // stays on index 0.
        int currentIndex = ordered.indexOf(selectedEntry);
        if (currentIndex < 0) currentIndex = 0;

        // Clamping rather than wrapping: with 12 entries and index 9, S gives 14 and lands on 11;
        // with index 2, W gives -3 and lands on 0.
        int newIndex = currentIndex + delta;
        if (newIndex < 0) {
            newIndex = 0; // A/W clamp at the start rather than wrap
        } else if (newIndex >= ordered.size()) {
            newIndex = ordered.size() - 1; // D/S clamp at the end rather than wrap
        }

        setSelectedEntry(ordered.get(newIndex));
        cir.setReturnValue(true);
    }

    // ── Track which entry Cobblemon selected so PokedexUiState stays accurate ──────────────────
    /**
     * Updates {@link PokedexUiState} with whichever entry was just selected.
     */
    @Inject(method = "setSelectedEntry", at = @At("HEAD"))
    private void rcc$trackSelectedEntry(PokedexEntry newSelectedEntry,
              org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        // Runs before the original body, so PokedexUiState already holds the new entry while
        // Cobblemon applies the selection.
        PokedexUiState.setSelectedEntry(newSelectedEntry);
    }

    // ── Sync button — Roanoke-only pokéball spritesheet ──────────────────────────────────────

    @org.spongepowered.asm.mixin.Shadow
    private com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry selectedEntry;

    private static final net.minecraft.class_2960 RCC$SYNC_BUTTON_TEXTURE =
            com.cobblemon.mod.common.util.MiscUtilsKt.cobblemonResource(
                    "textures/gui/pokedex/pokedex_screen_poke_ball.png");

    // spritesheet is 50 px wide × 800 px tall, 16 frames at 50 px each
    private static final int RCC$SYNC_FRAME_COUNT    = 16;
    private static final int RCC$SYNC_FRAME_SIZE     = 50;
    private static final int RCC$SYNC_TICKS_PER_FRAME = 3;

    private static final int RCC$SYNC_PURPLE = 0x80A0_20F0; // 50% transparent #A020F0

    // Render calls counted since the screen was opened; drives the spritesheet animation
    private int rcc$syncAnimTicks = 0;

    // Lazy-initialised type filter menu widget
    private com.valrefen.rcobblemoncompanion.gui.TypeFilterMenuWidget rcc$typeFilterMenu;

    // Sync button position — horizontally centered, just above the dex panel.
    private int rcc$syncButtonX() {
        int screenWidth = net.minecraft.class_310.method_1551().method_22683().method_4486();
        // Subtracting half the 50 px frame centres the button; a scaled width of 480 puts it at x
        // 215 through 265.
        return (screenWidth / 2) - 25;
    }

    private int rcc$panelY() {
        int screenHeight = net.minecraft.class_310.method_1551().method_22683().method_4502();
        // With a scaled height of 300 the panel top is (300 - 207) / 2 = 46, which puts the button
        // top at 21.
        return (screenHeight - 207) / 2; // 207 = dex panel height
    }

    private int rcc$syncButtonY() {
        return rcc$panelY() - 25;
    }

    // ── Real mouse position ──────────────────────────────────────────────────────────────────────

    /**
     * Returns the cursor position read directly from the mouse handler, converted from window
     * pixels into scaled GUI coordinates.
     */
    private static double rcc$realMouseX() {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        // Window pixels scaled to GUI width: a cursor at 960 in a 1920 px window with a scaled
        // width of 480 gives 240.
        return mc.field_1729.method_1603()
                * mc.method_22683().method_4486()
                / mc.method_22683().method_4480();
    }

    private static double rcc$realMouseY() {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        // Same conversion on the vertical axis, for example 540 × 270 / 1080 = 135.
        return mc.field_1729.method_1604()
                * mc.method_22683().method_4502()
                / mc.method_22683().method_4507();
    }

    /**
     * Returns {@code true} if the real cursor is over the sync button.
     * Converts the cursor into the same virtual space as the button rectangle before
     * performing the hit test.
     */
    private boolean rcc$isOverSyncButton() {
        // Off Roanoke or with the button disabled this is always false, so the click hook falls
        // through.
        if (!com.valrefen.rcobblemoncompanion.client.RoanokeDetection.isOnRoanoke()
                || !com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig.isRoanokeSyncButtonEnabled()) return false;
        double vmx = com.valrefen.rcobblemoncompanion.dex.PokedexGuiScaleHelper.toVirtualX(rcc$realMouseX());
        double vmy = com.valrefen.rcobblemoncompanion.dex.PokedexGuiScaleHelper.toVirtualY(rcc$realMouseY());
        int sx = rcc$syncButtonX(), sy = rcc$syncButtonY();
        // Bounds are inclusive on both ends, so the hit square is 51 px across, one more than the
        // drawn frame.
        return vmx >= sx && vmx <= sx + RCC$SYNC_FRAME_SIZE
                && vmy >= sy && vmy <= sy + RCC$SYNC_FRAME_SIZE;
    }

    /**
     * Renders the animated sync button above the dex panel. The pose matrix is reset and
     * scaled around the screen centre by {@link com.valrefen.rcobblemoncompanion.dex.PokedexGuiScaleHelper#effectiveScale()}.
     */
    @Inject(method = "method_25394",
            at = @At("TAIL"))
    private void rcc$renderSyncButton(net.minecraft.class_332 graphics, int mouseX, int mouseY,
                                      float partialTick,
                                      org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        if (!com.valrefen.rcobblemoncompanion.client.RoanokeDetection.isOnRoanoke()
                || !com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig.isRoanokeSyncButtonEnabled()) return;

        rcc$syncAnimTicks++;
        // Each frame lasts three render calls and the cycle repeats every 48 calls; count 47 gives
        // 47 / 3 = 15, frame 15, drawn from srcY 750.
        int frame = (rcc$syncAnimTicks / RCC$SYNC_TICKS_PER_FRAME) % RCC$SYNC_FRAME_COUNT;

        int sx       = rcc$syncButtonX();
        int sy       = rcc$syncButtonY();
        boolean hovered = rcc$isOverSyncButton();
        int srcY     = frame * RCC$SYNC_FRAME_SIZE;
        // Source texture height = SRC_SIZE × FRAME_COUNT = 50 × 16 = 800
        int textureH = RCC$SYNC_FRAME_SIZE * RCC$SYNC_FRAME_COUNT;

        int screenW = net.minecraft.class_310.method_1551().method_22683().method_4486();
        int screenH = net.minecraft.class_310.method_1551().method_22683().method_4502();
        float effectiveScale = com.valrefen.rcobblemoncompanion.dex.PokedexGuiScaleHelper.effectiveScale();

        float cx = screenW / 2.0f;
        float cy = screenH / 2.0f;

        // The outer push is paired with the final pop after the label, so the reset and centre
        // scaling never leak into later rendering.
        graphics.method_51448().method_22903();
        // Reset the accumulated pose so earlier transforms don't bleed in.
        graphics.method_51448().method_23760().method_23761().identity();
        graphics.method_51448().method_23760().method_23762().identity();
        // Scale around screen centre.
        graphics.method_51448().method_46416(cx, cy, 0);
        graphics.method_51448().method_22905(effectiveScale, effectiveScale, 1.0f);
        // Translate, scale, translate back makes the screen centre the fixed point: at scale 1.5
        // on a 480 px wide screen, x 215 maps to 240 + (215 - 240) × 1.5 = 202.5.
        graphics.method_51448().method_46416(-cx, -cy, 0);

        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        graphics.method_25290(
                RCC$SYNC_BUTTON_TEXTURE,
                sx, sy,
                0, srcY,
                RCC$SYNC_FRAME_SIZE, RCC$SYNC_FRAME_SIZE,
                RCC$SYNC_FRAME_SIZE, textureH
        );

        // Brighten on hover by redrawing the frame with a boosted shader colour.
        if (hovered) {
            com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
            // The second draw over the first, with colour above 1, brightens the frame; the colour
            // is reset afterwards so later draws are not tinted.
            com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.6f, 1.6f, 1.6f, 1.0f);
            graphics.method_25290(
                    RCC$SYNC_BUTTON_TEXTURE,
                    sx, sy,
                    0, srcY,
                    RCC$SYNC_FRAME_SIZE, RCC$SYNC_FRAME_SIZE,
                    RCC$SYNC_FRAME_SIZE, textureH
            );
            com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        }

        // "Sync" white text with shadow, scaled to two thirds of the button width and centered
        net.minecraft.class_327 font = net.minecraft.class_310.method_1551().field_1772;
        String label = "Sync";
        int rawW = font.method_1727(label);
        float targetW = 33.333336f;
        // A zero-width label falls back to scale 1 to avoid dividing by zero; a 20 px label gets s
        // ≈ 1.667 and spans about 33.3 px.
        float s = rawW > 0 ? targetW / rawW : 1f;
        float tx = sx + RCC$SYNC_FRAME_SIZE / 2f;
        float ty = sy + RCC$SYNC_FRAME_SIZE / 2f;
        graphics.method_51448().method_22903();
        // Offsets by half the scaled width and height so the label's centre lands on the button's
        // centre.
        graphics.method_51448().method_46416(tx - rawW * s / 2f, ty - font.field_2000 * s / 2f, 0);
        graphics.method_51448().method_22905(s, s, 1f);
        graphics.method_51433(font, label, 0, 0, 0xFFFFFF, true);
        graphics.method_51448().method_22909();

        graphics.method_51448().method_22909();

        if (hovered) {
            net.minecraft.class_2561 tooltip = com.cobblemon.mod.common.api.text.TextKt.bold(
                    com.cobblemon.mod.common.api.text.TextKt.text("Click to sync with Roanoke's /dex!")
            );
            // Pass real cursor coords.
            com.cobblemon.mod.common.client.gui.pokedex.PokedexTooltipKt.renderTooltip(
                    graphics, tooltip,
                    (int) Math.round(rcc$realMouseX()),
                    (int) Math.round(rcc$realMouseY()),
                    partialTick, 10
            );
        }
    }

    /**
     * Intercepts left-click on the sync button. Closes the GUI and runs the sync.
     * Cancels the event so Cobblemon's own click handling is skipped.
     */
    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
    private void rcc$syncButtonClicked(double mouseX, double mouseY, int button,
                                       org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        if (button != 0 || !rcc$isOverSyncButton()) return;

        // Close the dex first, then run the sync.
        ((net.minecraft.class_437)(Object) this).method_25419();
        // Closing first runs the screen's close method, so the TAIL hook on it clears
        // TypeFilterState before the sync starts.
        com.valrefen.rcobblemoncompanion.command.RCompanionCommand.runRoanokeSyncFromButton();

        // Turn off the button after one click.
        com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig.setRoanokeSyncButtonEnabled(false);

        cir.setReturnValue(true);
    }

    // ── Type filter menu ──────────────────────────────────────────────────────────────────────────

    private com.valrefen.rcobblemoncompanion.gui.TypeFilterMenuWidget rcc$typeFilterMenu() {
        // Created on first use and kept for the life of this screen instance, so the widget's
        // state lasts while the dex stays open.
        if (rcc$typeFilterMenu == null)
            rcc$typeFilterMenu = new com.valrefen.rcobblemoncompanion.gui.TypeFilterMenuWidget();
        return rcc$typeFilterMenu;
    }

    @Inject(method = "method_25394",
            at = @At("TAIL"))
    private void rcc$renderTypeFilterMenu(net.minecraft.class_332 graphics, int mouseX, int mouseY,
                                          float partialTick,
                                          org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        if (!com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig.isTypeFilterMenuEnabled()) return;
        // The type filter is neither drawn nor clickable while the skin gallery is open.
        if (com.valrefen.rcobblemoncompanion.dex.gui.SpecialSkinGallery.isOpenAndActive()) return;

        // The widget gets the cursor in the same scaled space as the pose set up below, so its hit
        // tests line up with what it draws.
        double vmx = com.valrefen.rcobblemoncompanion.dex.PokedexGuiScaleHelper.toVirtualX(rcc$realMouseX());
        double vmy = com.valrefen.rcobblemoncompanion.dex.PokedexGuiScaleHelper.toVirtualY(rcc$realMouseY());

        // Same pose reset and centre scaling as rcc$renderSyncButton.
        int screenW = net.minecraft.class_310.method_1551().method_22683().method_4486();
        int screenH = net.minecraft.class_310.method_1551().method_22683().method_4502();
        float effectiveScale = com.valrefen.rcobblemoncompanion.dex.PokedexGuiScaleHelper.effectiveScale();
        float cx = screenW / 2.0f, cy = screenH / 2.0f;

        graphics.method_51448().method_22903();
        // Reset the accumulated pose so earlier transforms don't bleed in.
        graphics.method_51448().method_23760().method_23761().identity();
        graphics.method_51448().method_23760().method_23762().identity();
        graphics.method_51448().method_46416(cx, cy, 0);
        graphics.method_51448().method_22905(effectiveScale, effectiveScale, 1.0f);
        graphics.method_51448().method_46416(-cx, -cy, 0);

        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        rcc$typeFilterMenu().render(graphics, vmx, vmy);

        graphics.method_51448().method_22909();
    }

    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
    private void rcc$typeFilterMenuClicked(double mouseX, double mouseY, int button,
                                           org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        if (!com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig.isTypeFilterMenuEnabled()) return;
        if (com.valrefen.rcobblemoncompanion.dex.gui.SpecialSkinGallery.isOpenAndActive()) return;
        double vmx = com.valrefen.rcobblemoncompanion.dex.PokedexGuiScaleHelper.toVirtualX(rcc$realMouseX());
        double vmy = com.valrefen.rcobblemoncompanion.dex.PokedexGuiScaleHelper.toVirtualY(rcc$realMouseY());
        // When the widget handles the click, selection jumps to the head of the ordered list; an
        // empty list leaves the selection unchanged.
        if (rcc$typeFilterMenu().mouseClicked(vmx, vmy, button)) {
            java.util.List<com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry> ordered =
                    com.valrefen.rcobblemoncompanion.dex.state.PokedexUiState.getOrderedEntries();
            if (!ordered.isEmpty()) setSelectedEntry(ordered.get(0));
            cir.setReturnValue(true);
        }
    }

    /** Clear the active type filter whenever the dex closes so it doesn't persist after closing. */
    @Inject(method = "method_25419", at = @At("TAIL"))
    private void rcc$clearTypeFilterOnClose(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        // Runs after every close of this screen, including the one triggered by the sync button.
        com.valrefen.rcobblemoncompanion.dex.state.TypeFilterState.clear();
    }

    // ── Special Skin Gallery ──────────────────────────────────────────────────────────────────────

    /** Return the species for the currently selected entry, or null. */
    private com.cobblemon.mod.common.pokemon.Species rcc$gallerySpecies() {
        // Null when nothing is selected or the species id does not resolve.
        com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry entry = this.selectedEntry;
        return entry != null
                ? com.cobblemon.mod.common.api.pokemon.PokemonSpecies.getByIdentifier(entry.getSpeciesId())
                : null;
    }

    /** Find our SkinPreviewBridge in the screen's children list, or null. */
    private com.valrefen.rcobblemoncompanion.dex.SkinPreviewBridge rcc$infoWidgetBridge() {
        // Returns the first child that is a SkinPreviewBridge; callers treat null as "no current
        // aspects".
        for (net.minecraft.class_364 child : ((net.minecraft.class_437)(Object) this).method_25396()) {
            if (child instanceof com.valrefen.rcobblemoncompanion.dex.SkinPreviewBridge bridge) return bridge;
        }
        return null;
    }

    @Inject(method = "method_25394", at = @At("TAIL"), require = 0)
    private void rcc$renderSkinGallery(net.minecraft.class_332 graphics, int mouseX, int mouseY,
                                       float partialTick,
                                       org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        if (!com.valrefen.rcobblemoncompanion.dex.gui.SpecialSkinGallery.isOpenAndActive()) return;
        com.valrefen.rcobblemoncompanion.dex.SkinPreviewBridge bridge = rcc$infoWidgetBridge();
        // Without a bridge the gallery renders with an empty aspect set.
        java.util.Set<String> current = bridge != null ? bridge.rcc$currentPreviewAspects() : java.util.Set.of();
        com.valrefen.rcobblemoncompanion.dex.gui.SpecialSkinGallery.render(
                graphics, mouseX, mouseY, rcc$gallerySpecies(), current);
    }

    /**
     * With require = 0 a missing target method only skips this hook instead of failing to apply
     * the mixin; the same holds for every hook marked this way.
     */
    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true, require = 0)
    private void rcc$galleryMouseClicked(double mouseX, double mouseY, int button,
                                         org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        if (!com.valrefen.rcobblemoncompanion.dex.gui.SpecialSkinGallery.isOpenAndActive()) return;
        com.cobblemon.mod.common.pokemon.Species species = rcc$gallerySpecies();
        com.valrefen.rcobblemoncompanion.dex.SkinPreviewBridge bridge = rcc$infoWidgetBridge();
        java.util.Set<String> current = bridge != null ? bridge.rcc$currentPreviewAspects() : java.util.Set.of();
        // Here the handler's own mouse arguments are converted, not the position read from the
        // mouse handler.
        double vmx = com.valrefen.rcobblemoncompanion.dex.PokedexGuiScaleHelper.toVirtualX(mouseX);
        double vmy = com.valrefen.rcobblemoncompanion.dex.PokedexGuiScaleHelper.toVirtualY(mouseY);
        com.valrefen.rcobblemoncompanion.dex.gui.SpecialSkinGallery.mouseClicked(
                vmx, vmy, species, current,
                aspect -> { if (bridge != null) bridge.rcc$applySkinSelectionFromGallery(aspect); });
        // Every click is consumed while the gallery is open, including clicks outside it, so
        // nothing reaches the dex underneath.
        cir.setReturnValue(true);
    }

    /** Absorb drag events so they don't bleed through the gallery. */
    @Inject(method = "method_25403", at = @At("HEAD"), cancellable = true, require = 0)
    private void rcc$galleryMouseDragged(double mouseX, double mouseY, int button,
                                         double dragX, double dragY,
                                         org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        if (!com.valrefen.rcobblemoncompanion.dex.gui.SpecialSkinGallery.isOpenAndActive()) return;
        cir.setReturnValue(true);
    }

    /** The wheel scrolls the gallery's rows while it is open, and never reaches the dex beneath. */
    @Inject(method = "method_25401", at = @At("HEAD"), cancellable = true, require = 0)
    private void rcc$galleryMouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY,
                                          org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        if (!com.valrefen.rcobblemoncompanion.dex.gui.SpecialSkinGallery.isOpenAndActive()) return;
        com.valrefen.rcobblemoncompanion.dex.gui.SpecialSkinGallery.mouseScrolled(mouseX, mouseY, scrollY, rcc$gallerySpecies());
        cir.setReturnValue(true);
    }

    @Inject(method = "method_25404", at = @At("HEAD"), cancellable = true, require = 0)
    private void rcc$galleryKeyPressed(int keyCode, int scanCode, int modifiers,
                                       org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        if (!com.valrefen.rcobblemoncompanion.dex.gui.SpecialSkinGallery.isOpenAndActive()) return;
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE)
            com.valrefen.rcobblemoncompanion.dex.gui.SpecialSkinGallery.close();
        // ESC only closes the gallery here; because the event is cancelled, the base screen never
        // sees it.
        cir.setReturnValue(true); // consume every key while the gallery is open, so ESC doesn't close the pokédex
    }

    // ── Highlight Menu ────────────────────────────────────────────────────────────────────────────

    @Inject(method = "method_25394", at = @At("TAIL"), require = 0)
    private void rcc$renderHighlightMenu(net.minecraft.class_332 graphics, int mouseX, int mouseY,
                                         float partialTick,
                                         org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        if (!com.valrefen.rcobblemoncompanion.dex.gui.HighlightMenuGui.isOpen()) return;
        com.valrefen.rcobblemoncompanion.dex.gui.HighlightMenuGui.render(graphics, mouseX, mouseY, rcc$gallerySpecies());
    }

    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true, require = 0)
    private void rcc$highlightMenuMouseClicked(double mouseX, double mouseY, int button,
                                               org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        if (!com.valrefen.rcobblemoncompanion.dex.gui.HighlightMenuGui.isOpen()) return;
        double vmx = com.valrefen.rcobblemoncompanion.dex.PokedexGuiScaleHelper.toVirtualX(mouseX);
        double vmy = com.valrefen.rcobblemoncompanion.dex.PokedexGuiScaleHelper.toVirtualY(mouseY);
        com.valrefen.rcobblemoncompanion.dex.gui.HighlightMenuGui.mouseClicked(vmx, vmy);
        cir.setReturnValue(true);
    }

    @Inject(method = "method_25403", at = @At("HEAD"), cancellable = true, require = 0)
    private void rcc$highlightMenuMouseDragged(double mouseX, double mouseY, int button,
                                               double dragX, double dragY,
                                               org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        if (!com.valrefen.rcobblemoncompanion.dex.gui.HighlightMenuGui.isOpen()) return;
        double vmx = com.valrefen.rcobblemoncompanion.dex.PokedexGuiScaleHelper.toVirtualX(mouseX);
        // Only the horizontal position is passed on, and it goes to the edit view even when that
        // view is closed.
        com.valrefen.rcobblemoncompanion.dex.gui.FilteredAreaEditGui.mouseDragged(vmx);
        cir.setReturnValue(true);
    }

    @Inject(method = "method_25406", at = @At("HEAD"), cancellable = true, require = 0)
    private void rcc$highlightMenuMouseReleased(double mouseX, double mouseY, int button,
                                                org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        if (!com.valrefen.rcobblemoncompanion.dex.gui.HighlightMenuGui.isOpen()) return;
        com.valrefen.rcobblemoncompanion.dex.gui.FilteredAreaEditGui.mouseReleased();
        cir.setReturnValue(true);
    }

    @Inject(method = "method_25404", at = @At("HEAD"), cancellable = true, require = 0)
    private void rcc$highlightMenuKeyPressed(int keyCode, int scanCode, int modifiers,
                                             org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        if (!com.valrefen.rcobblemoncompanion.dex.gui.HighlightMenuGui.isOpen()) return;
        // ESC closes only the innermost open layer: the edit view, then the areas list, then the
        // menu itself.
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE) {
            if (com.valrefen.rcobblemoncompanion.dex.gui.FilteredAreaEditGui.isOpen())
                com.valrefen.rcobblemoncompanion.dex.gui.FilteredAreaEditGui.close();
            else if (com.valrefen.rcobblemoncompanion.dex.gui.FilteredAreasGui.isOpen())
                com.valrefen.rcobblemoncompanion.dex.gui.FilteredAreasGui.close();
            else
                com.valrefen.rcobblemoncompanion.dex.gui.HighlightMenuGui.close();
        } else if (com.valrefen.rcobblemoncompanion.dex.gui.FilteredAreaEditGui.isOpen()) {
            com.valrefen.rcobblemoncompanion.dex.gui.FilteredAreaEditGui.keyPressed(keyCode);
        }
        cir.setReturnValue(true);
    }
}
