/*
 * Builds two custom Bukkit worlds, a shadow dimension and a light dimension, and moves players
 * into them and back out. The constructor fills the creature model registry and then regenerates
 * both worlds. For each world it unloads and deletes any loaded copy, creates a fresh one with its
 * own generator, adds structures and a border, starts a mob spawner, and freezes time and weather.
 * Teleports resolve a world from the key "sombra" or "luz" and read its spawn from the plugin
 * config as "x,y,z". Each player's return point goes into a per-player map that teleportHome
 * consumes.
 */
package com.valdanix.dimensions.managers;

import com.valdanix.dimensions.ShadowLightDimensions;
import com.valdanix.dimensions.models.CrabbyModel;
import com.valdanix.dimensions.models.EnshrouderModel;
import com.valdanix.dimensions.models.ScreamerModel;
import com.valdanix.dimensions.models.SentinelModel;
import com.valdanix.dimensions.models.SoulBearerModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class DimensionManager {
    public static final String SHADOW_WORLD = "shadow_dimension";
    public static final String LIGHT_WORLD = "light_dimension";
    private final ShadowLightDimensions plugin;
    /**
     * Return point per player UUID, held only in this in-memory map. teleportToDimension writes it
     * only when the player leaves from a world outside both dimensions, and teleportHome removes
     * it on use.
     */
    private final Map<UUID, Location> savedHomes = new HashMap<>();
    private final Map<String, Object> mobRegistry = new HashMap<>(); // Registro de modelos

    public DimensionManager(ShadowLightDimensions plugin) {
        this.plugin = plugin;
        registerMobs();
        createWorlds();
    }

    /**
     * Every call regenerates both dimensions. Shadow gets time 18000 (midnight) with storm and
     * thunder; light gets time 1000 (morning) with clear weather; both run on HARD difficulty.
     */
    public void createWorlds() {
        createDimensionWorld("sombra", SHADOW_WORLD, 18000L, true, Difficulty.HARD);
        createDimensionWorld("luz", LIGHT_WORLD, 1000L, false, Difficulty.HARD);
    }

    /**
     * configKey picks the generator, the structure set and the config path for the spawn, while
     * worldName is the Bukkit world name. A key other than "sombra" or "luz" still gets a world
     * with the default generator and the common settings below.
     */
    private void createDimensionWorld(String configKey, String worldName, long fixedTime, boolean eternalNight, Difficulty difficulty) {
        World world = Bukkit.getWorld(worldName);
        if (world != null) {
            plugin.getLogger().info("Regenerando la dimensión de " + configKey + "...");
            // The world is unloaded without saving before its folder is deleted; deleting the
            // files of a loaded world would leave the server writing to removed region files.
            // A world the server keeps loaded (a player inside) keeps its files and is set up again.
            if (Bukkit.unloadWorld(world, false)) {
                deleteWorldFolder(world.getWorldFolder());
                // Clearing the reference sends control into the creation branch so a new world is
                // generated from the wiped folder.
                world = null;
            }
        }

        if (world == null) {
            WorldCreator creator = new WorldCreator(worldName);
            creator.environment(World.Environment.NORMAL);
            creator.type(WorldType.NORMAL);
            // Vanilla structures are turned off; this class places the dimension's own structures
            // after creation instead.
            creator.generateStructures(false);

            if ("sombra".equalsIgnoreCase(configKey)) {
                creator.generator(new ShadowWorldGenerator());
            } else if ("luz".equalsIgnoreCase(configKey)) {
                creator.generator(new LumenWorldGenerator());
            }

            world = creator.createWorld();
        }

        // Covers createWorld returning null, in which case no spawner is started and no settings
        // are applied.
        if (world == null) {
            plugin.getLogger().warning("No se pudo crear la dimensión: " + configKey);
            return;
        }

        if ("sombra".equalsIgnoreCase(configKey)) {
            ensureShadowSpawnArea(world);
            // The border must be set before buildBorderMountain, because the mountain radius is
            // read from the border size: 1000 / 2 - 8 = 492 blocks from the border center.
            setWorldBorder(world);
            ShadowStructureGenerator.generateShadowStructures(world);
            buildBorderMountain(world);
            // A new spawner is started on each regeneration of the world.
            new ShadowMobSpawner(plugin, world).start();
        } else if ("luz".equalsIgnoreCase(configKey)) {
            setWorldBorder(world);
            LumenStructureGenerator.generateLumenStructures(world);
            new LightMobSpawner(plugin, world).start();
        }

        world.setKeepSpawnInMemory(true);
        world.setDifficulty(difficulty);
        // Turning off the daylight and weather cycles keeps the time and weather set below fixed
        // instead of letting them advance.
        world.setGameRule(GameRule.DO_DAYLIGHT_CYCLE, false);
        world.setGameRule(GameRule.DO_WEATHER_CYCLE, false);
        world.setAutoSave(true);
        // This sets the spawn again from the same config string, so a spawn set earlier by
        // ensureShadowSpawnArea is replaced with the same coordinates.
        world.setSpawnLocation(parseLocation(world, getSpawnConfig(configKey)));
        world.setTime(fixedTime);

        if (eternalNight) {
            world.setStorm(true);
            world.setThundering(true);
        } else {
            world.setStorm(false);
            world.setThundering(false);
        }
    }

    /**
     * Raises a stone ring just inside the world border. The ring is sampled every 2 degrees (180
     * steps), and each step places 15 columns, from t = -7 to 7, along the tangent direction at
     * that point. Any exception stops the build, logs a warning and leaves the blocks already
     * placed.
     */
    private void buildBorderMountain(World world) {
        try {
            WorldBorder border = world.getWorldBorder();
            double radius = Math.max(50.0, border.getSize() / 2.0 - 8.0);
            int centerX = world.getWorldBorder().getCenter().getBlockX();
            int centerZ = world.getWorldBorder().getCenter().getBlockZ();

            int wallThickness = 14;
            int maxPeak = 260;

            // The floor of the ring is the surface height at the border center minus 6, but never
            // below 32; every column starts at this one height.
            int baseY = Math.max(32, world.getHighestBlockYAt(centerX, centerZ) - 6);

            Random random = new Random();

            for (int deg = 0; deg < 360; deg += 2) {
                double rad = Math.toRadians(deg);
                double edgeX = centerX + Math.cos(rad) * radius;
                double edgeZ = centerZ + Math.sin(rad) * radius;

                for (int t = -wallThickness / 2; t <= wallThickness / 2; t++) {
                    double offsetX = edgeX + Math.cos(rad + Math.PI / 2) * t;
                    double offsetZ = edgeZ + Math.sin(rad + Math.PI / 2) * t;

                    int bx = (int) Math.round(offsetX);
                    int bz = (int) Math.round(offsetZ);

                    // The peak is 260, minus a random 0..13, plus a wave whose value after
                    // truncation lies in -12..12, so it falls between 235 and 272.
                    int peak = maxPeak - random.nextInt(14) + (int) ((Math.sin(rad * 4) + Math.cos(rad * 3)) * 6);
                    // Column top is the lower of the peak and the local surface + 4, raised to at
                    // least baseY + 24. Example: baseY 64 and local surface 70 give min(peak, 74)
                    // = 74, then max(88, 74) = 88.
                    int height = Math.max(baseY + 24, Math.min(peak, world.getHighestBlockYAt(bx, bz) + 4));

                    // Layers run from the top down: 3 blackstone, 4 basalt, deepslate down to
                    // baseY + 11, then polished deepslate for the bottom 11 blocks. Passing false
                    // to setType skips physics updates while placing.
                    for (int y = baseY; y <= height; y++) {
                        if (y >= height - 2) {
                            world.getBlockAt(bx, y, bz).setType(Material.BLACKSTONE, false);
                        } else if (y >= height - 6) {
                            world.getBlockAt(bx, y, bz).setType(Material.BASALT, false);
                        } else if (y > baseY + 10) {
                            world.getBlockAt(bx, y, bz).setType(Material.DEEPSLATE, false);
                        } else {
                            world.getBlockAt(bx, y, bz).setType(Material.POLISHED_DEEPSLATE, false);
                        }
                    }
                }
            }

            plugin.getLogger().info("Se construyó la mega montaña perimetral en la dimensión: " + world.getName());
        } catch (Exception e) {
            plugin.getLogger().warning("Error construyendo la montaña perimetral: " + e.getMessage());
        }
    }

    /**
     * Teleports the player to the dimension named by the key after a short delay. An unknown key,
     * or a dimension world that is not loaded, only sends a message. Already being in the target
     * world also only sends a message.
     */
    public void teleportToDimension(Player player, String dimensionKey) {
        World targetWorld = getDimensionWorld(dimensionKey);
        if (targetWorld == null) {
            player.sendMessage("§cLa dimensión " + dimensionKey + " no está disponible.");
            return;
        }

        if (player.getWorld().equals(targetWorld)) {
            player.sendMessage("§eYa te encuentras en la dimensión de " + colorizeName(dimensionKey) + ".");
            return;
        }

        // The return point is stored before the delayed teleport, and only from outside both
        // dimensions, so a trip from one dimension to the other keeps the point of origin.
        if (!isShadowWorld(player.getWorld()) && !isLightWorld(player.getWorld())) {
            savedHomes.put(player.getUniqueId(), player.getLocation());
        }
        player.sendMessage("§6Sintiendo la llamada dimensional... Viajando a la Dimensión de " + colorizeName(dimensionKey) + "...");
        player.playSound(player.getLocation(), Sound.BLOCK_PORTAL_TRAVEL, 1.0f, 1.0f);

        // Runs 30 ticks later, which is 1.5 seconds at 20 ticks per second. The spawn is looked up
        // again when the task runs, not at the moment of the call.
        new BukkitRunnable() {
            @Override
            public void run() {
                Location spawnLocation = getDimensionSpawn(dimensionKey);
                player.teleport(spawnLocation);
                player.playSound(spawnLocation, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.2f);
                player.sendMessage("§a¡Bienvenido a la dimensión de " + colorizeName(dimensionKey) + "!");
            }
        }.runTaskLater(plugin, 30L);
    }

    /**
     * Sends the player to the stored return point and removes it, so each stored point is used
     * once. With no point stored, or a point whose world is gone, the player goes to their bed
     * spawn, or else to the spawn of the first loaded world.
     */
    public void teleportHome(Player player) {
        Location homeLocation = savedHomes.remove(player.getUniqueId());
        if (homeLocation != null && homeLocation.getWorld() != null) {
            player.sendMessage("§6Regresando desde la dimensión...");
            player.teleport(homeLocation);
            player.playSound(homeLocation, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 0.8f);
            player.sendMessage("§aHas regresado a tu hogar.");
            return;
        }

        Location fallback = player.getBedSpawnLocation();
        if (fallback == null) {
            fallback = Bukkit.getWorlds().get(0).getSpawnLocation();
        }

        player.sendMessage("§6No había un punto de retorno guardado. Volviendo al spawn del mundo principal...");
        player.teleport(fallback);
        player.playSound(fallback, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 0.8f);
    }

    /**
     * Falls back to the spawn of the first loaded world when the key is unknown or its world is
     * not loaded.
     */
    public Location getDimensionSpawn(String dimensionKey) {
        World world = getDimensionWorld(dimensionKey);
        if (world == null) {
            return Bukkit.getWorlds().get(0).getSpawnLocation();
        }
        return parseLocation(world, getSpawnConfig(dimensionKey));
    }

    /**
     * Keys are matched case-insensitively; any other key yields null.
     */
    public World getDimensionWorld(String dimensionKey) {
        if ("sombra".equalsIgnoreCase(dimensionKey)) {
            return Bukkit.getWorld(SHADOW_WORLD);
        }
        if ("luz".equalsIgnoreCase(dimensionKey)) {
            return Bukkit.getWorld(LIGHT_WORLD);
        }
        return null;
    }

    public World getShadowWorld() {
        return Bukkit.getWorld(SHADOW_WORLD);
    }

    public World getLightWorld() {
        return Bukkit.getWorld(LIGHT_WORLD);
    }

    public boolean isShadowWorld(World world) {
        return world != null && SHADOW_WORLD.equals(world.getName());
    }

    public boolean isLightWorld(World world) {
        return world != null && LIGHT_WORLD.equals(world.getName());
    }

    private String getSpawnConfig(String dimensionKey) {
        // Reads the config path "dimensiones.<key>.spawn" using the key exactly as passed, so its
        // case must match the config. Falls back to "0,100,0" when the path is absent.
        return plugin.getConfig().getString("dimensiones." + dimensionKey + ".spawn", "0,100,0");
    }

    /**
     * Parses "x,y,z" with spaces trimmed, so "10, 70 ,-5" becomes (10, 70, -5) with yaw and pitch
     * 0, and any fields after the third are ignored. Fewer than three fields, or a non-number,
     * returns the world's current spawn instead.
     */
    private Location parseLocation(World world, String rawLocation) {
        String[] split = rawLocation.split(",");
        if (split.length < 3) {
            return world.getSpawnLocation();
        }
        try {
            double x = Double.parseDouble(split[0].trim());
            double y = Double.parseDouble(split[1].trim());
            double z = Double.parseDouble(split[2].trim());
            return new Location(world, x, y, z);
        } catch (NumberFormatException e) {
            return world.getSpawnLocation();
        }
    }

    /**
     * Carves a walled room around the configured shadow spawn. Example for spawn (0, 100, 0):
     * floorY is 99. The 21x21 interior gets a blackstone floor at 99 and air from 100 to 104. The
     * ring at distance 11 is solid blackstone from 98 to 105. The room has no roof.
     */
    private void ensureShadowSpawnArea(World world) {
        Location spawn = parseLocation(world, getSpawnConfig("sombra"));
        int centerX = spawn.getBlockX();
        int centerZ = spawn.getBlockZ();
        int floorY = spawn.getBlockY() - 1;

        world.setSpawnLocation(centerX, spawn.getBlockY(), centerZ);
        // Force-loading the chunk that holds the spawn keeps it loaded; >> 4 converts a block
        // coordinate into a chunk coordinate.
        world.getChunkAt(centerX >> 4, centerZ >> 4).setForceLoaded(true);

        for (int x = centerX - 11; x <= centerX + 11; x++) {
            for (int z = centerZ - 11; z <= centerZ + 11; z++) {
                int relX = Math.abs(x - centerX);
                int relZ = Math.abs(z - centerZ);

                boolean wallBlock = relX == 11 || relZ == 11;
                if (wallBlock) {
                    for (int y = floorY; y <= floorY + 6; y++) {
                        world.getBlockAt(x, y, z).setType(Material.BLACKSTONE, false);
                    }
                    world.getBlockAt(x, floorY - 1, z).setType(Material.BLACKSTONE, false);
                } else if (relX <= 10 && relZ <= 10) {
                    world.getBlockAt(x, floorY, z).setType(Material.BLACKSTONE, false);
                    for (int y = floorY + 1; y <= floorY + 5; y++) {
                        world.getBlockAt(x, y, z).setType(Material.AIR, false);
                    }
                }
            }
        }

        world.getBlockAt(centerX, floorY, centerZ).setType(Material.BLACKSTONE, false);
        world.getBlockAt(centerX, floorY + 1, centerZ).setType(Material.AIR, false);
        world.getBlockAt(centerX, floorY + 2, centerZ).setType(Material.AIR, false);
    }

    /**
     * Centers a 1000-block border on 0,0, so play is limited to -500..500 on X and Z. Players are
     * warned within 50 blocks of the border or 15 seconds before it reaches them.
     */
    private void setWorldBorder(World world) {
        WorldBorder border = world.getWorldBorder();
        border.setCenter(0, 0);
        border.setSize(1000);
        border.setWarningDistance(50);
        border.setWarningTime(15);
    }

    /**
     * Deletes depth-first, children before their folder, because File.delete removes a directory
     * only when it is empty.
     */
    private void deleteWorldFolder(File folder) {
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteWorldFolder(file);
                }
            }
        }
        folder.delete();
    }

    /**
     * Any key other than "sombra" is labeled as Luz.
     */
    private String colorizeName(String dimensionKey) {
        if ("sombra".equalsIgnoreCase(dimensionKey)) {
            return "§5Sombra";
        }
        return "§6Luz";
    }

    /**
     * Registra todos los modelos de criaturas en el registro interno
     */
    private void registerMobs() {
        // The five models are put in order, so if one constructor throws, the models placed before
        // it stay registered and the rest are skipped.
        try {
            mobRegistry.put("screamer", new ScreamerModel());
            mobRegistry.put("crabby", new CrabbyModel());
            mobRegistry.put("soul_bearer", new SoulBearerModel());
            mobRegistry.put("sentinel", new SentinelModel());
            mobRegistry.put("enshrouder", new EnshrouderModel());
            plugin.getLogger().info("§a✓ Registrados 5 modelos de criaturas exitosamente");
        } catch (Exception e) {
            plugin.getLogger().warning("§c✗ Error registrando modelos: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Obtiene un modelo de criatura por su nombre
     */
    public Object getMobModel(String mobName) {
        // Lookup is case-sensitive on the registry keys and returns null for an unknown name;
        // callers must cast the result.
        return mobRegistry.get(mobName);
    }

    /**
     * Obtiene todos los modelos registrados
     */
    public Map<String, Object> getMobRegistry() {
        // Returns a new map, so callers cannot add or remove registry entries; the model objects
        // inside are the same instances.
        return new HashMap<>(mobRegistry);
    }
}
