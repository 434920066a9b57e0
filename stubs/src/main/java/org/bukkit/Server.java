// Stand-in for the game server: three flat worlds, players, ticks, plugin loading and the console
// of STANDIN.md. Not the real server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import me.clip.placeholderapi.PlaceholderAPI;

/**
 * A concrete class with a main loop and its own console verbs, whereas in Bukkit Server is an
 * interface that the server software implements.
 */
public class Server {

    /**
     * The three flat worlds are fixed when the server is built; nothing here loads, creates or
     * unloads a world as a real server can.
     */
    private final List<World> worlds = List.of(new World("world", World.Environment.NORMAL),
            new World("world_nether", World.Environment.NETHER),
            new World("world_the_end", World.Environment.THE_END));
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender() {
        public String getName() {
            return "CONSOLE";
        }

        public void sendMessage(String message) {
            System.out.println(message);
        }
    };
    private JavaPlugin plugin;

    /** Installs the named stand-in plugins (WorldGuard, PlaceholderAPI). */
    public Server(String... standInPlugins) {
        Bukkit.setServer(this);
        for (String name : standInPlugins) {
            if (name.equals("WorldGuard")) {
                WorldGuard.install();
            } else if (name.equals("PlaceholderAPI")) {
                PlaceholderAPI.install();
            } else {
                throw new IllegalArgumentException("No stand-in plugin named " + name);
            }
            pluginManager.addPlugin(() -> name);
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(args);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.console(line);
        }
        server.stop();
    }

