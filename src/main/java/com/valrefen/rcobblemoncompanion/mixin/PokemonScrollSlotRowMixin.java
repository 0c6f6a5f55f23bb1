package com.valrefen.rcobblemoncompanion.mixin;

import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexForm;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.gui.pokedex.widgets.EntriesScrollingWidget;
import com.cobblemon.mod.common.pokemon.Species;
import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;
import com.valrefen.rcobblemoncompanion.data.CaughtDataStore;
import com.valrefen.rcobblemoncompanion.dex.state.PokedexUiState;

import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Weaves the {@link EntriesScrollingWidget.PokemonScrollSlotRow} with our R-Cobblemon-Companion features:
 *
 * <ul>
 *   <li><b>Uncaught icon + grey-out</b> for whatever's reported via {@link CaughtDataStore}.</li>
 *   <li><b>Cycle catch state</b> on right-click (or shift + left-click).</li>
 *   <li><b>Selection gold border</b> around any slot whose species is selected in {@link PokedexUiState}.</li>
 * </ul>
 *
 * <p>The badge is taken over by redirecting {@code discoveryLevelList.get(index)} to return CAUGHT
 * for every slot whose species resolves, and then picking the badge icon from our own
 * {@link CaughtDataStore} state.</p>
 */
@Environment(EnvType.CLIENT)
@Mixin(EntriesScrollingWidget.PokemonScrollSlotRow.class)
public abstract class PokemonScrollSlotRowMixin {

    @Shadow @Final
    private static class_2960 unknownIcon;

    @Shadow @Final
    private static class_2960 caughtIcon;

    /**
     * Species id of the slot whose badge icon is currently being drawn. Captured by the
     * {@code discoveryLevelList.get(index)} redirect and read by the {@code caughtIcon} field
     * redirect to pick the correct icon.
     */
    private String rcc$currentBadgeSpeciesId;

    /**
     * Species id of the slot we're about to paint the uncaught tint over. Captured by the
     * {@code PokemonSpecies.getByIdentifier} redirect and consumed by the disable-scissor redirect
     * that tints the slot grey for uncaught species.
     */
    private String rcc$currentTintSpeciesId;
    private int rcc$tintX1;
    private int rcc$tintY1;
    private int rcc$tintX2;
    private int rcc$tintY2;

    @Shadow
    private int getHoveredSlotIndex(int mouseX, int mouseY) {
        throw new AssertionError("Mixin shadow not applied");
    }

    @Shadow
    public abstract List<PokedexEntry> getDexDataList();

