/*
 * Runs a repeating task that picks a random player in the given world and tries to spawn one mob
 * near them. The spawned mob is renamed, given fixed health, speed and damage, and tagged in
 * persistent data so other code can recognise it. The mob kind is chosen by one index into three
 * parallel arrays holding the type, the display name and the flying flag.
 */
package com.valdanix.dimensions.managers;

import com.valdanix.dimensions.ShadowLightDimensions;

import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Spawns named, strengthened mobs near a random player in the Light dimension.
 * Runs every 8 seconds.
 */
public class LightMobSpawner {

    private final ShadowLightDimensions plugin;
    private final World world;
    private final Random random = new Random();

    /**
     * LIGHT_MOB_TYPES, LIGHT_MOB_NAMES and IS_FLYING are read with the same index, so they must
     * keep the same length and order; entry 2 is a VEX named "§eÁngel Menor" and flagged as
     * flying.
     */
    private static final EntityType[] LIGHT_MOB_TYPES = {
            EntityType.PILLAGER,
            EntityType.VINDICATOR,
            EntityType.VEX,          // Flying mob - angel-like
            EntityType.PHANTOM,       // Flying mob
            EntityType.BLAZE
    };

    private static final String[] LIGHT_MOB_NAMES = {
        "§ePatrullero Celestial",
        "§eVindicador de Luz",
        "§eÁngel Menor",
        "§eArcángel Vortex",
        "§eGuardián Sagrado"
    };

    // Mobs que se spawnean en el aire, por encima del suelo
    private static final boolean[] IS_FLYING = { false, false, true, true, true };

    public LightMobSpawner(ShadowLightDimensions plugin, World world) {
        this.plugin = plugin;
        this.world = world;
    }

    /**
     * Schedules on the main server thread with the first run after 80 ticks (4 seconds); each call
     * to start creates another independent timer.
     */
    public void start() {
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    // A null world makes every run return at once without cancelling the timer.
                    if (world == null) return;
                    List<Player> players = world.getPlayers();
                    if (players.isEmpty()) return;

                    Player target = players.get(random.nextInt(players.size()));
                    Location playerLoc = target.getLocation();

                    int idx = random.nextInt(LIGHT_MOB_TYPES.length);
                    EntityType toSpawn = LIGHT_MOB_TYPES[idx];
                    String mobName = LIGHT_MOB_NAMES[idx];
                    boolean flying = IS_FLYING[idx];

                    // Buscar posición válida en chunks cargados
                    for (int attempt = 0; attempt < 10; attempt++) {
                        double angle = random.nextDouble() * Math.PI * 2;
                        double dist = 18 + random.nextDouble() * 28; // 18–46 bloques
                        // The spawn point lies on a ring around the player: with the player at
                        // block x 100, angle 0 and dist 20, x becomes 120 and z is unchanged; x >>
                        // 4 then gives chunk 7, so unloaded chunks are skipped rather than loaded.
                        int x = (int) Math.round(playerLoc.getBlockX() + Math.cos(angle) * dist);
                        int z = (int) Math.round(playerLoc.getBlockZ() + Math.sin(angle) * dist);
                        if (!world.isChunkLoaded(x >> 4, z >> 4)) continue;

                        int highestY = world.getHighestBlockYAt(x, z);
                        // Columns whose highest block is below y 50 are rejected and use up an
                        // attempt.
                        if (highestY < 50) continue;

                        int spawnY;
                        if (flying) {
                            // Vuelan entre +4 y +8 sobre el suelo
                            spawnY = highestY + 4 + random.nextInt(5);
                        } else {
                            spawnY = highestY + 1;
                        }

                        Location spawnLoc = new Location(world, x + 0.5, spawnY, z + 0.5);
                        // Only ground spawns are checked for a solid floor and two free blocks;
                        // flying spawns go ahead on any loaded column that passed the height test.
                        if (flying || isSafeSpawnLocation(spawnLoc)) {
                            Entity e = world.spawnEntity(spawnLoc, toSpawn);
                            plugin.getLogger().info("[LightSpawner] Spawneado " + toSpawn.name()
                                    + " como '" + mobName + "' en " + x + "," + spawnY + "," + z);

                            if (e instanceof LivingEntity le) {
                                le.setCustomName(mobName);
                                le.setCustomNameVisible(true);
                                // Max health is raised before setHealth, because setHealth rejects
                                // a value above the current maximum; if that throws, the catch
                                // below ends this run.
                                AttributeInstance maxHealth = le.getAttribute(Attribute.GENERIC_MAX_HEALTH);
                                if (maxHealth != null) maxHealth.setBaseValue(30.0);
                                le.setHealth(30.0);
                                AttributeInstance moveSpeed = le.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);
                                if (moveSpeed != null) moveSpeed.setBaseValue(0.28);
                                AttributeInstance attackDamage = le.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE);
                                if (attackDamage != null) attackDamage.setBaseValue(5.0);

                                    // Marcar mob de luz para que el listener lo pueda detectar por persistent data
                                    NamespacedKey lightMobKey = new NamespacedKey(plugin, "light_mob");
                                    // The stored value is the lower-case type name, such as
                                    // "pillager" or "blaze".
                                    le.getPersistentDataContainer().set(lightMobKey, PersistentDataType.STRING, toSpawn.name().toLowerCase());
                            }
                            // Stops after the first spawn; if all ten attempts fail, nothing
                            // spawns until the next run.
                            return;
                        }
                    }
                } catch (Exception ex) {
                    // The exception is caught inside run, so the timer keeps going; only the
                    // message is logged, not the stack trace.
                    plugin.getLogger().warning("[LightSpawner] Error: " + ex.getMessage());
                }
            }
        }.runTaskTimer(plugin, 80L, 160L);
    }

    /**
     * The feet and head blocks must be passable and the block below must be solid, so a
     * two-block-tall mob fits; a null location is rejected.
     */
    private boolean isSafeSpawnLocation(Location location) {
        if (location == null) return false;
        if (!location.getBlock().isPassable()) return false;
        if (!location.clone().add(0, 1, 0).getBlock().isPassable()) return false;
        return location.clone().subtract(0, 1, 0).getBlock().getType().isSolid();
    }
}