    /** Loads the plugin described by the plugin.yml on the classpath: onLoad, then onEnable. */
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init((String) description.get("name"), (Map<String, Map<String, Object>>) description.get("commands"));
        pluginManager.addPlugin(plugin);
        plugin.onLoad();
        plugin.onEnable();
        System.out.println("Enabled " + plugin.getName());
    }

    public void stop() {
        plugin.onDisable();
        System.out.println("Server stopped");
    }

    /** One console line; a faulty line is reported and the server goes on. */
    public void console(String line) {
        if (line.isBlank()) {
            return;
        }
        try {
            dispatchCommand(console, line.trim());
        } catch (RuntimeException e) {
            System.out.println("Could not run '" + line.trim() + "': " + e);
        }
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public World getWorld(String name) {
        return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }

    public Collection<? extends Player> getOnlinePlayers() {
        // This hands out the live view of the player map, unlike CraftBukkit, which returns an
        // unmodifiable view of its online players.
        return players.values();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split("\\s+");
        switch (words[0]) {
            case "join":
                World spawnWorld = worlds.get(0);
                // A joining player stands one block above the highest solid block at x 0, z 0 of
                // the first world. On untouched terrain that block is the grass at y 64, so the
                // player is placed at y 65.
                Player joined = new Player(words[1], new Location(spawnWorld, 0, spawnWorld.getHighestBlockAt(0, 0).getY() + 1, 0));
                players.put(words[1], joined);
                System.out.println(words[1] + " joined the game");
                pluginManager.callEvent(new PlayerJoinEvent(joined));
                break;
            case "chat":
                String text = commandLine.split("\\s+", 3)[2];
                if (text.startsWith("/")) {
                    dispatchCommand(player(words[1]), text.substring(1));
                } else {
                    System.out.println("<" + words[1] + "> " + text);
                }
                break;
            case "tp":
                player(words[1]).teleport(new Location(world(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), Double.parseDouble(words[5])));
                break;
            case "tick":
                for (long i = Long.parseLong(words[1]); i > 0; i--) {
                    // Each tick first advances the clock of every world by one and then runs the
                    // scheduler once.
                    worlds.forEach(world -> world.setFullTime(world.getFullTime() + 1));
                    scheduler.tick();
                }
                break;
            case "weather":
                World weatherWorld = words.length > 2 ? world(words[2]) : worlds.get(0);
                WeatherChangeEvent weather = new WeatherChangeEvent(weatherWorld, words[1].equals("rain"));
                pluginManager.callEvent(weather);
                if (!weather.isCancelled()) {
                    weatherWorld.setStorm(weather.toWeatherState());
                }
                System.out.println("weather " + words[1] + " in " + weatherWorld.getName() + (weather.isCancelled() ? ": cancelled" : ""));
                break;
            case "setblock":
            case "fill":
                int[] c = numbers(words, 2, words[0].equals("fill") ? 6 : 3);
                int last = c.length == 6 ? 3 : 0;
                Material material = Material.valueOf(words[words.length - 1].toUpperCase());
                World filled = world(words[1]);
                for (int x = Math.min(c[0], c[last]); x <= Math.max(c[0], c[last]); x++) {
                    for (int y = Math.min(c[1], c[last + 1]); y <= Math.max(c[1], c[last + 1]); y++) {
                        for (int z = Math.min(c[2], c[last + 2]); z <= Math.max(c[2], c[last + 2]); z++) {
                            filled.getBlockAt(x, y, z).setType(material);
                        }
                    }
                }
                break;
            case "count":
                Material counted = Material.valueOf(words[2].toUpperCase());
                int[] area = numbers(words, 3, 4);
                World searched = world(words[1]);
                int found = 0;
                for (int x = Math.min(area[0], area[2]); x <= Math.max(area[0], area[2]); x++) {
                    for (int z = Math.min(area[1], area[3]); z <= Math.max(area[1], area[3]); z++) {
                        for (int y = 0; y < World.HEIGHT; y++) {
                            found += searched.getBlockAt(x, y, z).getType() == counted ? 1 : 0;
                        }
                    }
                }
                System.out.println(found);
                break;
            case "damage":
                EntityType type = EntityType.valueOf(words[1].toUpperCase());
                Entity entity = () -> type;
                EntityDamageEvent damage = new EntityDamageEvent(entity, EntityDamageEvent.DamageCause.valueOf(words[2].toUpperCase()));
                pluginManager.callEvent(damage);
                System.out.println(type + " damage " + damage.getCause() + (damage.isCancelled() ? " cancelled" : " not cancelled"));
                break;
            case "tellraw":
                String json = commandLine.split("\\s+", 3)[2];
                StringBuilder shown = new StringBuilder();
                try {
                    componentText(JsonParser.parseString(json), shown);
                } catch (RuntimeException notJson) {
                    System.out.println("Invalid chat component: " + json);
                    break;
                }
                player(words[1]).sendMessage(shown.toString());
                break;
            case "rg":
                if (pluginManager.getPlugin("WorldGuard") == null) {
                    pluginCommand(sender, words);
                } else {
                    region(words);
                }
                break;
            case "papi":
                if (pluginManager.getPlugin("PlaceholderAPI") == null) {
                    pluginCommand(sender, words);
                } else {
                    System.out.println(PlaceholderAPI.setPlaceholders(player(words[2]), commandLine.split("\\s+", 4)[3]));
                }
                break;
            default:
                pluginCommand(sender, words);
        }
    }

    private void pluginCommand(CommandSender sender, String[] words) {
        Command command = plugin.getCommand(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            // The usage line is sent as written. Bukkit's PluginCommand replaces <command> with
            // the label, splits the usage on line breaks and sends nothing for an empty usage.
            if (!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                sender.sendMessage(command.getUsage());
            }
        } catch (Exception e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace(System.out);
        }
    }

    private void region(String[] words) {
        RegionContainer regions = WorldGuard.getInstance().getPlatform().getRegionContainer();
        if (words[1].equals("define")) {
            int[] c = numbers(words, 4, 6);
            regions.addRegion(new ProtectedRegion(words[2], world(words[3]).getName(), c));
            System.out.println("region " + words[2] + " defined");
        } else {
            StateFlag flag = (StateFlag) WorldGuard.getInstance().getFlagRegistry().get(words[3]);
            regions.getRegion(words[2]).setFlag(flag, StateFlag.State.valueOf(words[4].toUpperCase()));
            System.out.println("region " + words[2] + " flag " + words[3] + " set to " + words[4]);
        }
    }

    /** The text a client shows for a JSON text component: strings, "text" and "extra", no hovers. */
    private static void componentText(JsonElement component, StringBuilder shown) {
        if (component.isJsonArray()) {
            component.getAsJsonArray().forEach(part -> componentText(part, shown));
        } else if (component.isJsonObject()) {
            if (component.getAsJsonObject().has("text")) {
                shown.append(component.getAsJsonObject().get("text").getAsString());
            }
            if (component.getAsJsonObject().has("extra")) {
                componentText(component.getAsJsonObject().get("extra"), shown);
            }
        } else {
            shown.append(component.getAsString());
        }
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name);
        }
        return player;
    }

    private World world(String name) {
        World world = getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("no world named " + name);
        }
        return world;
    }

    private static int[] numbers(String[] words, int from, int count) {
        int[] numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = Integer.parseInt(words[from + i]);
        }
        return numbers;
    }
}
