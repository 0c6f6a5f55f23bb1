package com.valrefen.rcobblemoncompanion.mixin;

import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexForm;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.text.TextKt;
import com.cobblemon.mod.common.client.gui.pokedex.PokedexGUI;
import com.cobblemon.mod.common.client.gui.pokedex.PokedexTooltipKt;
import com.cobblemon.mod.common.client.gui.pokedex.ScaledButton;
import com.cobblemon.mod.common.client.gui.pokedex.widgets.PokemonInfoWidget;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.util.MiscUtilsKt;
import com.valrefen.rcobblemoncompanion.client.RCobblemonCompanionClient;
import com.valrefen.rcobblemoncompanion.client.RoanokeDetection;
import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;
import com.valrefen.rcobblemoncompanion.data.CaughtDataStore;
import com.valrefen.rcobblemoncompanion.dex.PreviewAspects;
import com.valrefen.rcobblemoncompanion.dex.SkinPreviewBridge;
import com.valrefen.rcobblemoncompanion.dex.SpecialSkinRegistry;
import com.valrefen.rcobblemoncompanion.dex.SuperHyperTextureRegistry;
import com.valrefen.rcobblemoncompanion.dex.gui.HighlightMenuGui;
import com.valrefen.rcobblemoncompanion.dex.gui.SpecialSkinGallery;
import com.valrefen.rcobblemoncompanion.dex.state.PokedexUiState;
import com.valrefen.rcobblemoncompanion.dex.state.SpecialSkinState;
import com.valrefen.rcobblemoncompanion.dex.state.SuperHyperState;
import com.valrefen.rcobblemoncompanion.util.RCCTextures;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin into PokemonInfoWidget to add custom buttons: caught status, highlight menu,
 * the shiny form tiers (regular, shiny, super, hyper) and the special skins button.
 * <p>
 * field_22763/field_22764 are the button widget active/visible fields. Button
 * creation is wrapped so a failure there leaves the rest of the Pokedex GUI intact.
 */
@Environment(EnvType.CLIENT)
@Mixin(PokemonInfoWidget.class)
public abstract class PokedexButtonMixin implements SkinPreviewBridge {

    /**
     * Non-final so rcc$applyCurrentMode can swap in a rebuilt instance; the widget previews
     * whatever this field holds.
     */
    @Shadow
    private RenderablePokemon renderablePokemon;

    /**
     * Anchor for the tier stack. While the stack is enabled it is hidden and made inactive before
     * every render.
     */
    @Shadow
    @Final
    private ScaledButton shinyButton;

    // Texture constants
    private static final class_2960 RCC$UNKNOWN_ICON = MiscUtilsKt.cobblemonResource("textures/gui/pokedex/pokedex_slot_unknown.png");
    private static final class_2960 RCC$CAUGHT_ICON = MiscUtilsKt.cobblemonResource("textures/gui/pokedex/caught_icon.png");
    private static final class_2960 RCC$BUTTON_BACKDROP = MiscUtilsKt.cobblemonResource("textures/gui/pokedex/button_none.png");
    private static final class_2960 RCC$SHINY_ICON = MiscUtilsKt.cobblemonResource("textures/gui/pokedex/button_shiny.png");

    /**
     * Opaque ARGB colour for the 1px border drawn behind the active button.
     */
    private static final int RCC$GOLD = 0xFFFFD700;

    // ---- Button sizing: a uniform 10px slot grid @ 2px gap so every button in
    // the stack is identical ----
    private static final int RCC$BUTTON_SIZE = 10;
    private static final int RCC$BUTTON_GAP = 2;
    /**
     * A slot k positions sits at anchorY + 12k, so the four tiers land at +0, +12, +24 and +36.
     */
    private static final int RCC$BUTTON_STEP = RCC$BUTTON_SIZE + RCC$BUTTON_GAP;

