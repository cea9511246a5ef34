// Stand-in for the Bukkit API, written from the calls of ShadowLightDimensions (not Bukkit's code).
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** The stand-in server: worlds, players, commands, recipes, events and the tick scheduler, in memory. */
public class Server {
    private final File worldContainer;
    private final Logger logger = Logger.getLogger("Minecraft");
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    public Server(File worldContainer) {
        this.worldContainer = worldContainer;
    }

    public File getWorldContainer() {
        return worldContainer;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    // ── Worlds ────────────────────────────────────────────────
    public World getWorld(String name) {
        return worlds.get(name);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    /** Returns the loaded world of that name, or creates it and fires WorldLoadEvent. */
    public World createWorld(WorldCreator creator) {
        World world = worlds.get(creator.name());
        if (world == null) {
            File folder = new File(worldContainer, creator.name());
            folder.mkdirs();
            // The seed is always new and random and the world starts empty in memory, while Bukkit
            // loads a world already saved in that folder with its stored seed.
            world = new World(creator.name(), new Random().nextLong(), creator.generator(), folder);
            worlds.put(creator.name(), world);
            // Bukkit fires WorldInitEvent before WorldLoadEvent; this stub fires only the load
            // event.
            pluginManager.callEvent(new WorldLoadEvent(world));
        }
        return world;
    }

    /** As a server does, a world with players in it, or the main world, stays loaded. */
    public boolean unloadWorld(World world, boolean save) {
        if (!world.getPlayers().isEmpty() || getWorlds().indexOf(world) == 0 || worlds.remove(world.getName()) == null) {
            return false;
        }
        // The save flag is ignored and no WorldUnloadEvent is fired, unlike Bukkit, which fires
        // that event and saves the world when asked.
        world.loaded = false;
        return true;
    }

    // ── Players ───────────────────────────────────────────────
    public List<Player> getOnlinePlayers() {
        return new ArrayList<>(players);
    }

    public void addPlayer(Player player) {
        players.add(player);
    }

    public int broadcastMessage(String message) {
        for (Player player : players) {
            player.sendMessage(message);
        }
        console.sendMessage(message);
        return players.size();
    }

    // ── Commands ──────────────────────────────────────────────
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    public void registerCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(Locale.ROOT), command);
    }

    /** Runs a typed command line (without the slash) as the server does for chat commands. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split("\\s+");
        String label = parts[0].toLowerCase(Locale.ROOT);
        // Only the exact command name is looked up, and the command's permission is not tested
        // before it runs, unlike Bukkit, which also resolves aliases and checks that permission.
        PluginCommand command = getPluginCommand(label);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        try {
            if (!command.getExecutor().onCommand(sender, command, label, args)) {
                sender.sendMessage(command.getUsage().replace("<command>", label));
            }
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + label + "'", e);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    // ── Recipes and boss bars ─────────────────────────────────
    public boolean addRecipe(Recipe recipe) {
        // Only ShapedRecipe keys are read here, so any other recipe type fails this cast, whereas
        // Bukkit accepts every keyed recipe type.
        NamespacedKey key = ((ShapedRecipe) recipe).getKey();
        if (recipes.containsKey(key)) {
            throw new IllegalStateException("Duplicate recipe ignored with ID " + key);
        }
        recipes.put(key, recipe);
        return true;
    }

    public Recipe getRecipe(NamespacedKey key) {
        return recipes.get(key);
    }

    public BossBar createBossBar(String title, BarColor color, BarStyle style) {
        return new BossBar(title, color, style);
    }
}
