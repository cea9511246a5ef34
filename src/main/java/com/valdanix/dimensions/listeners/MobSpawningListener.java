package com.valdanix.dimensions.listeners;

import com.valdanix.dimensions.ShadowLightDimensions;
import com.valdanix.dimensions.mobs.ShadowMobStats;

import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Spider;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

/**
 * Natural spawns are filtered by dimension. In the Shadow world they are replaced by tagged custom
 * mobs, in the Light world they are renamed and re-statted, and kills in either world get currency
 * drops.
 */
public class MobSpawningListener implements Listener {
    private final ShadowLightDimensions plugin;
    private final NamespacedKey textureIdKey;
    private final NamespacedKey abyssalMobKey;
    private final Random random = new Random();

    // Config para zonas de dificultad
    private static final int DIFFICULT_ZONE_CENTER_RADIUS = 120; // Centro del mapa
    private static final double ENSHROUDER_SPAWN_CHANCE = 0.05; // 5% para Warden

    /**
     * Constructor principal del sistema de spawning.
     * Inicializa el sistema de spawning usando el plugin principal.
     * @param plugin Instancia principal de ShadowLightDimensions.
     */
    public MobSpawningListener(ShadowLightDimensions plugin) {
        this.plugin = plugin;
        this.textureIdKey = new NamespacedKey(plugin, "mob_texture_id");
        this.abyssalMobKey = new NamespacedKey(plugin, "abyssal_mob");
    }

    /**
     * Listener para controlar el spawning natural de entidades.
     * Reemplaza, filtra o personaliza entidades según el mundo (Shadow/Light).
     * - En Shadow: cancela spawns no permitidos; los permitidos se reemplazan por una criatura aleatoria del universo de sombras.
     * - En Light: cancela spawns no permitidos y personaliza los que sí aparecen.
     * @param event Evento de spawn de criatura.
     */
    @EventHandler
    public void onCreatureSpawn(CreatureSpawnEvent event) {
        // Only NATURAL spawns are handled. The replacement spawned through spawnEntity below has a
        // different reason, so it does not re-enter this handler and loop.
        if (event.getSpawnReason() != CreatureSpawnEvent.SpawnReason.NATURAL) return;

        LivingEntity entity = event.getEntity();
        
        if (plugin.getDimensionManager().isShadowWorld(entity.getWorld())) {
            // FILTRO SHADOW: Solo permitir entidades específicas o reemplazar
            
            // Si es una entidad prohibida, cancelar
            if (!isAllowedShadowEntity(entity.getType())) {
                // Disallowed types are cancelled with no replacement, which thins Shadow spawns to
                // the allowed types only.
                event.setCancelled(true);
                return;
            }

            // Si es una permitida, reemplazarla por una criatura de sombras aleatoria
            event.setCancelled(true);
            Location spawnLocation = entity.getLocation();
            EntityType randomType = getRandomShadowSpawnType(spawnLocation);
            // A null result means the location is inside the central no-spawn radius. The original
            // spawn stays cancelled and nothing appears.
            if (randomType != null) {
                // The cast holds because every type returned by getRandomShadowSpawnType is a
                // living mob.
                LivingEntity newEntity = (LivingEntity) entity.getWorld().spawnEntity(spawnLocation, randomType);
                applyShadowMob(newEntity);
            }
        } else if (plugin.getDimensionManager().isLightWorld(entity.getWorld())) {
            // FILTRO LIGHT: Solo permitir entidades específicas
            if (!isAllowedLightEntity(entity.getType())) {
                event.setCancelled(true);
                return;
            }
            // Light-world mobs keep their vanilla type and are only customized in place. The spawn
            // is not cancelled.
            customizeLightEntity(entity);
        }
    }
    
    /**
     * Listener para manejar la muerte de entidades y los drops personalizados.
     * - En Shadow: dropea Monedas de Sombra.
     * - En Light: dropea Fragmentos de Luz.
     * @param event Evento de muerte de entidad.
     */
    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        // Player deaths are excluded, so players never drop coins or shards.
        if (event.getEntity() instanceof Player) return;
        // Only kills credited to a player give currency. Environmental deaths drop nothing extra.
        if (event.getEntity().getKiller() == null) return;