    // ---- Highlight menu button sizing: 14px backdrop scaled to 0.5 -> 7px hit
    // area, exactly the caught button's size; its 20px icon draws at 0.35 scale
    // (7px) so it matches the caught button ----
    private static final int RCC$HIGHLIGHT_BUTTON_SIZE = 14;
    private static final float RCC$HIGHLIGHT_BUTTON_SCALE = 0.5f;
    private static final int RCC$HIGHLIGHT_ICON_RENDER_SIZE = 7;
    private static final int RCC$HIGHLIGHT_ICON_SOURCE_SIZE = 20;

    // ---- Fields ----
    private ScaledButton rcc$caughtButton;
    private ScaledButton rcc$highlightButton;
    private ScaledButton rcc$regularButton;
    private ScaledButton rcc$shinyFormButton;
    private ScaledButton rcc$superButton;
    private ScaledButton rcc$hyperButton;

    private ScaledButton rcc$skinsButton;

    @Shadow
    public abstract PokedexEntry getCurrentEntry();

    @Shadow
    public abstract int getPX();

    @Shadow
    public abstract int getPY();

    /**
     * Runs at the end of the constructor, so the vanilla shinyButton already exists and can serve
     * as the anchor. The parameters must match the target constructor for the injection to bind.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void rcc$createButtons(int x, int y, Function1<? super PokedexForm, Unit> onFormValueChange, CallbackInfo ci) {
        try {
            rcc$createButtonsUnsafe(x, y, onFormValueChange);
        } catch (Throwable t) {
            // On failure, every field not yet assigned stays null, which is why each render step
            // null-checks its button. Buttons added before the throw stay in the widget.
            RCobblemonCompanionClient.LOGGER.warn("{} Failed to create custom Pokedex buttons — "
                    + "the shiny-form/skins buttons will be missing this session, but the rest of "
                    + "the Pokedex GUI is unaffected.", "[R-Cobblemon-Companion]", t);
        }
    }

    /**
     * Order matters: the tier stack and skins button read shinyButton's position, and each field
     * is assigned before its widget is added.
     */
    private void rcc$createButtonsUnsafe(int x, int y, Function1<? super PokedexForm, Unit> onFormValueChange) {
        // Create the caught status button (14x14 backdrop scaled to 0.5 -> 7px draw area)
        this.rcc$caughtButton = new ScaledButton(
                x + 129.0F, y + 2.0F, 14, 14,
                RCC$BUTTON_BACKDROP, 0.5F, false,
                btn -> rcc$cycleCaughtState()
        );
        // Both flags start true. The render pass overwrites them every frame from config and
        // state.
        this.rcc$caughtButton.field_22763 = true;
        this.rcc$caughtButton.field_22764 = true;
        ((ParentWidgetAccessor) this).rcc$invokeAddWidget(rcc$caughtButton);

        // Pokemon Highlight Menu button: same 14px footprint as the caught button
        // (0.5 scale -> 7px hit area), placed to its left
        this.rcc$highlightButton = new ScaledButton(
                x + 129.0F - 16.0F, y + 2.0F, RCC$HIGHLIGHT_BUTTON_SIZE, RCC$HIGHLIGHT_BUTTON_SIZE,
                RCC$BUTTON_BACKDROP, RCC$HIGHLIGHT_BUTTON_SCALE, false,
                btn -> HighlightMenuGui.toggle(
                        PokedexUiState.getSelectedSpeciesId() != null
                                ? PokemonSpecies.getByIdentifier(PokedexUiState.getSelectedSpeciesId())
                                : null)
        );
        this.rcc$highlightButton.field_22763 = true;
        this.rcc$highlightButton.field_22764 = true;
        ((ParentWidgetAccessor) this).rcc$invokeAddWidget(rcc$highlightButton);

        // The tier stack grows DOWN from the vanilla shiny toggle on a uniform
        // 10px slot grid @ 2px gap, every button the same size.
        final int anchorX = this.shinyButton.method_46426();
        final int anchorY = this.shinyButton.method_46427();

        // Slot 0 shares the hidden shiny toggle's position and takes its place.
        this.rcc$regularButton = rcc$buildShinyFormButton(
                anchorX, anchorY + (RCC$BUTTON_STEP * 0),
                () -> rcc$onTierButtonClicked(SuperHyperState.Mode.REGULAR));

        this.rcc$shinyFormButton = rcc$buildShinyFormButton(
                anchorX, anchorY + (RCC$BUTTON_STEP * 1),
                () -> rcc$onTierButtonClicked(SuperHyperState.Mode.SHINY));

        this.rcc$superButton = rcc$buildShinyFormButton(
                anchorX, anchorY + (RCC$BUTTON_STEP * 2),
                () -> rcc$onTierButtonClicked(SuperHyperState.Mode.SUPER));

        this.rcc$hyperButton = rcc$buildShinyFormButton(
                anchorX, anchorY + (RCC$BUTTON_STEP * 3),
                () -> rcc$onTierButtonClicked(SuperHyperState.Mode.HYPER));

        // Special skins button sits to the RIGHT of, and level with, the shiny
        // toggle, in the same 10px slot as the tier buttons.
        this.rcc$skinsButton = new ScaledButton(
                anchorX + (RCC$BUTTON_STEP * 1), anchorY,
                RCC$BUTTON_SIZE, RCC$BUTTON_SIZE,
                RCC$BUTTON_BACKDROP, 1.0f, false,
                btn -> SpecialSkinGallery.toggle()
        );
        this.rcc$skinsButton.field_22763 = true;
        this.rcc$skinsButton.field_22764 = true;
        ((ParentWidgetAccessor) this).rcc$invokeAddWidget(rcc$skinsButton);
    }

