// Stand-in for the Roanoke game server: it serves the /dex menus and nothing else.
package net.minecraft.client.main;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2596;
import net.minecraft.class_2813;
import net.minecraft.class_2960;
import net.minecraft.class_746;

/**
 * Answers /dex by opening a 54-slot menu holding only a chorus fruit, and passes other commands to
 * GameServer.PLAIN. Clicking the fruit, then the arrows, pages through PokemonSpecies.getSpecies()
 * sorted by national dex number, seven per page, showing uncaught species as ???. Clicks on a menu
 * other than the player's open one are ignored.
 */
public class RoanokeServer implements GameServer {
    static final int SIZE = 54, CHORUS_FRUIT = 22, PREVIOUS = 39, NEXT = 41;
    /** Slots of one dex page, a row of seven. */
    static final int FIRST_ENTRY = 10, PAGE_SIZE = 7;

    private final Collection<String> caught;
    private int lastMenuId;
    private int page = -1;

    public RoanokeServer(Collection<String> caught) { this.caught = caught; }

    @Override
    public void onCommand(class_746 player, String command) {
        if (!command.equals("dex")) {
            GameServer.PLAIN.onCommand(player, command);
            return;
        }
        List<class_1799> stacks = empty();
        stacks.set(CHORUS_FRUIT, new class_1799(class_2960.method_60654("minecraft:chorus_fruit"), "Pokédex"));
        page = -1;
        player.field_7512 = new class_1703(++lastMenuId, stacks);
        System.out.println("[to server] /dex -> menu " + lastMenuId + " opens, slot " + CHORUS_FRUIT + ": chorus fruit");
    }

    @Override
    public void onPacket(class_746 player, class_2596<?> packet) {
        if (!(packet instanceof class_2813 click) || click.method_12194() != player.field_7512.field_7763) return;
        int slot = click.method_12192();
        System.out.println("[to server] click slot " + slot + " of menu " + click.method_12194());
        if (slot == CHORUS_FRUIT && page < 0) page = 0;
        else if (page < 0) return;
        // On the last page, next shows the same page again.
        else if (slot == NEXT) page = Math.min(page + 1, (dex().size() - 1) / PAGE_SIZE);
        else if (slot == PREVIOUS) page = Math.max(page - 1, 0);
        else return;
        player.field_7512.setStacks(page());
    }

    @Override
    public void onClose(class_746 player, class_1703 menu) {
        System.out.println("[to server] close menu " + menu.field_7763);
    }

    private List<class_1799> page() {
        List<Species> dex = dex();
        List<class_1799> stacks = empty();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < PAGE_SIZE && page * PAGE_SIZE + i < dex.size(); i++) {
            Species species = dex.get(page * PAGE_SIZE + i);
            String name = (caught.contains(species.showdownId()) ? species.getName() : "???") + " #" + species.getNationalPokedexNumber();
            stacks.set(FIRST_ENTRY + i, new class_1799(class_2960.method_60654("cobblemon:pokemon_model"), name));
            shown.add(name);
        }
        System.out.println("[server] page " + (page + 1) + ": " + String.join(", ", shown));
        stacks.set(PREVIOUS, new class_1799(class_2960.method_60654("minecraft:arrow"), "Previous Page"));
        stacks.set(NEXT, new class_1799(class_2960.method_60654("minecraft:arrow"), "Next Page"));
        return stacks;
    }

    private static List<Species> dex() {
        List<Species> dex = new ArrayList<>(PokemonSpecies.getSpecies());
        dex.sort(Comparator.comparingInt(Species::getNationalPokedexNumber));
        return dex;
    }

    private static List<class_1799> empty() {
        List<class_1799> stacks = new ArrayList<>();
        for (int i = 0; i < SIZE; i++) stacks.add(class_1799.field_8037);
        return stacks;
    }
}