        if (plugin.getDimensionManager().isShadowWorld(event.getEntity().getWorld())) {
            dropShadowCoins(event);
        } else if (plugin.getDimensionManager().isLightWorld(event.getEntity().getWorld())) {
            dropLightShards(event);
        }
    }

    /**
     * Personaliza una entidad viva según su tipo dentro del universo de sombras.
     * Aplica stats, nombres y atributos especiales según el mob.
     * @param entity Entidad viva a personalizar.
     */
    private void applyShadowMob(LivingEntity entity) {
        EntityType type = entity.getType();
        ShadowMobStats.MobData data = null;
        
        switch (type) {
            case SPIDER: data = ShadowMobStats.get("screamer"); break;
            case CAVE_SPIDER: data = ShadowMobStats.get("crabby"); break;
            case WARDEN: data = ShadowMobStats.get("enshrouder"); break;
            case VEX: data = ShadowMobStats.get("soul_bearer"); break;
            case RAVAGER: data = ShadowMobStats.get("sentinel"); break;
            default: break;
        }

        // This fallback gives the entity a generic name and no stats or tags when its type has no
        // entry in the switch or ShadowMobStats returns null. isAbyssalMob is false for such mobs.
        if (data == null) {
            entity.setCustomName(ChatColor.DARK_PURPLE + "Sombra");
            entity.setCustomNameVisible(true);
            return;
        }

        applyMobData(entity, data);
        if (ShadowMobStats.SCREAMER.equals(data.id)) {
            plugin.getAbyssalMobAbilitiesListener().scheduleScreamerShriek((Spider) entity);
        }
    }

    /**
     * Aplica los datos principales de un mob personalizado a una entidad viva.
     * Configura nombre, salud, velocidad, daño, atributos y drops.
     * @param entity Entidad viva a configurar.
     * @param data Datos personalizados del mob.
     */
    private void applyMobData(LivingEntity entity, ShadowMobStats.MobData data) {
        entity.setCustomName(data.displayName);
        entity.setCustomNameVisible(true);

        AttributeInstance maxHealthAttr = entity.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        if (maxHealthAttr != null) {
            // Max health is raised before setHealth. Setting health above the old maximum first
            // would be rejected by Bukkit.
            maxHealthAttr.setBaseValue(data.maxHealth);
        }
        // setHealth runs even when the attribute is missing. In that case data.maxHealth has to
        // fit the default maximum.
        entity.setHealth(data.maxHealth);
        
        AttributeInstance speedAttr = entity.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);
        if (speedAttr != null) {
            speedAttr.setBaseValue(data.speed);
        }
        
        AttributeInstance damageAttr = entity.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE);
        if(damageAttr != null) {
            damageAttr.setBaseValue(data.meleeDamage);
        }

        entity.getPersistentDataContainer().set(textureIdKey, PersistentDataType.STRING, data.textureId);
        // The abyssal tag stores the mob id. isAbyssalMob and getAbyssalMobId read it back.
        entity.getPersistentDataContainer().set(abyssalMobKey, PersistentDataType.STRING, data.id);
        
        if (data.isBoss) {
             AttributeInstance knockbackAttr = entity.getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE);
             // A value of 1.0 is full knockback resistance, applied to bosses only.
             if (knockbackAttr != null) knockbackAttr.setBaseValue(1.0);
        }

        clearEquipmentDrops(entity);
        
        plugin.getLogger().fine("[ShadowMob] Spawned " + data.id + " at " + entity.getLocation());
    }
    
    /**
     * Elimina las posibilidades de drop vanilla del equipamiento de la entidad.
     * @param entity Entidad viva a limpiar.
     */
    private void clearEquipmentDrops(LivingEntity entity) {
        // Entities without an equipment slot holder are skipped.
        if (entity.getEquipment() == null) return;
        entity.getEquipment().setHelmetDropChance(0f);
        entity.getEquipment().setChestplateDropChance(0f);
        entity.getEquipment().setLeggingsDropChance(0f);
        entity.getEquipment().setBootsDropChance(0f);
        entity.getEquipment().setItemInMainHandDropChance(0f);
        entity.getEquipment().setItemInOffHandDropChance(0f);
    }

    /**
     * Personaliza una entidad viva para que parezca parte del universo Light.
     * Cambia el nombre, stats y equipamiento visual segun el tipo de mob.
     * @param entity Entidad viva a personalizar.
     */
    private void customizeLightEntity(LivingEntity entity) {
        EntityType type = entity.getType();
        String name = "Guardián de Luz";
        
        if (type == EntityType.PILLAGER || type == EntityType.VINDICATOR) {
            name = "Paladín Celestial";
        } else if (type == EntityType.VEX) {
            name = "Ángel Menor";
        } else if (type == EntityType.BLAZE) {
            name = "Guardián Sagrado";
        } else if (type == EntityType.PHANTOM) {
            name = "Arcángel Vortex";
        }
        
        entity.setCustomName(ChatColor.GOLD + name);
        
        // Stats para Light: vida fija de 30
        AttributeInstance maxHealth = entity.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        if (maxHealth != null) maxHealth.setBaseValue(30.0);
        // As in applyMobData, the maximum is set first so that health 30 is within range. Every
        // Light mob type gets the same 30 health.
        entity.setHealth(30.0);
        
        if (entity.getEquipment() != null) {
            if (type == EntityType.PILLAGER || type == EntityType.VINDICATOR) {
                // Equipamiento dorado
                entity.getEquipment().setChestplate(new ItemStack(Material.GOLDEN_CHESTPLATE));
                entity.getEquipment().setLeggings(new ItemStack(Material.GOLDEN_LEGGINGS));
                entity.getEquipment().setBoots(new ItemStack(Material.GOLDEN_BOOTS));
            } else if (type == EntityType.BLAZE) {
                entity.getEquipment().setChestplate(new ItemStack(Material.FIRE_CORAL_BLOCK));
            }
            // Drop chances are zeroed so the decorative items never drop on death.
            clearEquipmentDrops(entity);
        }

        entity.setCustomNameVisible(true);
    }

    /**
     * Dropea Monedas de Sombra personalizadas al morir la entidad.
     * La cantidad es aleatoria entre 1 y 3.
     * @param event Evento de muerte de entidad.
     */
    private void dropShadowCoins(EntityDeathEvent event) {
        // nextInt(3) returns 0 to 2, so 1 to 3 coins are added.
        int amount = 1 + random.nextInt(3); // Drop base
        ItemStack coin = plugin.getItemManager().shadowCoin.clone();
        for (int i = 0; i < amount; i++) {
            // The same ItemStack instance is added each time, giving one drop entry per loop.
            event.getDrops().add(coin);
        }
    }
    
    /**
     * Dropea Fragmentos de Luz personalizados al morir la entidad.
     * La cantidad es aleatoria entre 1 y 3.
     * @param event Evento de muerte de entidad.
     */
    private void dropLightShards(EntityDeathEvent event) {
        // Gives 1 to 3 shards, the same range as the shadow coins.
        int amount = 1 + random.nextInt(3);
        ItemStack shard = plugin.getItemManager().lightShard.clone();
        for (int i = 0; i < amount; i++) {
            event.getDrops().add(shard);
        }
    }

    // --- Helpers de Filtrado ---

    private boolean isAllowedShadowEntity(EntityType type) {
        // This list must stay in step with the switch in applyShadowMob and with
        // getRandomShadowSpawnType.
        return type == EntityType.SPIDER || 
               type == EntityType.CAVE_SPIDER || 
               type == EntityType.WARDEN || 
               type == EntityType.VEX || 
               type == EntityType.RAVAGER;
    }

    private boolean isAllowedLightEntity(EntityType type) {
        return type == EntityType.PILLAGER || 
               type == EntityType.VINDICATOR || 
               type == EntityType.VEX || // Ángeles menores
               type == EntityType.BLAZE || // Guardianes sagrados
               type == EntityType.PHANTOM; // Arcángeles
    }

    /**
     * Devuelve un tipo de entidad aleatorio para spawnear en el mundo Shadow,
     * respetando zonas de dificultad y chance de Warden en zonas dificiles.
     * @param location Localizacion donde se intenta spawnear.
     * @return EntityType aleatorio para spawnear, o null si no procede.
     */
    private EntityType getRandomShadowSpawnType(Location location) {
        // 1. Verificar si estamos en el centro
        double distance = Math.sqrt(location.getBlockX() * location.getBlockX() + location.getBlockZ() * location.getBlockZ());
        // The distance is from world origin (0,0) on block X and Z. Example: block (100, 50) gives
        // about 111.8, which is under 120, so nothing spawns there.
        if (distance < DIFFICULT_ZONE_CENTER_RADIUS) {
            return null; // No spawns en el centro
        }
        
        // 2. Verificar si es zona de dificultad
        boolean isDifficultZone = isInDifficultShadowZone(location);
        
        // 3. Chance de Warden solo en zonas difíciles
        if (isDifficultZone && random.nextDouble() < ENSHROUDER_SPAWN_CHANCE) {
            // This check applies only in the difficult quadrant, with a 5% chance. Anywhere else
            // Wardens never come from here.
            return EntityType.WARDEN;
        }
        
        // 4. Mobs normales de Shadow
        int choice = random.nextInt(4);
        switch (choice) {
            case 0: return EntityType.SPIDER;      // Screamer
            case 1: return EntityType.CAVE_SPIDER; // Crabby
            case 2: return EntityType.VEX;         // Soul Bearer
            default: return EntityType.RAVAGER;    // Sentinel
        }
    }

    /**
     * Determina si una ubicacion esta en una zona de dificultad en el mundo Shadow.
     * Usa las coordenadas reales del bloque.
     * @param location Ubicacion a verificar.
     * @return boolean indicando si esta en zona dificil.
     */
    private boolean isInDifficultShadowZone(Location location) {
        int worldX = location.getBlockX();
        int worldZ = location.getBlockZ();
        
        // Centro es 0,0. Si estamos cerca del centro (radio 120), no es zona de spawn de enshrouder
        double distance = Math.sqrt(worldX * worldX + worldZ * worldZ);
        // This repeats the central-radius check so the method stays correct when called on its
        // own.
        if (distance < DIFFICULT_ZONE_CENTER_RADIUS) return false;
        
        // Dividir mapa en 4 cuadrantes basados en signo de coordenadas;
        // solo el cuadrante X>=0, Z<0 es zona difícil
        
        if (worldX >= 0 && worldZ >= 0) return false;
        if (worldX < 0 && worldZ >= 0) return false;
        if (worldX < 0 && worldZ < 0) return false;
        // Only X >= 0 with Z < 0 reaches here. Example: (200, -10) is difficult, while (200, 0) is
        // not because Z = 0 counts as non-negative.
        return true;
    }

    // --- Métodos Helper para Identificación ---
    
    /**
     * Helper para identificar si un mob es "abismal" (Shadow) comprobando su PDC.
     * @param entity Entidad a verificar.
     * @return `true` si tiene el tag de mob abismal.
     */
    public boolean isAbyssalMob(LivingEntity entity) {
        // This only checks that the abyssal tag is present. Only mobs configured through
        // applyMobData carry it.
        return entity.getPersistentDataContainer().has(abyssalMobKey, PersistentDataType.STRING);
    }
    
    /**
     * Helper para obtener el tipo de mob abismal (si lo tuviera).
     * @param entity Entidad a verificar.
     * @return String con el ID del mob, o null si no es abismal.
     */
    public String getAbyssalMobId(LivingEntity entity) {
        // Returns null when the entity has no abyssal tag.
        return entity.getPersistentDataContainer().get(abyssalMobKey, PersistentDataType.STRING);
    }
}