    /**
     * Factory for the four uniform stack buttons (Regular / Regular Shiny / Super /
     * Hyper): plain 1.0-scale 10px ScaledButtons, added at their final grid slot.
     */
    private ScaledButton rcc$buildShinyFormButton(int x, int y, Runnable onClick) {
        // A scale of 1.0 keeps the hit area equal to the 10px slot.
        ScaledButton button = new ScaledButton(
                x, y,
                RCC$BUTTON_SIZE, RCC$BUTTON_SIZE,
                RCC$BUTTON_BACKDROP, 1.0f, false,
                btn -> onClick.run()
        );
        button.field_22763 = true;
        button.field_22764 = true;
        ((ParentWidgetAccessor) this).rcc$invokeAddWidget(button);
        return button;
    }

    /**
     * Selects the tier only when the current Pokemon has that variant in the
     * texture registry; tiers other than super and hyper are always available.
     */
    private void rcc$selectIfAvailable(SuperHyperState.Mode mode) {
        // Availability is keyed by the preview's species showdownId. With no preview Pokemon,
        // super and hyper are unavailable and the mode is left unchanged.
        RenderablePokemon current = this.renderablePokemon;
        boolean available = switch (mode) {
            case SUPER -> current != null
                    && SuperHyperTextureRegistry.hasSuper(current.getSpecies().showdownId());
            case HYPER -> current != null
                    && SuperHyperTextureRegistry.hasHyper(current.getSpecies().showdownId());
            default -> true;
        };
        if (available) {
            SuperHyperState.setMode(mode);
        }
    }

