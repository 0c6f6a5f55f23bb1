/*
 * Builds a client-side settings screen for ModMenu: a fixed header with a master checkbox, a
 * Pokedex scale slider and a slider-visibility checkbox, then a scrollable two-column grid of
 * feature checkboxes, then a Done button. Each checkbox writes its new state to
 * RCompanionClientConfig as soon as it is clicked. The slider keeps its value in the widget, and
 * that value is written, together with a config save, when the screen closes. ToggleGrid owns the
 * grid's scroll state: the screen passes scroll, click, drag and release events to it first, and
 * whenever the offset changes it moves its checkboxes and hides rows that no longer fit. The
 * header is laid out before the grid because the grid's top edge comes from the header's bottom.
 */
package com.valrefen.rcobblemoncompanion.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_7843;
import net.minecraft.class_8667;

/**
 * ModMenu integration that provides a config screen built from plain
 * Minecraft GUI widgets (button, slider, checkboxes) only — no third-party
 * config libraries.
 *
 * Shows the client config toggles plus the Pokedex GUI scale slider.
 */
@Environment(EnvType.CLIENT)
public final class ModMenuIntegration implements ModMenuApi {
	/**
	 * Returns the ConfigScreen constructor as the factory, so the screen that opened this one
	 * becomes the parent the Done button returns to.
	 */
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return ConfigScreen::new;
	}

	/**
	 * Rebuilds all of its widgets each time its build method runs, keeping only the slider value
	 * across rebuilds. The grid field stays null until the first build.
	 */
	private static final class ConfigScreen extends class_437 {
		private static final int HEADER_TOP = 20;
		private static final int GRID_TOP_MARGIN = 8;
		/**
		 * Height reserved at the bottom for the Done button, which sits 8 px below the top of this
		 * band.
		 */
		private static final int FOOTER_HEIGHT = 34;

		private final class_437 parent;
		private ScaleSlider scaleSlider;
		private ToggleGrid grid;

		ConfigScreen(class_437 parent) {
			super(class_2561.method_43470("R Cobblemon Companion"));
			this.parent = parent;
		}

		@Override
		protected void method_25426() {
			// Fixed header: master toggle, scale slider with a tooltip explaining
			// what it does, and the slider visibility toggle, centered near the top.
			var header = class_8667.method_52741().method_52735(6);
			header.method_52736(toggle("Enable Mod", RCompanionClientConfig.isModEnabled(),
				RCompanionClientConfig::setModEnabled,
				"Master on/off switch. Turns off every feature below without changing their individual settings."));
			// A rebuild, as on a resize, keeps the slider's unsaved value.
			this.scaleSlider = new ScaleSlider(0, 0, 220, 20,
				this.scaleSlider != null ? this.scaleSlider.value() : RCompanionClientConfig.getPokedexGuiScale());
			this.scaleSlider.method_47400(net.minecraft.class_7919.method_47407(
				net.minecraft.class_2561.method_43470("Zooms in the Pokedex screen. Higher = bigger.")
			));
			header.method_52736(scaleSlider);
			header.method_52736(toggle("Show GUI Scale Slider", RCompanionClientConfig.isGuiScaleSliderVisible(),
				RCompanionClientConfig::setGuiScaleSliderVisible,
				"Shows or hides the GUI Scale slider above inside the actual Pokedex screen."));
			// The layout is arranged, placed in a strip as wide as the screen, moved down to
			// HEADER_TOP, then arranged again so its children are placed from the new origin.
			header.method_48222();
			class_7843.method_46442(header, 0, 0, this.field_22789, 1);
			header.method_46419(HEADER_TOP);
			header.method_48222();
			header.method_48206(widget -> {
				this.method_37063(widget);
			});
			// The grid starts GRID_TOP_MARGIN below this edge, so the header must be fully
			// positioned before this line.
			int headerBottom = header.method_46427() + header.method_25364();

			// Scrollable grid of toggles, between the header and a fixed Done
			// footer.
			List<ToggleDef> defs = new ArrayList<>();
			// List order decides placement: even indexes go in the left column and odd indexes in
			// the right, two per row. The 26 entries here make 13 rows, or 286 px of content.
			defs.add(new ToggleDef(
				"R Server Features",
				"Enables extra features made specifically for the R server (sync button, special skin/shiny viewer).",
				RCompanionClientConfig::isRServerCapabilitiesEnabled,
				RCompanionClientConfig::setRServerCapabilitiesEnabled));
			defs.add(new ToggleDef(
				"R Server /dex Sync Button",
				"Adds a button to sync your Pokedex with the R Server.",
				RCompanionClientConfig::isRoanokeSyncButtonEnabled,
				RCompanionClientConfig::setRoanokeSyncButtonEnabled));
			defs.add(new ToggleDef(
				"R Server Shiny Buttons",
				"Adds separate Shiny buttons to quickly switch which version you're viewing.",
				RCompanionClientConfig::isShinyFormButtonsEnabled,
				RCompanionClientConfig::setShinyFormButtonsEnabled));
			defs.add(new ToggleDef(
				"R Server Skin Viewer Button",
				"Adds a button to view special/alternate skins for a Pokemon (R Server).",
				RCompanionClientConfig::isSkinViewerButtonEnabled,
				RCompanionClientConfig::setSkinViewerButtonEnabled));
			defs.add(new ToggleDef(
				"Pokemon Highlight Menu",
				"Adds a button to highlight roaming Pokemon (glow/beam) and get chat/sound alerts when they spawn.",
				RCompanionClientConfig::isHighlightMenuButtonEnabled,
				RCompanionClientConfig::setHighlightMenuButtonEnabled));
			defs.add(new ToggleDef(
				"Entity Highlighting",
				"Turns off the glow/beam/chat/sound alerts in the world for every species you've configured. The menu and its settings stay put, they just won't do anything while this is off.",
				RCompanionClientConfig::isEntityHighlightingEnabled,
				RCompanionClientConfig::setEntityHighlightingEnabled));
			defs.add(new ToggleDef(
				"Track Caught Data",
				"Lets the mod track your caught Pokemon in the background to power the features above. Turning this off may break other toggles.",
				RCompanionClientConfig::isBackgroundCaughtTrackingEnabled,
				RCompanionClientConfig::setBackgroundCaughtTrackingEnabled));
			defs.add(new ToggleDef(
				"Pokedex List Override",
				"Uses this mod's own caught/seen data for the main Pokedex list instead of Cobblemon's.",
				RCompanionClientConfig::isPokedexListCaughtOverrideEnabled,
				RCompanionClientConfig::setPokedexListCaughtOverrideEnabled));
			defs.add(new ToggleDef(
				"Caught Count Override",
				"Shows the caught count from this mod's own tracking instead of Cobblemon's built-in count.",
				RCompanionClientConfig::isPokedexCountOverrideEnabled,
				RCompanionClientConfig::setPokedexCountOverrideEnabled));
			defs.add(new ToggleDef(
				"Uncaught Icon",
				"Shows a gray overlay on Pokemon you haven't caught yet in the Pokedex list.",
				RCompanionClientConfig::isUncaughtIconEnabled,
				RCompanionClientConfig::setUncaughtIconEnabled));
			defs.add(new ToggleDef(
				"Caught Badge Icon",
				"Shows a small icon on each list entry marking whether it's caught.",
				RCompanionClientConfig::isScrollListBadgeOverrideEnabled,
				RCompanionClientConfig::setScrollListBadgeOverrideEnabled));
			defs.add(new ToggleDef(
				"Click to Toggle Caught",
				"Lets you shift-click a Pokemon in the list to mark it caught.",
				RCompanionClientConfig::isScrollListCycleClickEnabled,
				RCompanionClientConfig::setScrollListCycleClickEnabled));
			defs.add(new ToggleDef(
				"Caught Status Button",
				"Adds a button to manually mark a Pokemon as caught or not caught.",
				RCompanionClientConfig::isCaughtStatusButtonEnabled,
				RCompanionClientConfig::setCaughtStatusButtonEnabled));
			defs.add(new ToggleDef(
				"Type Filter Menu",
				"Adds a caught-status/type filter menu next to the Pokedex screen for narrowing down the list.",
				RCompanionClientConfig::isTypeFilterMenuEnabled,
				RCompanionClientConfig::setTypeFilterMenuEnabled));
			defs.add(new ToggleDef(
				"Search Clear Button",
				"Right-clicking the search bar will clear the search bar.",
				RCompanionClientConfig::isSearchClearButtonEnabled,
				RCompanionClientConfig::setSearchClearButtonEnabled));
			defs.add(new ToggleDef(
				"WASD Navigation",
				"Lets you use W/A/S/D to move between Pokedex entries.",
				RCompanionClientConfig::isWasdNavigationEnabled,
				RCompanionClientConfig::setWasdNavigationEnabled));
			defs.add(new ToggleDef(
				"Gold Selection Border",
				"Draws a gold border around the currently selected Pokemon in the list.",
				RCompanionClientConfig::isScrollListSelectionBorderEnabled,
				RCompanionClientConfig::setScrollListSelectionBorderEnabled));
			defs.add(new ToggleDef(
				"Force Entries Visible",
				"Makes every Pokedex entry, form, and tab selectable, regardless of what you've actually discovered.",
				RCompanionClientConfig::isPokedexEntriesAlwaysVisibleEnabled,
				RCompanionClientConfig::setPokedexEntriesAlwaysVisibleEnabled));
			defs.add(new ToggleDef(
				"Show All in List",
				"Shows every Pokemon in the scroll list, even ones you haven't seen yet.",
				RCompanionClientConfig::isScrollListForceVisibleEnabled,
				RCompanionClientConfig::setScrollListForceVisibleEnabled));
			defs.add(new ToggleDef(
				"Always Show Species",
				"Treats every Pokemon's basic species info as already known, even if you haven't seen it.",
				RCompanionClientConfig::isKnowledgeSpeciesAlwaysKnownEnabled,
				RCompanionClientConfig::setKnowledgeSpeciesAlwaysKnownEnabled));
			defs.add(new ToggleDef(
				"Always Show Forms",
				"Shows all alternate forms of a Pokemon, even ones you haven't encountered.",
				RCompanionClientConfig::isKnowledgeFormsAlwaysVisibleEnabled,
				RCompanionClientConfig::setKnowledgeFormsAlwaysVisibleEnabled));
			defs.add(new ToggleDef(
				"Always Show Shinies",
				"Shows the shiny version of a Pokemon, even if you haven't seen one yet.",
				RCompanionClientConfig::isKnowledgeShinyStatesAlwaysSeenEnabled,
				RCompanionClientConfig::setKnowledgeShinyStatesAlwaysSeenEnabled));
			defs.add(new ToggleDef(
				"Always Show Genders",
				"Shows both male and female appearances, even if you've only seen one.",
				RCompanionClientConfig::isKnowledgeGendersAlwaysSeenEnabled,
				RCompanionClientConfig::setKnowledgeGendersAlwaysSeenEnabled));
			defs.add(new ToggleDef(
				"Always Show Cosmetics",
				"Shows all cosmetic looks/aspects of a Pokemon, even ones you haven't seen.",
				RCompanionClientConfig::isKnowledgeAspectsAlwaysSeenEnabled,
				RCompanionClientConfig::setKnowledgeAspectsAlwaysSeenEnabled));
			defs.add(new ToggleDef(
				"CatchIndicator Compatibility",
				"Improves compatibility with the CatchIndicator mod, if installed.",
				RCompanionClientConfig::isCatchIndicatorCompatEnabled,
				RCompanionClientConfig::setCatchIndicatorCompatEnabled));
			defs.add(new ToggleDef(
				"CatchIndicator Override",
				"Lets this mod's caught data override CatchIndicator's own caught status.",
				RCompanionClientConfig::isCatchIndicatorNameOverrideEnabled,
				RCompanionClientConfig::setCatchIndicatorNameOverrideEnabled));

			// Example: with gridTop 100 and a screen height of 240, gridBottom is 206, giving a
			// 106 px viewport and a maxScroll of 286 - 106 = 180.
			int gridTop = headerBottom + GRID_TOP_MARGIN;
			int gridBottom = this.field_22790 - FOOTER_HEIGHT;
			this.grid = new ToggleGrid(this.field_22793, this.field_22789, defs, gridTop,
				Math.max(gridTop + 40, gridBottom), widget -> {
					this.method_37063(widget);
				});
			this.grid.build();

			// Done is 200 px wide, centered horizontally, and runs the close handler, which saves
			// and returns to the parent.
			var done = class_4185.method_46430(class_5244.field_24334, button -> this.method_25419())
				.method_46433((this.field_22789 - 200) / 2, this.field_22790 - FOOTER_HEIGHT + 8).method_46432(200).method_46431();
			this.method_37063(done);
		}

		/**
		 * The callback runs on every click and passes the new checked state straight to the config
		 * setter, so header toggles take effect before the screen closes.
		 */
		private class_4286 toggle(String label, boolean initial, Consumer<Boolean> onChange, String tooltip) {
			var checkbox = class_4286.method_54787(
					class_2561.method_43470(label), this.field_22793)
				.method_54794(initial)
				.method_54791((box, checked) -> onChange.accept(checked))
				.method_54788();
			checkbox.method_47400(net.minecraft.class_7919.method_47407(
				net.minecraft.class_2561.method_43470(tooltip)
			));
			return checkbox;
		}

		@Override
		public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
			// The grid's backdrop and scrollbar are drawn after the base pass has drawn the
			// registered widgets.
			super.method_25394(graphics, mouseX, mouseY, partialTick);
			if (this.grid != null) {
				this.grid.render(graphics, mouseX, mouseY, partialTick);
			}
		}

		@Override
		public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
			// The grid gets the wheel first and takes it only when the pointer is over its
			// viewport and there is something to scroll. Otherwise the base screen handles it.
			if (this.grid != null && this.grid.mouseScrolled(mouseX, mouseY, scrollY)) {
				return true;
			}
			return super.method_25401(mouseX, mouseY, scrollX, scrollY);
		}

		@Override
		public boolean method_25402(double mouseX, double mouseY, int button) {
			// A press on the scrollbar track is taken here so it never reaches widgets behind it.
			if (this.grid != null && this.grid.mouseClickedScrollbar(mouseX, mouseY, button)) {
				return true;
			}
			return super.method_25402(mouseX, mouseY, button);
		}

		@Override
		public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
			if (this.grid != null && this.grid.mouseDraggedScrollbar(mouseX, mouseY, button)) {
				return true;
			}
			return super.method_25403(mouseX, mouseY, button, dragX, dragY);
		}

		@Override
		public boolean method_25406(double mouseX, double mouseY, int button) {
			if (this.grid != null) {
				// The drag flag is cleared on any release, whichever button, and the event still
				// reaches the base screen.
				this.grid.mouseReleasedScrollbar();
			}
			return super.method_25406(mouseX, mouseY, button);
		}

		@Override
		public void method_25419() {
			// The slider value is written here rather than on each move. The save then writes it
			// to disk together with the checkbox changes already made.
			RCompanionClientConfig.setPokedexGuiScale(this.scaleSlider.value());
			RCompanionClientConfig.save();
			if (this.field_22787 != null) {
				this.field_22787.method_1507(parent);
			}
		}

		/**
		 * Maps its 0..1 position linearly onto MIN_POKEDEX_GUI_SCALE through MIN_POKEDEX_GUI_SCALE
		 * + 4. Example: an initial scale of MIN + 2.0 starts at position 0.5.
		 */
		private static final class ScaleSlider extends class_357 {
			ScaleSlider(int x, int y, int width, int height, float initialScale) {
				super(x, y, width, height, class_2561.method_43473(), (initialScale - RCompanionClientConfig.MIN_POKEDEX_GUI_SCALE) / 4.0f);
				// Sets the label once at construction, before the slider is first moved.
				this.method_25346();
			}

			/**
			 * Rounds the mapped value to one decimal. Example: a raw value of 3.14 becomes 31.4,
			 * rounds to 31, and returns 3.1. This gives the label and the saved setting the same
			 * number.
			 */
			float value() {
				float raw = (float) (RCompanionClientConfig.MIN_POKEDEX_GUI_SCALE + this.field_22753 * 4.0);
				return Math.round(raw * 10.0f) / 10.0f;
			}

			@Override
			protected void method_25346() {
				this.method_25355(class_2561.method_43470("Pokedex GUI Scale: " + String.format(Locale.ROOT, "%.1f", this.value())));
			}

			@Override
			protected void method_25344() {
				// Value is saved when the screen is closed.
			}
		}

		/**
		 * Holds one grid entry. The getter is read once, when the grid builds its checkbox, and
		 * the setter runs on every click.
		 */
		private static final class ToggleDef {
			final String label;
			final String tooltip;
			final BooleanSupplier getter;
			final Consumer<Boolean> setter;

			ToggleDef(String label, String tooltip, BooleanSupplier getter, Consumer<Boolean> setter) {
				this.label = label;
				this.tooltip = tooltip;
				this.getter = getter;
				this.setter = setter;
			}
		}

		/**
		 * Lays out checkboxes in two fixed-width columns and scrolls them by whole pixels.
		 * scrollOffset always stays between 0 and maxScroll.
		 */
		private static final class ToggleGrid {
			private static final int ROW_HEIGHT = 22;
			private static final int COLUMN_GAP = 10;
			private static final int COLUMN_WIDTH = 190;
			private static final int SCROLLBAR_WIDTH = 6;
			private static final int SCROLLBAR_GAP = 6;

			private final net.minecraft.class_327 font;
			private final List<ToggleDef> defs;
			private final int viewportTop;
			private final int viewportBottom;
			private final int viewportLeft;
			private final int viewportWidth;
			/**
			 * Registers each created checkbox with the owning screen, which draws it and sends it
			 * input.
			 */
			private final java.util.function.Consumer<net.minecraft.class_339> widgetAdder;
			private final List<net.minecraft.class_4286> checkboxes = new ArrayList<>();
			/**
			 * Unscrolled top offset of each row relative to viewportTop. Entry i uses row i / 2.
			 */
			private final int[] rowBaseY;
			private int scrollOffset = 0;
			private int maxScroll = 0;
			private boolean draggingScrollbar = false;

			ToggleGrid(
				net.minecraft.class_327 font,
				int screenWidth,
				List<ToggleDef> defs,
				int viewportTop,
				int viewportBottom,
				java.util.function.Consumer<net.minecraft.class_339> widgetAdder
			) {
				this.font = font;
				this.defs = defs;
				this.viewportTop = viewportTop;
				this.viewportBottom = viewportBottom;
				this.widgetAdder = widgetAdder;
				// Grid is 190 * 2 + 10 = 390 px wide. Adding the gap and scrollbar gives 402 px,
				// so on a 480 px wide screen viewportLeft is (480 - 402) / 2 = 39.
				int gridWidth = COLUMN_WIDTH * 2 + COLUMN_GAP;
				int totalWidth = gridWidth + SCROLLBAR_GAP + SCROLLBAR_WIDTH;
				this.viewportLeft = (screenWidth - totalWidth) / 2;
				this.viewportWidth = totalWidth;

				// Rounds up, so an odd count leaves the last row's right column empty. For
				// example, 25 entries give 13 rows.
				int rows = (defs.size() + 1) / 2;
				this.rowBaseY = new int[rows];
				for (int row = 0; row < rows; row++) {
					this.rowBaseY[row] = row * ROW_HEIGHT;
				}
			}

			void build() {
				for (int i = 0; i < defs.size(); i++) {
					ToggleDef def = defs.get(i);
					int column = i % 2;
					// The right column starts COLUMN_WIDTH + COLUMN_GAP = 200 px to the right of
					// the left column.
					int x = viewportLeft + column * (COLUMN_WIDTH + COLUMN_GAP);
					var checkbox = net.minecraft.class_4286.method_54787(
							net.minecraft.class_2561.method_43470(def.label), font)
						.method_54794(def.getter.getAsBoolean())
						.method_54791((box, checked) -> def.setter.accept(checked))
						.method_54788();
					checkbox.method_47400(net.minecraft.class_7919.method_47407(
						net.minecraft.class_2561.method_43470(def.tooltip)));
					checkbox.method_46421(x);
					// A provisional y. updatePositions below sets the real scrolled position and
					// visibility for every checkbox.
					checkbox.method_46419(viewportTop);
					checkboxes.add(checkbox);
					// The checkboxes list keeps the same index order as defs, which
					// updatePositions relies on to work out each row.
					widgetAdder.accept(checkbox);
				}
				int rows = rowBaseY.length;
				// Equals rows * ROW_HEIGHT. An empty list gives 0 and therefore no scrolling.
				int contentHeight = rows == 0 ? 0 : rowBaseY[rows - 1] + ROW_HEIGHT;
				int viewportHeight = viewportBottom - viewportTop;
				// Stays 0 when everything fits, which disables wheel scrolling, the scrollbar and
				// its drawing.
				this.maxScroll = Math.max(0, contentHeight - viewportHeight);
				updatePositions();
			}

			private void updatePositions() {
				for (int i = 0; i < checkboxes.size(); i++) {
					var checkbox = checkboxes.get(i);
					int row = i / 2;
					// Example: row 3 with scrollOffset 30 sits at viewportTop + 66 - 30, that is
					// 36 px below the viewport top.
					int y = viewportTop + rowBaseY[row] - scrollOffset;
					checkbox.method_46419(y);
					// Only rows wholly inside the viewport are shown. Rows cut by an edge, or fully
					// outside, have both flags cleared so they neither draw over the header or footer
					// nor take their clicks.
					boolean visible = y >= viewportTop && y + ROW_HEIGHT <= viewportBottom;
					checkbox.field_22764 = visible;
					checkbox.field_22763 = visible;
				}
			}

			void render(net.minecraft.class_332 graphics, int mouseX, int mouseY, float partialTick) {
				// Translucent backdrop that extends 4 px beyond the viewport on every side,
				// including the scrollbar column.
				graphics.method_25294(
					viewportLeft - 4,
					viewportTop - 4,
					viewportLeft + viewportWidth + 4,
					viewportBottom + 4,
					0x30000000
				);
				if (maxScroll > 0) {
					int trackX = viewportLeft + viewportWidth - SCROLLBAR_WIDTH;
					int trackTop = viewportTop;
					int trackHeight = viewportBottom - viewportTop;
					graphics.method_25294(trackX, trackTop, trackX + SCROLLBAR_WIDTH, trackTop + trackHeight, 0x40000000);
					// The thumb is sized by the visible share of the content, with a 20 px
					// minimum. Example: track 106 and maxScroll 180 give 106 * 106 / 286 = 39 px.
					int thumbHeight = Math.max(20, trackHeight * trackHeight / (trackHeight + maxScroll));
					// The thumb moves over the track's free length in proportion to the offset,
					// computed in long. Example: scrollOffset 90 gives 90 * (106 - 39) / 180 = 33
					// px down.
					int thumbY = trackTop + (int) ((long) scrollOffset * (trackHeight - thumbHeight) / maxScroll);
					graphics.method_25294(trackX, thumbY, trackX + SCROLLBAR_WIDTH, thumbY + thumbHeight, 0xFFAAAAAA);
				}
			}

			boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
				if (isOverViewport(mouseX, mouseY) && maxScroll > 0) {
					// Positive scrollY, wheel up, lowers the offset. Each unit is one row (22 px),
					// and the product is truncated to an int and then clamped. Example: scrollY
					// 0.5 moves 11 px.
					scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) (scrollY * ROW_HEIGHT)));
					updatePositions();
					return true;
				}
				return false;
			}

			boolean mouseClickedScrollbar(double mouseX, double mouseY, int button) {
				// Only the left button, and only when the grid can scroll.
				if (button != 0 || maxScroll <= 0) {
					return false;
				}
				int trackX = viewportLeft + viewportWidth - SCROLLBAR_WIDTH;
				// Hit test on the scrollbar column with inclusive edges. A press there jumps
				// straight to the matching offset instead of grabbing the thumb where it sits.
				if (mouseX < trackX || mouseX > trackX + SCROLLBAR_WIDTH || mouseY < viewportTop || mouseY > viewportBottom) {
					return false;
				}
				draggingScrollbar = true;
				scrollToThumbPosition(mouseY);
				return true;
			}

			boolean mouseDraggedScrollbar(double mouseX, double mouseY, int button) {
				// Once a drag has started, it keeps following the pointer even if it leaves the
				// track, and the button is not checked.
				if (!draggingScrollbar || maxScroll <= 0) {
					return false;
				}
				scrollToThumbPosition(mouseY);
				return true;
			}

			void mouseReleasedScrollbar() {
				draggingScrollbar = false;
			}

			private void scrollToThumbPosition(double mouseY) {
				int trackHeight = viewportBottom - viewportTop;
				// The pointer's fraction down the track maps linearly onto 0..maxScroll. The max
				// with 1 avoids dividing by zero when the track has no height. Example: 53 px down
				// a 106 px track gives 0.5, and with maxScroll 180 that is offset 90.
				double fraction = (mouseY - viewportTop) / Math.max(1, trackHeight);
				scrollOffset = (int) Math.round(Math.max(0.0, Math.min(1.0, fraction)) * maxScroll);
				updatePositions();
			}

			/**
			 * Bounds are inclusive and take in the scrollbar column, because viewportWidth
			 * includes it.
			 */
			private boolean isOverViewport(double mouseX, double mouseY) {
				return mouseX >= viewportLeft
					&& mouseX <= viewportLeft + viewportWidth
					&& mouseY >= viewportTop
					&& mouseY <= viewportBottom;
			}
		}
	}
}
