package com.valrefen.rcobblemoncompanion.mixin;

import com.cobblemon.mod.common.api.text.TextKt;
import com.cobblemon.mod.common.client.gui.pokedex.PokedexTooltipKt;
import com.cobblemon.mod.common.client.gui.pokedex.ScaledButton;
import com.cobblemon.mod.common.client.gui.pokedex.widgets.SearchWidget;
import com.cobblemon.mod.common.util.MiscUtilsKt;
import com.valrefen.rcobblemoncompanion.config.RCompanionClientConfig;
import com.valrefen.rcobblemoncompanion.dex.state.PokedexUiState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds a small clear button inside {@link SearchWidget}. The button paints only when the
 * search text is non-empty; clicking it (or right-clicking anywhere on the widget) wipes
 * the text.
 *
 * <h3>Render hook</h3>
 * Injected at TAIL of {@code method_48579}; the button is painted on top of the input text
 * and a "Clear Search" tooltip is shown while it is hovered.
 *
 * <h3>Click syntax</h3>
 * A right-click anywhere on the widget clears the text.
 * A left-click precisely on the button's hit-box clears the text.
 */

@Environment(EnvType.CLIENT)
@Mixin(SearchWidget.class)
public abstract class SearchWidgetMixin {

    /** Button sprite - reuses Cobblemon's unimplemented-slot texture. */
    private static final class_2960 RCC$CLEAR_ICON = MiscUtilsKt.cobblemonResource("textures/gui/pokedex/pokedex_slot_unimplemented.png");

    /** Width and height of the clear button (px). */
    private static final int RCC$CLEAR_BUTTON_SIZE = 10;

    /** How far from the widget's right edge the button sits (px). */
    private static final int RCC$CLEAR_BUTTON_MARGIN = 3;

    /**
     * Created lazily once per widget and reused on every frame and click.
     */
    private ScaledButton rcc$clearButton;

    private ScaledButton rcc$clearButton(class_342 self) {
        if (rcc$clearButton == null) {
            // The click callback captures the widget passed on the first call; this is the same
            // instance, because the field belongs to it.
            rcc$clearButton = new ScaledButton(
                    0f, 0f,
                    RCC$CLEAR_BUTTON_SIZE, RCC$CLEAR_BUTTON_SIZE,
                    RCC$CLEAR_ICON, 1f, false,
                    b -> rcc$clearSearch(self)
            );
            rcc$clearButton.field_22763 = true;
            rcc$clearButton.field_22764 = true;
        }

        // The position is recomputed on every call so the button follows the widget. For example,
        // x = 100 and width = 80 gives 100 + 80 - 10 - 3 = 167.
        int x = self.method_46426() + self.method_25368() - RCC$CLEAR_BUTTON_SIZE - RCC$CLEAR_BUTTON_MARGIN;
        // Vertically centred: a height of 20 puts the button at y + 5.
        int y = self.method_46427() + (self.method_25364() - RCC$CLEAR_BUTTON_SIZE) / 2;
        rcc$clearButton.method_46421(x);
        rcc$clearButton.method_46419(y);
        return rcc$clearButton;
    }

    private void rcc$clearSearch(class_342 self) {
        // Empty text is left alone, so clearing twice is harmless.
        if (self.method_1882().isEmpty()) return;
        self.method_1852("");
        // The field stays focused after clearing so typing can continue.
        self.method_25365(true);
    }

    /** Right-click clears the search anywhere on the widget. Left-click only clears when it lands on the clear button. */
    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
    private void rcc$rightClickClearsSearch(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        if (!RCompanionClientConfig.isSearchClearButtonEnabled()) return;
        class_342 self = (class_342) (Object) this;

        // The hit-box is only tested while text exists, matching when the button is painted.
        if (button == 0 && !self.method_1882().isEmpty()) {
            ScaledButton clearButton = rcc$clearButton(self);
            if (clearButton.isButtonHovered((int) mouseX, (int) mouseY)) {
                rcc$clearSearch(self);
                cir.setReturnValue(true);
                // On a cancellable callback, setReturnValue also cancels, so the stock click
                // handling is skipped.
                return;
            }
        }

        // Right-clicks must land on the widget and have text to clear; anything else reaches the
        // stock handler.
        if (button != 1) return;
        if (!self.method_25405(mouseX, mouseY)) return;
        if (self.method_1882().isEmpty()) return;

        rcc$clearSearch(self);
        cir.setReturnValue(true);
    }

    /**
     * TAIL hook on the widget render. Registers the widget with {@link PokedexUiState} and, when
     * there is search text, paints the clear button on top of the input text.
     */
    @Inject(method = "method_48579", at = @At("TAIL"))
    private void rcc$renderClearButton(class_332 guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        class_342 self = (class_342) (Object) this;

        // Registered on every render, so PokedexUiState always holds the widget currently drawn.
        PokedexUiState.setSearchWidget(self);

        // With empty text neither the button nor its tooltip is drawn.
        if (self.method_1882().isEmpty() || !RCompanionClientConfig.isSearchClearButtonEnabled()) return;

        ScaledButton clearButton = rcc$clearButton(self);
        clearButton.method_25394(guiGraphics, mouseX, mouseY, partialTick);

        if (clearButton.isButtonHovered(mouseX, mouseY)) {
            PokedexTooltipKt.renderTooltip(guiGraphics, TextKt.bold(TextKt.text("Clear Search")), mouseX, mouseY, partialTick, RCC$CLEAR_BUTTON_SIZE);
        }
    }
}