    /**
     * A skin applied to the current species takes priority. Its tier click changes only the skin
     * aspect; otherwise the click changes SuperHyperState and drops the skin.
     */
    private void rcc$onTierButtonClicked(SuperHyperState.Mode mode) {
        RenderablePokemon current = this.renderablePokemon;
        if (SpecialSkinState.isActive() && current != null) {
            SpecialSkinRegistry.SkinEntry skin =
                    SpecialSkinRegistry.findByAspect(current.getSpecies(), SpecialSkinState.getSelected());
            if (skin != null) {
                // Tier.valueOf(mode.name()) requires Tier to have a constant with every Mode name,
                // or it throws IllegalArgumentException.
                SpecialSkinRegistry.Tier tier = SpecialSkinRegistry.Tier.valueOf(mode.name());
                // If the skin lacks this tier, the selection stays as it was, but the preview is
                // still rebuilt.
                if (skin.has(tier)) {
                    SpecialSkinState.select(skin.aspectFor(tier)); // pick that tier
                }
                rcc$applyCurrentMode(); // skin tier click never changes SuperHyperState
                return;
            }
        }
        // An unavailable super or hyper click leaves the mode as it was, yet the skin is still
        // cleared below.
        if (mode == SuperHyperState.Mode.SUPER || mode == SuperHyperState.Mode.HYPER) {
            rcc$selectIfAvailable(mode);
        } else {
            SuperHyperState.setMode(mode);
        }
        // Cleared before the rebuild so PreviewAspects.compute sees no skin.
        SpecialSkinState.clear(); // tier buttons take over from any special skin
        rcc$applyCurrentMode();
    }

    /**
     * Rebuilds the preview with recomputed aspects, keeping species and held item. Nothing happens
     * without a current Pokemon.
     */
    private void rcc$applyCurrentMode() {
        RenderablePokemon current = this.renderablePokemon;
        if (current == null) return;
        this.renderablePokemon = new RenderablePokemon(
                current.getSpecies(),
                PreviewAspects.compute(current.getSpecies(), current.getAspects()),
                current.getHeldItem()
        );
    }

    /**
     * Hide the vanilla shiny toggle while the R-Cobblemon-Companion stack is enabled;
     * the Regular button takes its place.
     */
    @Inject(method = "method_48579", at = @At("HEAD"))
    private void rcc$hideNativeShinyButton(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Runs before the widget draws, so the hidden toggle neither renders nor reacts this
        // frame.
        if (!RCompanionClientConfig.isShinyFormButtonsEnabled()) return;
        this.shinyButton.field_22764 = false;
        this.shinyButton.field_22763 = false;
    }

