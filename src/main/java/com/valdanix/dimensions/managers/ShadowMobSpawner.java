package com.valdanix.dimensions.managers;

import com.valdanix.dimensions.ShadowLightDimensions;
import com.valdanix.dimensions.mobs.ShadowMobStats;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Spider;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;

public class ShadowMobSpawner {

    private final ShadowLightDimensions plugin;
    private final World world;
    private final Random random = new Random();

    public ShadowMobSpawner(ShadowLightDimensions plugin, World world) {
        this.plugin = plugin;
        this.world = world;
    }

    /**
     * Inicia el sistema de spawn periódico de mobs abisales
     */
    public void start() {
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    // Spawning is skipped while chunk (0,0) is unloaded, so an empty dimension
                    // with nobody nearby produces no mobs.
                    if (world == null || !world.isChunkLoaded(0, 0)) return;

                    // Límite de spawn radius (dentro del borde)
                    double borderRadius = Math.max(50, world.getWorldBorder().getSize() / 2.0 - 20);

                    // Spawn común: un mob al azar de la lista
                    EntityType toSpawn = null;
                    // Index 4 falls to the default branch, so each of the five types has a
                    // one-in-five chance and the warden is never picked more often than the
                    // others.
                    int choice = random.nextInt(5);
                    switch (choice) {
                        case 0 -> toSpawn = EntityType.SPIDER;
                        case 1 -> toSpawn = EntityType.CAVE_SPIDER;
                        case 2 -> toSpawn = EntityType.VEX;
                        case 3 -> toSpawn = EntityType.RAVAGER;
                        default -> toSpawn = EntityType.WARDEN;
                    }

                    // Niveles de mob: 1-3
                    int mobLevel = 1 + random.nextInt(3); // Level 1-3

                    // Multiplicadores de scaling (aditivos y suaves)
                    double healthMultiplier = 1.0 + (mobLevel - 1) * 0.18; // 1.0x, 1.18x, 1.36x
                    double damageMultiplier = 1.0 + (mobLevel - 1) * 0.22;  // 1.0x, 1.22x, 1.44x
                    double speedMultiplier = 1.0 + (mobLevel - 1) * 0.05;   // 1.0x, 1.05x, 1.10x

                    // Intentar spawnear un solo mob en una ubicación segura
                    for (int tries = 0; tries < 5; tries++) {
                        double angle = random.nextDouble() * Math.PI * 2;
                        // Distance runs from 20 up to borderRadius - 20. With a 200-block border,
                        // borderRadius is 80 and dist lies in 20..60. At the 50 floor the range is
                        // 20..30.
                        double dist = 20 + random.nextDouble() * (borderRadius - 40);
                        int x = (int) Math.round(world.getWorldBorder().getCenter().getBlockX() + Math.cos(angle) * dist);
                        int z = (int) Math.round(world.getWorldBorder().getCenter().getBlockZ() + Math.sin(angle) * dist);
                        // The mob is placed one block above the ground under the ceiling (the
                        // highest block is the top of the ceiling). A column with no air under the
                        // ceiling uses up a try.
                        int groundY = ShadowWorldGenerator.getGroundYUnderCeiling(world, x, z);
                        if (groundY < 0) continue;
                        int y = groundY + 1;

                        Location spawnLoc = new Location(world, x + 0.5, y, z + 0.5);
                        // A failed check uses up one of the five tries. If all five fail, nothing
                        // spawns this cycle.
                        if (!isSafeSpawnLocation(spawnLoc)) continue;

                        Entity e = world.spawnEntity(spawnLoc, toSpawn);
                        plugin.getLogger().fine("[Spawner] Spawned " + toSpawn.name() + " level " + mobLevel + " at " + spawnLoc);

                        // Si es LivingEntity, aplicar stats con nivel, nombre con nivel y tags
                        if (e instanceof LivingEntity le) {
                            ShadowMobStats.MobData data = ShadowMobStats.getByEntityType(toSpawn);
                            if (data != null) {
                                // Escalar stats según el nivel
                                double scaledHealth = Math.max(1, data.maxHealth * healthMultiplier);
                                double scaledDamage = Math.max(1, data.meleeDamage * damageMultiplier);
                                double scaledSpeed = Math.max(0.05, data.speed * speedMultiplier);

                                // Nombre con nivel incluido
                                String levelSuffix = " §7[Lv" + mobLevel + "]";
                                le.setCustomName(data.displayName + levelSuffix);
                                le.setCustomNameVisible(true);

                                // Aplicar atributos escalados
                                var maxHealthAttr = le.getAttribute(Attribute.GENERIC_MAX_HEALTH);
                                if (maxHealthAttr != null) maxHealthAttr.setBaseValue(scaledHealth);
                                // Current health is set after the maximum is raised, because
                                // health above the old maximum would be out of range.
                                le.setHealth(scaledHealth);

                                var speedAttr = le.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);
                                if (speedAttr != null) speedAttr.setBaseValue(scaledSpeed);

                                var dmgAttr = le.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE);
                                if (dmgAttr != null) dmgAttr.setBaseValue(scaledDamage);

                                // Bosses: aplicar resistencia a knockback
                                if (data.isBoss) {
                                    var kb = le.getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE);
                                    if (kb != null) kb.setBaseValue(1.0);
                                }

                                // Tag persistente con id, textura y nivel
                                try {
                                    // These keys are built from the plugin namespace, so any code
                                    // that reads the tags back must use the same names.
                                    NamespacedKey textureIdKey = new NamespacedKey(plugin, "mob_texture_id");
                                    NamespacedKey abyssalMobKey = new NamespacedKey(plugin, "abyssal_mob");
                                    NamespacedKey mobLevelKey = new NamespacedKey(plugin, "mob_level");

                                    le.getPersistentDataContainer().set(textureIdKey, PersistentDataType.STRING, data.textureId);
                                    le.getPersistentDataContainer().set(abyssalMobKey, PersistentDataType.STRING, data.id);
                                    le.getPersistentDataContainer().set(mobLevelKey, PersistentDataType.INTEGER, mobLevel);
                                } catch (Exception ex) {
                                    // ignore
                                }

                                // Iniciar el alarido periódico del Screamer
                                if (ShadowMobStats.SCREAMER.equals(data.id)) {
                                    plugin.getAbyssalMobAbilitiesListener().scheduleScreamerShriek((Spider) le);
                                }
                            }
                        }
                        // The break is reached only after a spawn, so each timer cycle creates at
                        // most one mob.
                        break; // Solo 1 mob por ciclo
                    }
                } catch (Exception ex) {
                    plugin.getLogger().warning("[Spawner] Error spawning abyssal mob: " + ex.getMessage());
                }
            }
        }.runTaskTimer(plugin, 60L, 160L);
    }

    /**
     * Chequea condiciones de seguridad para spawnear una entidad
     */
    private boolean isSafeSpawnLocation(Location location) {
        // A location needs two passable blocks for the body and a solid block underneath.
        if (location == null) return false;
        if (!location.getBlock().isPassable()) return false;
        if (!location.clone().add(0, 1, 0).getBlock().isPassable()) return false;
        if (!location.clone().subtract(0, 1, 0).getBlock().getType().isSolid()) return false;
        return true;
    }
}
