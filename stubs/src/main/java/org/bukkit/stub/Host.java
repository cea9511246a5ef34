// Stand-in host for the Minecraft server: loads one plug-in as a server does and lets one player type commands.
package org.bukkit.stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.WorldCreator;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerLoadEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Host {
    private final Server server;
    private final JavaPlugin plugin;

    private Host(Server server, JavaPlugin plugin) {
        this.server = server;
        this.plugin = plugin;
    }

    /**
     * Starts a server in serverDir with its main world "world", loads the plug-in (a jar or a classes
     * folder holding plugin.yml) with data folder plugins/<name>/, enables it and fires ServerLoadEvent.
     */
    public static Host start(File serverDir, File pluginPath) throws Exception {
        Logger root = Logger.getLogger("");
        for (var handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        ConsoleHandler console = new ConsoleHandler() {
            {
                setOutputStream(System.out);
            }
        };
        console.setFormatter(new Formatter() {
            @Override
            public String format(LogRecord r) {
                String text = "[" + r.getLevel() + "] [" + r.getLoggerName() + "] " + ChatColor.stripColor(r.getMessage());
                return r.getThrown() == null ? text + System.lineSeparator() : text + " " + r.getThrown() + System.lineSeparator();
            }
        });
        root.addHandler(console);

        Server server = new Server(serverDir);
        Bukkit.setServer(server);
        server.createWorld(new WorldCreator("world"));

        URLClassLoader loader = new URLClassLoader(new URL[] {pluginPath.toURI().toURL()}, Host.class.getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(new Yaml().load(in));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(serverDir, "plugins/" + description.getName()));
        for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
            Map<String, Object> info = command.getValue();
            server.registerCommand(new PluginCommand(command.getKey(), String.valueOf(info.get("description")),
                    String.valueOf(info.getOrDefault("usage", "/<command>")), plugin));
        }
        plugin.setEnabled(true);
        server.getPluginManager().callEvent(new ServerLoadEvent(ServerLoadEvent.LoadType.STARTUP));
        return new Host(server, plugin);
    }

    public Server getServer() {
        return server;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    /** A player connects at the main world's spawn. */
    public Player join(String name, boolean op) {
        Player player = new Player(name);
        player.setOp(op);
        server.addPlayer(player);
        player.teleport(server.getWorlds().get(0).getSpawnLocation());
        server.getPluginManager().callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** The player types a chat command, with or without its slash. */
    public void command(Player player, String line) {
        server.dispatchCommand(player, line.startsWith("/") ? line.substring(1) : line);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.getScheduler().tick();
        }
    }

    public void stop() {
        plugin.setEnabled(false);
    }

    /** Arguments: the plug-in jar and the player's name. Each line of standard input is a command. */
    public static void main(String[] args) throws Exception {
        Host host = start(new File("."), new File(args[0]));
        Player player = host.join(args.length > 1 ? args[1] : "Jugador", true);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add("\u0000");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long next = System.currentTimeMillis() + 50;
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.equals("\u0000")) {
                    host.stop();
                    System.exit(0);
                }
                if (!line.isBlank()) {
                    host.command(player, line.trim());
                }
            }
            host.tick(1);
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }
}