    /**
     * Renders the extra buttons after the widget draws its own contents.
     */
    @Inject(method = "method_48579", at = @At("TAIL"))
    private void rcc$renderButtons(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // ---- Header buttons ----
        // The caught button is gated only by its own config.
        if (this.rcc$caughtButton != null) {
            // Visibility and activity are derived from config each frame, so a config change
            // applies without reopening the Pokedex.
            boolean caughtButtonEnabled = RCompanionClientConfig.isCaughtStatusButtonEnabled();
            this.rcc$caughtButton.field_22764 = caughtButtonEnabled;
            this.rcc$caughtButton.field_22763 = caughtButtonEnabled;

            if (caughtButtonEnabled) {
                this.rcc$caughtButton.method_25394(context, mouseX, mouseY, delta);

                // Without a resolvable species only the button backdrop is drawn, with no status
                // icon.
                String speciesId = rcc$getSpeciesId();
                if (speciesId != null) {
                    boolean caught = CaughtDataStore.isCaught(speciesId);
                    class_2960 icon = caught ? RCC$CAUGHT_ICON : RCC$BUTTON_BACKDROP;
                    // The declared texture height sets the sampled band. Caught icon: all 7px of a
                    // 7px-tall texture. Backdrop: 14 declared, so the upper 7px.
                    int srcH = caught ? 7 : 14;
                    // Same offset (129, 2) as the button's constructor position, so the icon
                    // covers the button.
                    context.method_25290(icon,
                            getPX() + 129, getPY() + 2, 0.0F, 0.0F,
                            7, 7,
                            7, srcH);
                }

                if (this.rcc$caughtButton.isButtonHovered(mouseX, mouseY)) {
                    PokedexTooltipKt.renderTooltip(context,
                            TextKt.bold(TextKt.text("Cycle Caught Status")),
                            mouseX, mouseY, delta, 10);
                }
            }
        }

        if (this.rcc$highlightButton != null) {
            boolean highlightButtonEnabled = RCompanionClientConfig.isHighlightMenuButtonEnabled();
            this.rcc$highlightButton.field_22764 = highlightButtonEnabled;
            this.rcc$highlightButton.field_22763 = highlightButtonEnabled;

            if (highlightButtonEnabled) {
                // Standard 14px backdrop (scale 0.5 -> 7px, same as the caught
                // button) with the 20px icon drawn over it at 0.35 scale (7px).
                // The pose moves only touch the icon, so the button's hit
                // detection keeps the backdrop bounds.
                this.rcc$highlightButton.method_25394(context, mouseX, mouseY, delta);

                // Translate, then scale, so the icon's local origin is the button corner. The
                // scale is 7/20 = 0.35, which turns the 20px source into 7px.
                context.method_51448().method_22903();
                context.method_51448().method_46416(
                        getPX() + 129 - 16,
                        getPY() + 2, 0.0f);
                context.method_51448().method_22905(RCC$HIGHLIGHT_ICON_RENDER_SIZE / (float) RCC$HIGHLIGHT_ICON_SOURCE_SIZE,
                        RCC$HIGHLIGHT_ICON_RENDER_SIZE / (float) RCC$HIGHLIGHT_ICON_SOURCE_SIZE, 1.0f);
                // sample the whole 20px source PNG
                context.method_25290(RCCTextures.HIGHLIGHT_BUTTON_ICON, 0, 0,
                        0.0F, 0.0F, RCC$HIGHLIGHT_ICON_SOURCE_SIZE, RCC$HIGHLIGHT_ICON_SOURCE_SIZE,
                        RCC$HIGHLIGHT_ICON_SOURCE_SIZE, RCC$HIGHLIGHT_ICON_SOURCE_SIZE);
                // Pops the pose pushed above; an unmatched push would skew everything drawn later.
                context.method_51448().method_22909();

                if (this.rcc$highlightButton.isButtonHovered(mouseX, mouseY)) {
                    PokedexTooltipKt.renderTooltip(context,
                            TextKt.bold(TextKt.text("Pokemon Highlight Menu")),
                            mouseX, mouseY, delta, 10);
                }
            }
        }

        // ---- Shiny form + super buttons (super/hyper/skins stay Roanoke-gated) ----
        String speciesId = rcc$getSpeciesId();
        // Local snapshot. Click handlers replace renderablePokemon, so reads within this frame
        // stay consistent.
        RenderablePokemon rcc$currentForButtons = this.renderablePokemon;
        // Keyed by the entry's species, while rcc$selectIfAvailable checks the preview's species.
        boolean hasSuper = speciesId != null && SuperHyperTextureRegistry.hasSuper(speciesId);
        boolean hasHyper = speciesId != null && SuperHyperTextureRegistry.hasHyper(speciesId);

        // Config switch for the whole tier stack
        boolean shinyButtonsEnabled = RCompanionClientConfig.isShinyFormButtonsEnabled();

        // ---- Active skin tier + enablement ----
        // While a special skin is applied, the four positions select that skin's
        // variant for each tier. A null entry falls back to the generic
        // super/hyper behavior.
        SpecialSkinRegistry.SkinEntry rcc$activeSkin = null;
        SpecialSkinRegistry.Tier rcc$activeSkinTier = null;
        if (SpecialSkinState.isActive() && rcc$currentForButtons != null) {
            rcc$activeSkin = SpecialSkinRegistry.findByAspect(
                    rcc$currentForButtons.getSpecies(), SpecialSkinState.getSelected());
            if (rcc$activeSkin != null) {
                rcc$activeSkinTier = rcc$activeSkin.tierForAspect(SpecialSkinState.getSelected());
            }
        }
        // Without a skin, "Regular" and "Regular Shiny" are available for every
        // Pokemon; with a skin, each tier is available only if the skin has it.
        boolean regularTierActive = (rcc$activeSkin != null)
                ? rcc$activeSkin.has(SpecialSkinRegistry.Tier.REGULAR) : shinyButtonsEnabled;
        boolean shinyTierActive = (rcc$activeSkin != null)
                ? rcc$activeSkin.has(SpecialSkinRegistry.Tier.SHINY) : shinyButtonsEnabled;
        boolean superTierActive = (rcc$activeSkin != null)
                ? rcc$activeSkin.has(SpecialSkinRegistry.Tier.SUPER) : hasSuper;
        boolean hyperTierActive = (rcc$activeSkin != null)
                ? rcc$activeSkin.has(SpecialSkinRegistry.Tier.HYPER) : hasHyper;

        // Slot 0 (Regular) and slot 1 (Regular Shiny) are gated only by the
        // stack's config switch.
        if (this.rcc$regularButton != null) {
            // Regular and Regular Shiny are shown whenever the stack is on. They are clickable
            // only when their tier is active.
            this.rcc$regularButton.field_22764 = shinyButtonsEnabled;
            this.rcc$regularButton.field_22763 = shinyButtonsEnabled && regularTierActive;
        }
        if (this.rcc$shinyFormButton != null) {
            this.rcc$shinyFormButton.field_22764 = shinyButtonsEnabled;
            this.rcc$shinyFormButton.field_22763 = shinyButtonsEnabled && shinyTierActive;
        }
        // Super and hyper are active by tier but shown only on Roanoke with capabilities on.
        // Hidden buttons are not drawn and get no tooltip.
        if (this.rcc$superButton != null) {
            this.rcc$superButton.field_22763 = superTierActive;
            this.rcc$superButton.field_22764 = shinyButtonsEnabled && RoanokeDetection.isOnRoanoke() && RCompanionClientConfig.isRServerCapabilitiesEnabled();
        }
        if (this.rcc$hyperButton != null) {
            this.rcc$hyperButton.field_22763 = hyperTierActive;
            this.rcc$hyperButton.field_22764 = shinyButtonsEnabled && RoanokeDetection.isOnRoanoke() && RCompanionClientConfig.isRServerCapabilitiesEnabled();
        }

        // ---- Special skins button: visible on Roanoke with the capabilities
        // config and its own toggle on; active only when the
        // Pokemon has skins ----
        boolean hasSkins = rcc$currentForButtons != null
                && SpecialSkinRegistry.hasSkins(rcc$currentForButtons.getSpecies());
        if (this.rcc$skinsButton != null) {
            // Active only when the preview Pokemon has skins. When inactive the button is still
            // drawn, with grey text and an explanatory tooltip.
            this.rcc$skinsButton.field_22763 = hasSkins;
            this.rcc$skinsButton.field_22764 = shinyButtonsEnabled && RoanokeDetection.isOnRoanoke() && RCompanionClientConfig.isRServerCapabilitiesEnabled() && RCompanionClientConfig.isSkinViewerButtonEnabled();
        }

        // All flags are already set, so a disabled stack ends up hidden and nothing below draws.
        if (!shinyButtonsEnabled) return;

        // ---- Render shiny form buttons ----
        // Gold border on the currently active one. Special skins override the
        // tiers (activeSkinTier is non-null only while a skin is applied);
        // otherwise the SuperHyperState mode decides.
        rcc$renderShinyFormButton(context, mouseX, mouseY, delta, this.rcc$regularButton, "R", false,
                SuperHyperState.Mode.REGULAR, rcc$activeSkinTier, "Regular");

        rcc$renderShinyFormButton(context, mouseX, mouseY, delta, this.rcc$shinyFormButton, "RS", true,
                SuperHyperState.Mode.SHINY, rcc$activeSkinTier, "Regular Shiny");

        // Until the resource pack is loaded, the super and hyper tooltips point
        // the reader to it.
        boolean packLoaded = SuperHyperTextureRegistry.isLoaded();
        // Shown in place of the super and hyper tooltips until SuperHyperTextureRegistry reports
        // loaded.
        String noPackTooltip = "Use the Roanoke Server Resource Pack to see these models!";
        rcc$renderShinyFormButton(context, mouseX, mouseY, delta, this.rcc$superButton, "SS", true,
                SuperHyperState.Mode.SUPER, rcc$activeSkinTier,
                (packLoaded) ? "Super Shiny" : noPackTooltip);
        rcc$renderShinyFormButton(context, mouseX, mouseY, delta, this.rcc$hyperButton, "HS", true,
                SuperHyperState.Mode.HYPER, rcc$activeSkinTier,
                (packLoaded) ? "Hyper Shiny" : noPackTooltip);

        // ---- Special skins button: plain 10px backdrop with the "SK" glyph
        // scaled to fit; gold border while the gallery is open or a skin is
        // applied ----
        if (this.rcc$skinsButton != null && this.rcc$skinsButton.field_22764) {
            // The border rectangle is 1px larger on each side (12x12 around the 10px button) and
            // is drawn first, so the button covers its middle.
            boolean active = SpecialSkinGallery.isOpenAndActive() || SpecialSkinState.isActive();
            if (active) {
                int bx = this.rcc$skinsButton.method_46426();
                int by = this.rcc$skinsButton.method_46427();
                int bw = this.rcc$skinsButton.method_25368();
                int bh = this.rcc$skinsButton.method_25364();
                context.method_25294(bx - 1, by - 1, bx + bw + 1, by + bh + 1, RCC$GOLD);
            }
            this.rcc$skinsButton.method_25394(context, mouseX, mouseY, delta);

            class_327 font = class_310.method_1551().field_1772;
            String label = "SK";
            int w = font.method_1727(label);
            // Fits the larger of text width and font height into 10px, and never enlarges. A
            // 20px-wide label scales to 0.5.
            float scale = Math.min(1.0f, RCC$BUTTON_SIZE / (float) Math.max(w, font.field_2000));
            // Grey text marks an inactive button.
            int color = this.rcc$skinsButton.field_22763 ? 0xFFFFFF : 0x808080;
            context.method_51448().method_22903();
            // Centers the scaled label. Example: width 20 at scale 0.5 gives an offset of (10 -
            // 10) / 2 = 0.
            context.method_51448().method_46416(
                    this.rcc$skinsButton.method_46426() + (this.rcc$skinsButton.method_25368() - w * scale) / 2f,
                    this.rcc$skinsButton.method_46427() + (this.rcc$skinsButton.method_25364() - font.field_2000 * scale) / 2f,
                    0.0f);
            context.method_51448().method_22905(scale, scale, 1.0f);
            context.method_51433(font, label, 0, 0, color, true);
            context.method_51448().method_22909();

            if (this.rcc$skinsButton.isButtonHovered(mouseX, mouseY)) {
                PokedexTooltipKt.renderTooltip(context,
                        TextKt.bold(TextKt.text(hasSkins
                                ? "Special Skins" : "No special skins for this Pokemon")),
                        mouseX, mouseY, delta, 10);
            }
        }
    }

