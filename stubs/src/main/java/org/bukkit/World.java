// Stand-in for the Bukkit API, written from the calls of ShadowLightDimensions (not Bukkit's code).
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.weather.ThunderChangeEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.ChunkGenerator.ChunkBlocks;

/** A world held in memory: chunks are generated on first touch and never unloaded. */
public class World {
    /**
     * Every world here spans -64 to 320 whatever its environment, while in Bukkit the Nether and
     * the End span 0 to 256.
     */
    public static final int MIN_HEIGHT = -64;
    public static final int MAX_HEIGHT = 320;

    public enum Environment { NORMAL, NETHER, THE_END }

    private final String name;
    private final long seed;
    private final ChunkGenerator generator;
    private final File folder;
    private final Map<Long, Chunk> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<GameRule<?>, Object> gameRules = new HashMap<>();
    private final WorldBorder border = new WorldBorder(this);
    private Location spawn;
    private long time;
    private boolean storm;
    private boolean thundering;
    private boolean keepSpawnInMemory;
    private boolean autoSave = true;
    private Difficulty difficulty = Difficulty.NORMAL;
    boolean loaded = true;

    World(String name, long seed, ChunkGenerator generator, File folder) {
        this.name = name;
        this.seed = seed;
        this.generator = generator;
        this.folder = folder;
        this.spawn = new Location(this, 0, 64, 0);
    }

    public String getName() {
        return name;
    }

    public long getSeed() {
        return seed;
    }

    public File getWorldFolder() {
        return folder;
    }

    public int getMinHeight() {
        return MIN_HEIGHT;
    }

    public int getMaxHeight() {
        return MAX_HEIGHT;
    }

    // ── Chunks and blocks ─────────────────────────────────────
    public Chunk getChunkAt(int cx, int cz) {
        long key = chunkKey(cx, cz);
        Chunk chunk = chunks.get(key);
        if (chunk == null) {
            // Without a generator the chunk is a fresh ChunkBlocks, not the vanilla terrain Bukkit
            // would generate.
            ChunkGenerator.ChunkData data = generator == null ? null
                    : generator.generateChunkData(this, new Random(seed ^ key), cx, cz, null);
            chunk = new Chunk(this, cx, cz, data instanceof ChunkBlocks blocks ? blocks : new ChunkBlocks());
            chunks.put(key, chunk);
        }
        return chunk;
    }

    public boolean isChunkLoaded(int cx, int cz) {
        return loaded && chunks.containsKey(chunkKey(cx, cz));
    }

    private static long chunkKey(int cx, int cz) {
        return ((long) cx << 32) ^ (cz & 0xFFFFFFFFL);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public Material getType(int x, int y, int z) {
        return getChunkAt(x >> 4, z >> 4).blocks.getType(x & 15, y, z & 15);
    }

    public void setType(int x, int y, int z, Material material) {
        getChunkAt(x >> 4, z >> 4).blocks.setBlock(x & 15, y, z & 15, material);
    }

    /** The highest block that is not air, or the bottom of the world for an empty column. */
    public int getHighestBlockYAt(int x, int z) {
        ChunkBlocks blocks = getChunkAt(x >> 4, z >> 4).blocks;
        for (int y = MAX_HEIGHT - 1; y > MIN_HEIGHT; y--) {
            if (!blocks.getType(x & 15, y, z & 15).isAir()) {
                return y;
            }
        }
        return MIN_HEIGHT;
    }

    public int getHighestBlockYAt(Location location) {
        return getHighestBlockYAt(location.getBlockX(), location.getBlockZ());
    }

    // ── Settings ──────────────────────────────────────────────
    public WorldBorder getWorldBorder() {
        return border;
    }

    public Location getSpawnLocation() {
        return spawn.clone();
    }

    public boolean setSpawnLocation(Location location) {
        spawn = new Location(this, location.getX(), location.getY(), location.getZ());
        return true;
    }

    public boolean setSpawnLocation(int x, int y, int z) {
        return setSpawnLocation(new Location(this, x, y, z));
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        // The value is stored as given, so getTime can exceed 23999, while Bukkit's getTime
        // returns the time of day, which stays below 24000.
        this.time = time;
    }

    public boolean hasStorm() {
        return storm;
    }

    /** Fires WeatherChangeEvent and applies the change only when no listener cancels it. */
    public void setStorm(boolean storm) {
        WeatherChangeEvent event = new WeatherChangeEvent(this, storm);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            this.storm = storm;
        }
    }

    public boolean isThundering() {
        return thundering;
    }

    /** Fires ThunderChangeEvent and applies the change only when no listener cancels it. */
    public void setThundering(boolean thundering) {
        ThunderChangeEvent event = new ThunderChangeEvent(this, thundering);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            this.thundering = thundering;
        }
    }

    public <T> boolean setGameRule(GameRule<T> rule, T value) {
        gameRules.put(rule, value);
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T> T getGameRuleValue(GameRule<T> rule) {
        // A rule that was never set gives null here, while Bukkit returns the rule's current
        // value, which starts at its default.
        return (T) gameRules.get(rule);
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public boolean getKeepSpawnInMemory() {
        return keepSpawnInMemory;
    }

    public void setKeepSpawnInMemory(boolean keep) {
        this.keepSpawnInMemory = keep;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    // ── Entities ──────────────────────────────────────────────
    public Entity spawnEntity(Location location, EntityType type) {
        // No CreatureSpawnEvent or EntitySpawnEvent is fired here, unlike Bukkit.
        Entity entity = type.create();
        entity.teleport(location);
        return entity;
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        for (EntityType entityType : EntityType.values()) {
            if (entityType.getEntityClass() == type) {
                return type.cast(spawnEntity(location, entityType));
            }
        }
        throw new IllegalArgumentException("Entidad no soportada: " + type.getName());
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    public Collection<Entity> getNearbyEntities(Location location, double dx, double dy, double dz) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            Location l = entity.getLocation();
            // Only the point where each entity stands is tested, not its bounding box as in
            // Bukkit.
            if (!entity.isDead() && Math.abs(l.getX() - location.getX()) <= dx
                    && Math.abs(l.getY() - location.getY()) <= dy && Math.abs(l.getZ() - location.getZ()) <= dz) {
                found.add(entity);
            }
        }
        return found;
    }

    /** Stand-in glue: entities move in and out of a world through teleport and removal. */
    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public boolean isLoaded() {
        return loaded;
    }

    // The stand-in renders nothing.
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ, double extra) {
    }

    @Override
    public String toString() {
        return "World{" + name + "}";
    }
}
