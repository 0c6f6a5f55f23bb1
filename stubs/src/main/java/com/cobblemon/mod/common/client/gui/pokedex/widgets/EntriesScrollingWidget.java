// Stand-in for Cobblemon's Pokedex entry list: scrollable rows of five species slots.
package com.cobblemon.mod.common.client.gui.pokedex.widgets;

import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexForm;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.item.PokemonItem;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.util.MiscUtilsKt;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;

public class EntriesScrollingWidget extends class_339 {
    private static final int ROW_HEIGHT = 29, SLOTS_PER_ROW = 5;
    private final Consumer<PokedexEntry> setPokedexEntry;
    private final List<PokemonScrollSlotRow> rows = new ArrayList<>();
    private double scrollAmount;

    public EntriesScrollingWidget(int x, int y, Consumer<PokedexEntry> setPokedexEntry) {
        super(x, y, 138, 152, class_2561.method_43473());
        this.setPokedexEntry = setPokedexEntry;
    }

    public void createEntries(Collection<PokedexEntry> filteredPokedex) {
        rows.clear();
        scrollAmount = 0;
        ClientPokedexManager dex = CobblemonClient.INSTANCE.getClientPokedexData();
        List<PokedexEntry> entries = new ArrayList<>();
        List<PokedexEntryProgress> levels = new ArrayList<>();
        for (PokedexEntry entry : filteredPokedex) {
            entries.add(entry);
            levels.add(dex != null ? dex.getHighestKnowledgeFor(entry) : PokedexEntryProgress.NONE);
            if (entries.size() == SLOTS_PER_ROW) {
                rows.add(new PokemonScrollSlotRow(setPokedexEntry, entries, levels));
                entries = new ArrayList<>();
                levels = new ArrayList<>();
            }
        }
        if (!entries.isEmpty()) rows.add(new PokemonScrollSlotRow(setPokedexEntry, entries, levels));
    }

    protected PokemonScrollSlotRow getEntry(int index) { return rows.get(index); }

    private int rowY(int index) { return method_46427() + index * ROW_HEIGHT - (int) scrollAmount; }

    @Override protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        for (int i = 0; i < rows.size(); i++) {
            int y = rowY(i);
            if (y + ROW_HEIGHT <= method_46427() || y >= method_46427() + method_25364()) continue;
            boolean hovered = mouseX >= method_46426() && mouseX < method_46426() + method_25368() && mouseY >= y && mouseY < y + ROW_HEIGHT;
            getEntry(i).method_25343(context, i, y, method_46426(), method_25368(), ROW_HEIGHT, mouseX, mouseY, hovered, delta);
        }
    }

    @Override public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        if (!method_25405(mouseX, mouseY)) return false;
        double max = Math.max(0, rows.size() * ROW_HEIGHT - method_25364());
        scrollAmount = Math.max(0, Math.min(max, scrollAmount - vertical * ROW_HEIGHT));
        return true;
    }

    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!method_25405(mouseX, mouseY)) return false;
        int index = (int) ((mouseY - method_46427() + scrollAmount) / ROW_HEIGHT);
        return index >= 0 && index < rows.size() && getEntry(index).method_25402(mouseX, mouseY, button);
    }

    public static class PokemonScrollSlotRow implements class_364 {
        private static final int SLOT_SIZE = 25, SLOT_SPACING = 2;
        private static final class_2960 slotTexture = MiscUtilsKt.cobblemonResource("textures/gui/pokedex/pokedex_slot.png");
        private static final class_2960 unknownIcon = MiscUtilsKt.cobblemonResource("textures/gui/pokedex/pokedex_slot_unknown.png");
        private static final class_2960 caughtIcon = MiscUtilsKt.cobblemonResource("textures/gui/pokedex/caught_icon_small.png");
        private final Consumer<PokedexEntry> setPokedexEntry;
        private final List<PokedexEntry> dexDataList;
        private final List<PokedexEntryProgress> discoveryLevelList;
        private int rowX, rowY;
        private boolean focused;

        public PokemonScrollSlotRow(Consumer<PokedexEntry> setPokedexEntry, List<PokedexEntry> dexDataList,
                                    List<PokedexEntryProgress> discoveryLevelList) {
            this.setPokedexEntry = setPokedexEntry;
            this.dexDataList = dexDataList;
            this.discoveryLevelList = discoveryLevelList;
        }

        public List<PokedexEntry> getDexDataList() { return dexDataList; }

        /** Each slot: frame, species preview in its first encountered form (or unknown) clipped to the slot, then the caught badge. */
        public void method_25343(class_332 context, int index, int y, int x, int entryWidth, int entryHeight,
                                 int mouseX, int mouseY, boolean hovered, float tickDelta) {
            rowX = x;
            rowY = y;
            ClientPokedexManager dex = CobblemonClient.INSTANCE.getClientPokedexData();
            int i = 0;
            for (PokedexEntry entry : dexDataList) {
                int slotX = x + (SLOT_SPACING + SLOT_SIZE) * i, slotY = y + SLOT_SPACING + 1;
                Species species = PokemonSpecies.getByIdentifier(entry.getSpeciesId());
                PokedexEntryProgress knowledge = discoveryLevelList.get(i);
                context.method_25290(slotTexture, slotX, slotY, 0f, 0f, SLOT_SIZE, SLOT_SIZE, SLOT_SIZE, SLOT_SIZE);
                context.method_44379(slotX, slotY, slotX + SLOT_SIZE, slotY + SLOT_SIZE);
                List<PokedexForm> forms = dex != null ? dex.getEncounteredForms(entry) : List.of();
                if (knowledge != PokedexEntryProgress.NONE && species != null && !forms.isEmpty()) {
                    Set<String> aspects = new HashSet<>(species.getFormByName(forms.iterator().next().getDisplayForm()).getAspects());
                    context.method_51427(PokemonItem.from(species, aspects, 1, null), slotX + 4, slotY + 4);
                } else {
                    context.method_25290(unknownIcon, slotX, slotY, 0f, 0f, SLOT_SIZE, SLOT_SIZE, SLOT_SIZE, SLOT_SIZE);
                }
                context.method_44380();
                if (knowledge == PokedexEntryProgress.CAUGHT) context.method_25290(caughtIcon, slotX + SLOT_SIZE - 7, slotY + 1, 0f, 0f, 6, 6, 6, 6);
                i++;
            }
        }

        private int getHoveredSlotIndex(int mouseX, int mouseY) {
            for (int i = 0; i < dexDataList.size(); i++) {
                int slotX = rowX + (SLOT_SPACING + SLOT_SIZE) * i, slotY = rowY + SLOT_SPACING + 1;
                if (mouseX >= slotX && mouseX < slotX + SLOT_SIZE && mouseY >= slotY && mouseY < slotY + SLOT_SIZE) return i;
            }
            return -1;
        }

        @Override public boolean method_25402(double mouseX, double mouseY, int button) {
            int index = getHoveredSlotIndex((int) mouseX, (int) mouseY);
            if (button != 0 || index < 0) return false;
            setPokedexEntry.accept(dexDataList.get(index));
            return true;
        }

        @Override public void method_25365(boolean focused) { this.focused = focused; }
        @Override public boolean method_25370() { return focused; }
    }
}