    private void rcc$renderShinyFormButton(class_332 context, int mouseX, int mouseY, float delta,
                                           ScaledButton button, String label, boolean showShinyIcon,
                                           SuperHyperState.Mode mode,
                                           SpecialSkinRegistry.Tier activeSkinTier,
                                           String tooltip) {
        // Hidden buttons are skipped entirely, including border and tooltip.
        if (button == null || !button.field_22764) return;

        // Gold border on the active tier
        boolean active = (activeSkinTier != null)
                ? activeSkinTier == SpecialSkinRegistry.Tier.valueOf(mode.name())
                : SuperHyperState.getMode() == mode;
        if (active) {
            int bx = button.method_46426();
            int by = button.method_46427();
            int bw = button.method_25368();
            int bh = button.method_25364();
            context.method_25294(bx - 1, by - 1, bx + bw + 1, by + bh + 1, RCC$GOLD);
        }

        button.method_25394(context, mouseX, mouseY, delta);

        if (showShinyIcon) {
            // shiny icon squeezed to the button slot
            context.method_25290(RCC$SHINY_ICON,
                    button.method_46426(), button.method_46427(),
                    0.0F, 0.0F, button.method_25368(), button.method_25364(),
                    button.method_25368(), button.method_25364() * 2);
        }

        // Centered label with drop shadow, shrunk to fit the 10px slot
        class_327 font = class_310.method_1551().field_1772;
        int w = font.method_1727(label);
        // Same fit rule as the skins label; "RS", "SS" and "HS" shrink if wider than 10px.
        float scale = Math.min(1.0f, RCC$BUTTON_SIZE / (float) Math.max(w, font.field_2000));
        int color = button.field_22763 ? 0xFFFFFF : 0x808080;
        context.method_51448().method_22903();
        context.method_51448().method_46416(
                button.method_46426() + (button.method_25368() - w * scale) / 2f,
                button.method_46427() + (button.method_25364() - font.field_2000 * scale) / 2f,
                0.0f);
        context.method_51448().method_22905(scale, scale, 1.0f);
        context.method_51433(font, label, 0, 0, color, true);
        context.method_51448().method_22909();

        if (button.isButtonHovered(mouseX, mouseY)) {
            PokedexTooltipKt.renderTooltip(context,
                    TextKt.bold(TextKt.text(tooltip)),
                    mouseX, mouseY, delta, 10);
        }
    }

