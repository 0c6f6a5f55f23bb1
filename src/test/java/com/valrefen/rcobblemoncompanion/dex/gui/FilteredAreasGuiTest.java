package com.valrefen.rcobblemoncompanion.dex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrefen.rcobblemoncompanion.TestClient;
import com.valrefen.rcobblemoncompanion.data.HighlightDataStore;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

class FilteredAreasGuiTest {
    private static List<String> render() {
        class_332 context = new class_332(class_310.method_1551());
        HighlightMenuGui.render(context, 0, 0, null);
        return context.drawn;
    }

    private static double[] click(String drawnStart, double dx) {
        double[] at = TestClient.at(render(), drawnStart);
        assertTrue(HighlightMenuGui.mouseClicked(at[0] + dx, at[1] + 1));
        return at;
    }

    /** Characters and keys as EditBoxInputBlockMixin and PokedexGUIMixin forward them. */
    private static void type(String text) {
        for (char c : text.toCharArray()) {
            if (c == '\b') FilteredAreaEditGui.keyPressed(259);
            else FilteredAreaEditGui.charTyped(c);
        }
    }

    private static String area(int i) {
        HighlightDataStore.FilteredArea a = HighlightDataStore.getFilteredAreas().get(i);
        return a.name + " " + a.x + " " + a.z + " " + a.radius;
    }

    @Test
    void createEditAndDeleteAnAreaThroughTheListAndEditor() {
        TestClient.openPokedex("server", "areas.test");
        TestClient.get().client.field_1724.method_5814(120.7, 64, -45.2);
        HighlightMenuGui.toggle(null);
        click("text \"Filtered Area Blacklist\"", 1);
        assertTrue(FilteredAreasGui.isOpen());
        TestClient.at(render(), "text \"No filtered areas yet.\"");

        click("text \"Create\"", 1);
        List<String> drawn = render();
        TestClient.at(drawn, "text \"New Filtered Area\"");
        TestClient.at(drawn, "text \"X: 120\"");
        TestClient.at(drawn, "text \"Z: -45\"");
        TestClient.at(drawn, "text \"Radius: 32 / 512\"");

        click("text \"Save\"", 1);
        TestClient.at(render(), "text \"Invalid or duplicate name.\"");
        click("text \"\"", 1);
        type("Spawn\u0007 x\b");
        click("text \"X: ", 1);
        type("\b\b\b1a5");
        click("text \"Z: ", 1);
        type("\b\b\b");
        click("text \"Save\"", 1);
        TestClient.at(render(), "text \"X/Z must be numbers.\"");
        click("text \"Z: ", 1);
        type("-3-0");
        double[] label = TestClient.at(render(), "text \"Radius: ");
        assertTrue(HighlightMenuGui.mouseClicked(label[0] + 92, label[1] + 10 + 1));
        TestClient.at(render(), "text \"Radius: 256 / 512\"");
        assertTrue(FilteredAreaEditGui.mouseDragged(label[0] + 46));
        FilteredAreaEditGui.mouseReleased();
        assertFalse(FilteredAreaEditGui.mouseDragged(label[0]));
        click("text \"Save\"", 1);
        assertFalse(FilteredAreaEditGui.isOpen());
        assertEquals("Spawn 15.0 -30.0 128.0", area(0));
        TestClient.at(render(), "text \"Spawn (r=128)\"");

        click("text \"Create\"", 1);
        click("text \"\"", 1);
        type("SPAWN");
        click("text \"Save\"", 1);
        TestClient.at(render(), "text \"Invalid or duplicate name.\"");
        assertEquals(1, HighlightDataStore.getFilteredAreas().size());
        click("text \"Cancel\"", 1);

        click("text \"Edit\"", 1);
        TestClient.at(render(), "text \"Edit Filtered Area\"");
        click("text \"Spawn\"", 1);
        type("\b\b\b\b\bHome");
        click("text \"Save\"", 1);
        assertEquals("Home 15.0 -30.0 128.0", area(0));

        click("text \"Edit\"", 1);
        click("text \"Delete\"", 1);
        assertEquals(1, HighlightDataStore.getFilteredAreas().size());
        click("text \"Confirm?\"", 1);
        assertTrue(HighlightDataStore.getFilteredAreas().isEmpty());
        TestClient.at(render(), "text \"No filtered areas yet.\"");

        click("texture r-cobblemon-companion:textures/gui/close_x.png", 1);
        assertFalse(FilteredAreasGui.isOpen());
        assertTrue(HighlightMenuGui.isOpen());
        HighlightMenuGui.close();
        TestClient.get().leave();
    }
}
