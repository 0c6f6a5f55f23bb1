package com.valrefen.rcobblemoncompanion.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.client.gui.pokedex.PokedexGUI;
import com.valrefen.rcobblemoncompanion.TestClient;
import com.valrefen.rcobblemoncompanion.dex.state.PokedexUiState;
import com.valrefen.rcobblemoncompanion.dex.state.TypeFilterState;
import com.valrefen.rcobblemoncompanion.dex.state.TypeFilterState.CaughtFilter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;

import org.junit.jupiter.api.Test;

class TypeFilterMenuWidgetTest {
    private final TypeFilterMenuWidget menu = new TypeFilterMenuWidget();

    private List<String> render() {
        class_332 context = new class_332(class_310.method_1551());
        menu.render(context, 0, 0);
        return context.drawn;
    }

    /** A click on a drawn label, in the scaled space PokedexGUIMixin converts the cursor into. */
    private void click(String label, int button) {
        double[] at = TestClient.at(render(), "text \"" + label + "\"");
        assertTrue(menu.mouseClicked(at[0] + 1, at[1] + 1, button));
    }

    @Test
    void cellsRowsAndClearSetTheFilterAndReapplyTheSearch() {
        PokedexGUI dex = TestClient.openPokedex("server", "typemenu.test");
        class_342 search = (class_342) dex.method_25396().stream().filter(c -> c instanceof class_342).findFirst().orElseThrow();
        search.method_1852("char");
        List<String> searches = new ArrayList<>();
        search.method_1863(searches::add);
        PokedexUiState.setSearchWidget(search);

        List<String> drawn = render();
        for (String label : List.of("All", "Caught", "Uncaught", "Mono-type", "Clear Filter")) TestClient.at(drawn, "text \"" + label + "\"");
        for (String type : TypeFilterState.TYPES_IN_GRID_ORDER) TestClient.at(drawn, "text \"" + type + "\"");

        click("fire", 0);
        click("flying", 1);
        assertEquals("fire", TypeFilterState.getLeftType());
        assertEquals("flying", TypeFilterState.getRightType());
        click("flying", 0);
        assertEquals("flying", TypeFilterState.getLeftType());
        assertNull(TypeFilterState.getRightType());
        click("Mono-type", 1);
        assertEquals("RIGHT", TypeFilterState.monoSlot());
        click("Uncaught", 0);
        click("Caught", 1);
        assertEquals(CaughtFilter.UNCAUGHT, TypeFilterState.getCaughtFilter());
        click("Clear Filter", 0);
        assertEquals(CaughtFilter.ALL, TypeFilterState.getCaughtFilter());
        assertFalse(TypeFilterState.hasAnyTypeFilter());
        assertEquals(List.of("char", "char", "char", "char", "char", "char"), searches);
        assertEquals("char", search.method_1882());

        assertFalse(menu.mouseClicked(1, 1, 0));
        PokedexUiState.setSearchWidget(null);
        TestClient.get().leave();
    }
}