    /**
     * Make the render see CAUGHT for every slot whose species resolves, so a badge is always drawn.
     * Also records the species id so the {@code caughtIcon} redirect can pick the correct icon
     * (unknown vs caught) for this specific slot.
     */
    @Redirect(
            method = "method_25343",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/List;get(I)Ljava/lang/Object;"
            )
    )
    private Object rcc$forceBadgeVisible(List<?> discoveryLevelList, int index) {
        List<PokedexEntry> list = getDexDataList();
        // Cleared first so a slot that doesn't resolve can't reuse the previous slot's id when the
        // caughtIcon redirect runs.
        rcc$currentBadgeSpeciesId = null;
        // The index is used on getDexDataList(), so it must line up with the discovery list being
        // read; out-of-range indices fall through to the stock lookup.
        if (RCompanionClientConfig.isScrollListBadgeOverrideEnabled() && index >= 0 && index < list.size()) {
            PokedexEntry entry = list.get(index);
            Species species = PokemonSpecies.getByIdentifier(entry.getSpeciesId());
            if (species != null && species.showdownId() != null) {
                rcc$currentBadgeSpeciesId = species.showdownId();
                return PokedexEntryProgress.CAUGHT;
            }
        }
        // Unresolved species keep their real progress, so their badge behaves as it normally
        // would.
        return discoveryLevelList.get(index);
    }

    /**
     * Pick the badge icon based on our own caught state: caught → caught badge, otherwise the
     * unknown badge.
     */
    @Redirect(
            method = "method_25343",
            at = @At(
                    value = "FIELD",
                    target = "Lcom/cobblemon/mod/common/client/gui/pokedex/widgets/EntriesScrollingWidget$PokemonScrollSlotRow;caughtIcon:Lnet/minecraft/class_2960;"
            )
    )
    private class_2960 rcc$pickBadgeIcon() {
        if (!RCompanionClientConfig.isScrollListBadgeOverrideEnabled()) return caughtIcon;
        // This works only because the get(index) redirect runs before this field read for the same
        // slot; if the order changes, the icon follows a stale or null id.
        return CaughtDataStore.isCaught(rcc$currentBadgeSpeciesId) ? caughtIcon : unknownIcon;
    }

    /**
     * Replace the slot's encountered forms with the entry's first form whenever the entry has any
     * forms, so the Pokemon is always shown in the list. Falls back to the encountered forms
     * otherwise.
     */
    @Redirect(
            method = "method_25343",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/cobblemon/mod/common/api/storage/player/client/ClientPokedexManager;getEncounteredForms(Lcom/cobblemon/mod/common/api/pokedex/entry/PokedexEntry;)Ljava/util/List;"
            )
    )
    private List<PokedexForm> rcc$alwaysShowMonInList(ClientPokedexManager manager, PokedexEntry entry) {
        List<PokedexForm> forms = entry.getForms();
        // Only the first form is returned, so other forms never appear here even if encountered.
        if (RCompanionClientConfig.isScrollListForceVisibleEnabled() && forms!= null && !forms.isEmpty()) {
            return Collections.singletonList(forms.get(0));
        }
        return manager.getEncounteredForms(entry);
    }

    /**
     * Cycles the hovered slot's catch state on right-click or shift + left-click, consuming the
     * click. Any other click falls through to the stock handler.
     */
    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
    private void rcc$cycleCatchState(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        // Button 1 is right-click; button 0 counts only while shift is held.
        boolean trigger = (button == 1) || (button == 0 && class_437.method_25442());
        if (!trigger || !RCompanionClientConfig.isScrollListCycleClickEnabled()) return;

        // Coordinates are truncated to int before the slot lookup.
        int hoverIndex = getHoveredSlotIndex((int) mouseX, (int) mouseY);
        List<PokedexEntry> list = getDexDataList();
        // A negative or out-of-range index means no slot is hovered; the click goes to the stock
        // handler.
        if (hoverIndex < 0 || hoverIndex >= list.size()) return;

        PokedexEntry entry = list.get(hoverIndex);
        Species species = PokemonSpecies.getByIdentifier(entry.getSpeciesId());
        // Species without a showdownId can't be tracked in CaughtDataStore, so the click is left
        // alone.
        if (species == null || species.showdownId() == null) return;

        CaughtDataStore.cycleState(species.showdownId());
        // Returning true and cancelling consumes the click, so the stock handler doesn't also run
        // on it.
        cir.setReturnValue(true);
        cir.cancel();
    }

    /**
     * Capture the {@link Species} looked up for the slot so the tint redirects know which species
     * they belong to.
     */
    @Redirect(
            method = "method_25343",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/cobblemon/mod/common/api/pokemon/PokemonSpecies;getByIdentifier(Lnet/minecraft/class_2960;)Lcom/cobblemon/mod/common/pokemon/Species;"
            )
    )
    private Species rcc$captureSpeciesForTint(class_2960 speciesId) {
        Species species = PokemonSpecies.getByIdentifier(speciesId);
        // A null id here makes the tint redirect skip this slot.
        rcc$currentTintSpeciesId = (species != null) ? species.showdownId() : null;
        return species;
    }

    /**
     * Capture the slot's bounds from the enable-scissor call, then pass it through unchanged.
     */
    @Redirect(
            method = "method_25343",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_332;method_44379(IIII)V"
            )
    )
    private void rcc$captureTintBounds(class_332 context, int x1, int y1, int x2, int y2) {
        rcc$tintX1 = x1;
        rcc$tintY1 = y1;
        rcc$tintX2 = x2;
        rcc$tintY2 = y2;
        // The scissor call is forwarded unchanged, so the slot is still clipped as before.
        context.method_44379(x1, y1, x2, y2);
    }

    /**
     * After the scissor is disabled, paint a translucent grey fill over the captured slot bounds
     * for uncaught species, when the uncaught icon option is enabled.
     */
    @Redirect(
            method = "method_25343",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_332;method_44380()V"
            )
    )
    private void rcc$drawUncaughtTint(class_332 context) {
        // The scissor is disabled first so the grey fill isn't clipped to the slot bounds.
        context.method_44380();
        if (!RCompanionClientConfig.isUncaughtIconEnabled()) return;
        if (rcc$currentTintSpeciesId == null) return;
        if (CaughtDataStore.isCaught(rcc$currentTintSpeciesId)) return;
        // ARGB with alpha 0x80 gives about half opacity. The +1 extends the fill one pixel below
        // the captured bottom edge.
        context.method_25294(rcc$tintX1, rcc$tintY1, rcc$tintX2, rcc$tintY2 + 1, 0x80404040);
    }

    /**
     * Paints a gold outline around each selected slot after the render pass. Uses the slot
     * positioning math of the row (spacing = 2, width = 25) so the border hugs each slot.
     */
    @Inject(method = "method_25343", at = @At("RETURN"))
    private void rcc$drawSelectionBorder(class_332 context, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta, CallbackInfo ci) {
        if (!RCompanionClientConfig.isScrollListSelectionBorderEnabled()) return;
        List<PokedexEntry> list = getDexDataList();
        int slotSpacing = 2;
        int slotSize = 25;
        // Every entry in the row is checked, so several slots can be outlined in one pass.
        for (int i = 0; i < list.size(); i++) {
            PokedexEntry entry = list.get(i);
            if (!PokedexUiState.isSelected(entry.getSpeciesId())) continue;

            // Each slot takes 27 px (25 wide plus a 2 px gap), so slot i = 2 starts at x + 54.
            int startPosX = x + (slotSpacing + slotSize) * i;
            // The outline starts 3 px below the row top, for example y = 40 gives 43.
            int startPosY = y + slotSpacing + 1;
            int x2 = startPosX + slotSize;
            int y2 = startPosY + slotSize;

            // Fully opaque ARGB gold.
            int gold = 0xFFFFD700;
            // 1px rectangle outline in gold
            context.method_25294(startPosX, startPosY, x2,               startPosY + 1, gold);
            context.method_25294(startPosX, y2 - 1,    x2,               y2,           gold);
            context.method_25294(startPosX, startPosY, startPosX + 1,    y2,           gold);
            context.method_25294(x2 - 1,    startPosY, x2,               y2,           gold);
        }
    }
}