    /**
     * Special skins are per form, so switching forms clears the selected skin.
     */
    @Inject(method = "switchForm", at = @At("HEAD"), require = 0)
    private void rcc$resetSkinOnFormSwitch(boolean nextIndex, CallbackInfo ci) {
        SpecialSkinState.clear();
    }

    // ---- Special skin preview seam (SkinPreviewBridge) ----

    @Override
    public void rcc$applySkinSelectionFromGallery(String aspect) {
        // Gallery entry point. A null aspect removes the skin.
        rcc$applySkinSelection(aspect);
    }

    @Override
    public Set<String> rcc$currentPreviewAspects() {
        RenderablePokemon current = this.renderablePokemon;
        // An empty set when there is no preview Pokemon, never null.
        return (current != null) ? current.getAspects() : Set.of();
    }

    private void rcc$applySkinSelection(String aspect) {
        if (aspect == null) {
            SpecialSkinState.clear();
        } else {
            SpecialSkinState.select(aspect);
        }
        // Rebuilds the preview so the new selection shows at once.
        rcc$applyCurrentMode(); // swaps renderablePokemon
    }

    // ---- Helpers ----
    private void rcc$cycleCaughtState() {
        // Rechecked at click time in case the config changed since the last frame.
        if (!RCompanionClientConfig.isCaughtStatusButtonEnabled()) return;
        String speciesId = rcc$getSpeciesId();
        if (speciesId == null) return;

        // Counts are refreshed right after the change so the Pokedex totals match the new state.
        CaughtDataStore.cycleState(speciesId);
        // Refresh the Pokedex counts
        rcc$refreshPokemonCounts();
    }

    private void rcc$refreshPokemonCounts() {
        // Counts refresh only when the open screen is a PokedexGUI; otherwise the call does
        // nothing.
        if (class_310.method_1551().field_1755 instanceof PokedexGUI pokedexGui) {
            ((PokedexGUIAccessor) pokedexGui).rcc$invokeUpdatePokemonCounts();
        }
    }

    /**
     * Null when there is no entry or the species id is unknown. Callers treat null as no species.
     */
    private String rcc$getSpeciesId() {
        PokedexEntry entry = getCurrentEntry();
        if (entry == null) return null;
        Species species = PokemonSpecies.getByIdentifier(entry.getSpeciesId());
        if (species == null) return null;
        return species.showdownId();
    }
}
