// Stand-in for the game's start: does for the mod what Fabric and Minecraft do, then reads typed lines.
package net.minecraft.client.main;

import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.pokedex.SpeciesDexRecord;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.client.storage.ClientStorageManager;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.util.MiscUtilsKt;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.levelscraft7.catchindicator.client.PokedexRefreshManager;
import com.levelscraft7.catchindicator.client.PokemonNameRefreshScheduler;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_634;
import net.minecraft.class_642;
import net.minecraft.server.MinecraftServer;

public final class Main {
    /** Options as given (--name value), read again on each join. */
    public final Map<String, String> options = new HashMap<>();
    public final class_310 client;
    private final JsonObject modJson;
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final FabricClientCommandSource source;
    /** Client ticks until Cobblemon's server syncs the dex data after a join; 0 once it has. */
    private int syncIn;
    /** The Pokemon Cobblemon's server put into a party or PC this session, and the player's party and PC sizes. */
    private final List<Pokemon> stored = new ArrayList<>();
    private int partySize, pcSize;

    /**
     * Where the game's real main starts the client from launcher arguments, this one passes each
     * trimmed line of standard input to type until it returns false, and sends a last quit when
     * input ends.
     */
    public static void main(String[] args) throws IOException {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        Main main = new Main(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!main.type(line.trim())) return;
        }
        main.type("quit");
    }

    /** Loads the mod as Fabric does, then joins the server or world that the options name. */
    public Main(String... args) {
        for (int i = 0; i + 1 < args.length; i += 2) options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        FabricLoader.setGameDir(Path.of(options.getOrDefault("game", "run")));
        FabricLoader.setLoadedMods(Arrays.asList(options.getOrDefault("mods", "").split(",")));
        client = new class_310(new net.minecraft.class_3304(null));
        source = message -> client.field_1724.method_43496(message);
        try (Reader reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            modJson = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("fabric.mod.json not found on the classpath", e);
        }
        for (Object entrypoint : entrypoints("client")) ((ClientModInitializer) entrypoint).onInitializeClient();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
        reloadResources();
        if (options.containsKey("server") || options.containsKey("world")) join();
    }

    private List<Object> entrypoints(String name) {
        JsonObject all = modJson.getAsJsonObject("entrypoints");
        if (all == null || !all.has(name)) return List.of();
        return all.getAsJsonArray(name).asList().stream().map(JsonElement::getAsString).map(Main::create).toList();
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }

    /** A resource reload (at boot, or after --resourcepacks changes): the packs folder, Cobblemon's models, the listeners. */
    public void reloadResources() {
        String packs = options.get("resourcepacks");
        ((net.minecraft.class_3304) client.method_1478()).setPacksFolder(packs != null ? Path.of(packs) : null);
        VaryingModelRepository.INSTANCE.reload(client.method_1478());
        for (SimpleSynchronousResourceReloadListener listener : ResourceManagerHelper.get(class_3264.field_14188).getListeners()) {
            listener.method_14491(client.method_1478());
        }
    }

    /** Joins --server ADDRESS (a Roanoke address reaches the Roanoke stand-in) or the singleplayer --world NAME. */
    public void join() {
        String address = options.get("server");
        String world = options.get("world");
        class_634 handler;
        if (address != null) {
            boolean roanoke = address.trim().toLowerCase().endsWith("roanoke.network");
            handler = new class_634(roanoke ? new RoanokeServer(list("caught")) : GameServer.PLAIN);
            client.join(handler, new class_642("Minecraft Server", address), null);
        } else {
            Path save = FabricLoader.getInstance().getGameDir().resolve("saves").resolve(world);
            handler = new class_634(GameServer.PLAIN);
            client.join(handler, null, new MinecraftServer(save, world));
        }
        CobblemonClient.INSTANCE.getStorage().createParty(true, client.field_1724.method_5667(), 6);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, null, client);
        syncIn = Integer.parseInt(options.getOrDefault("sync-after", "1"));
    }

    private List<String> list(String option) {
        String value = options.getOrDefault(option, "");
        return value.isBlank() ? List.of() : Arrays.asList(value.split(","));
    }

    /** One typed line; false once the session has ended. */
    public boolean type(String line) {
        String[] words = line.split("\\s+");
        boolean inWorld = client.field_1724 != null;
        switch (words[0]) {
            case "" -> {}
            case "quit" -> {
                if (inWorld) leave();
                return false;
            }
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) tick();
            }
            case "key" -> key(Integer.parseInt(words[1]));
            case "render" -> render();
            case "type" -> {
                for (char c : line.substring(Math.min(line.length(), 5)).toCharArray()) {
                    if (client.field_1755 != null) client.field_1755.method_25400(c, 0);
                }
            }
            case "modmenu" -> {
                for (Object entrypoint : entrypoints("modmenu")) {
                    client.method_1507(((ModMenuApi) entrypoint).getModConfigScreenFactory().create(client.field_1755));
                }
            }
            case "click", "drag" -> {
                int at = words[0].equals("drag") ? 5 : 3;
                double x = Double.parseDouble(words[1]), y = Double.parseDouble(words[2]);
                double toX = at == 5 ? Double.parseDouble(words[3]) : x, toY = at == 5 ? Double.parseDouble(words[4]) : y;
                int button = words.length > at && !words[at].equals("shift") ? Integer.parseInt(words[at]) : 0;
                double scale = client.method_22683().method_4495();
                class_437.shiftDown = words[words.length - 1].equals("shift");
                if (client.field_1755 != null) {
                    client.field_1729.setPosition(x * scale, y * scale);
                    client.field_1755.method_25402(x, y, button);
                    if (at == 5 && client.field_1755 != null) {
                        client.field_1729.setPosition(toX * scale, toY * scale);
                        client.field_1755.method_25403(toX, toY, button, toX - x, toY - y);
                    }
                    if (client.field_1755 != null) client.field_1755.method_25406(toX, toY, button);
                }
                class_437.shiftDown = false;
            }
            case "scroll" -> {
                if (client.field_1755 != null) {
                    client.field_1755.method_25401(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0, Double.parseDouble(words[3]));
                }
            }
            default -> {
                if (!inWorld) System.out.println("[start] join a world first (--server ADDRESS or --world NAME)");
                else if (words[0].equals("spawn")) spawn(words);
                else if (words[0].equals("catch")) catchPokemon(words);
                else if (words[0].equals("evolve")) evolve(words);
                else if (line.startsWith("/")) command(line.substring(1));
                else System.out.println("[start] unknown line: " + line);
            }
        }
        return true;
    }

    /** A chat command: Fabric's COMMAND event, then the client dispatcher; others go to the server. */
    public void command(String command) {
        ClientSendMessageEvents.COMMAND.invoker().onSendCommand(command);
        if (dispatcher.getRoot().getChild(command.split(" ", 2)[0]) == null) {
            client.method_1562().method_45730(command);
            return;
        }
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            client.field_1724.method_43496(class_2561.method_43470(e.getMessage()));
        }
    }

    public void tick() {
        if (syncIn > 0 && --syncIn == 0) {
            CobblemonClient.INSTANCE.receiveServerSync(list("caught"), list("seen"));
            refreshNameplates();
        }
        if (client.field_1687 != null) client.field_1687.method_18112().forEach(class_1297::method_5773);
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        client.runTasks();
    }

    public void key(int code) {
        if (client.field_1755 != null) client.field_1755.method_25404(code, 0, 0);
        else class_304.onKeyPressed(code);
    }

    private void spawn(String[] words) {
        boolean shiny = words.length > 2 && words[2].equals("shiny");
        int at = shiny ? 3 : 2;
        double x = words.length > at + 1 ? Double.parseDouble(words[at]) : 0;
        double z = words.length > at + 1 ? Double.parseDouble(words[at + 1]) : 0;
        try {
            client.field_1687.method_53875(CobblemonClient.INSTANCE.spawnWild(client.field_1687, words[1], shiny, x, 64, z));
            refreshNameplates();
        } catch (IllegalArgumentException e) {
            System.out.println("[start] " + e.getMessage());
        }
    }

    /** Cobblemon's server puts a caught Pokemon into the party (the PC if asked or full), then sends the Pokedex update; other: another player's party. */
    private void catchPokemon(String[] words) {
        Species species = species(words[1]);
        if (species == null) return;
        Pokemon pokemon = new Pokemon(species, false);
        ClientStorageManager storage = CobblemonClient.INSTANCE.getStorage();
        String where = words.length > 2 ? words[2] : "party";
        stored.add(pokemon);
        if (where.equals("other")) {
            UUID other = UUID.randomUUID();
            storage.createParty(false, other, 6);
            storage.setPartyPokemon(other, new PartyPosition(0), pokemon);
            return;
        }
        UUID mine = client.field_1724.method_5667();
        if (where.equals("pc") || partySize == 6) storage.setPCPokemon(mine, new PCPosition(pcSize / 30, pcSize++ % 30), pokemon);
        else storage.setPartyPokemon(mine, new PartyPosition(partySize++), pokemon);
        ClientPokedexManager.Companion.runIncremental(new ClientPokedexManager(
            new HashMap<>(Map.of(species.getResourceIdentifier(), new SpeciesDexRecord(PokedexEntryProgress.CAUGHT)))));
        refreshNameplates();
    }

    /** The first Pokemon of that species that the server stored this session, else in the world, becomes the other species. */
    private void evolve(String[] words) {
        Species into = species(words[2]);
        if (into == null) return;
        List<Pokemon> candidates = new ArrayList<>(stored);
        client.field_1687.method_18112().forEach(e -> { if (e instanceof PokemonEntity p) candidates.add(p.getPokemon()); });
        Pokemon pokemon = candidates.stream().filter(p -> p.getSpecies().showdownId().equals(words[1])).findFirst().orElse(null);
        if (pokemon == null) {
            System.out.println("[start] no " + words[1] + " to evolve");
            return;
        }
        pokemon.setSpecies(into);
        refreshNameplates();
    }

    private static Species species(String showdownId) {
        Species species = PokemonSpecies.getByIdentifier(MiscUtilsKt.cobblemonResource(showdownId));
        if (species == null) System.out.println("[start] Unknown species: " + showdownId);
        return species;
    }

    /** Catch Indicator, when present, refreshes the nameplates of the world's Pokemon when one appears and after each Pokedex change. */
    private void refreshNameplates() {
        if (FabricLoader.getInstance().isModLoaded("catchindicator")) client.field_1687.method_18112().forEach(PokemonNameRefreshScheduler::refreshEntity);
    }

    public void leave() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.method_1562(), client);
        CobblemonClient.INSTANCE.onLogout();
        client.leave();
        syncIn = 0;
        stored.clear();
        partySize = pcSize = 0;
    }

    /** One frame: the world render events, glowing entities' outlines and Catch Indicator's nameplates, then the open screen; prints what was drawn. */
    public void render() {
        if (client.field_1724 != null) {
            class_4587 matrices = new class_4587();
            class_4184 camera = new class_4184(client.field_1724.method_23317(), client.field_1724.method_23318() + 1.62, client.field_1724.method_23321());
            WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new WorldRenderContext() {
                @Override public class_4587 matrixStack() { return matrices; }
                @Override public class_4184 camera() { return camera; }
            });
            net.minecraft.class_286.drainDrawn().forEach(quad -> System.out.println("[render] " + quad));
            for (class_1297 entity : client.field_1687.method_18112()) {
                String name = entity instanceof PokemonEntity p ? p.getPokemon().getSpecies().showdownId() : "entity";
                String at = " @ " + (int) entity.method_23317() + "," + (int) entity.method_23321();
                if (entity.method_5851()) System.out.printf("[render] outline %s%s #%06X%n", name, at, entity.method_22861() & 0xFFFFFF);
                class_2561 plate = PokemonNameRefreshScheduler.NAMEPLATES.get(entity);
                if (plate != null) System.out.println("[render] nameplate \"" + plate.getString() + "\"" + at + " (status " + PokedexRefreshManager.getCachedStatus(name) + ")");
            }
        }
        if (client.field_1755 != null) {
            class_332 context = new class_332(client);
            client.field_1755.method_25394(context, (int) (client.field_1729.method_1603() / client.method_22683().method_4495()),
                (int) (client.field_1729.method_1604() / client.method_22683().method_4495()), 0);
            context.drawn.forEach(line -> System.out.println("[render] " + line));
        }
    }
}
