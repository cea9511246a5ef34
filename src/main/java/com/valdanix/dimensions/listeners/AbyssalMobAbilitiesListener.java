package com.valdanix.dimensions.listeners;

import com.valdanix.dimensions.ShadowLightDimensions;
import com.valdanix.dimensions.managers.ShadowWorldGenerator;

import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.CaveSpider;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Ravager;
import org.bukkit.entity.Spider;
import org.bukkit.entity.Vex;
import org.bukkit.entity.Warden;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Handles special abilities for Abyssal Dimension mobs:
 * - Screamer: periodic shriek that applies darkness and slowness and may summon CaveSpiders
 * - Crabby: death explosion with blindness and darkness, and an attack that may slow and deal extra damage
 * - Soul Bearer: attack drains player energy (weakness) and heals a nearby Enshrouder
 * - Sentinel (Ravager): reflects damage back to players that hit it
 * - Abyssal mobs cannot damage each other
 */
public class AbyssalMobAbilitiesListener implements Listener {

    private final ShadowLightDimensions plugin;
    private final NamespacedKey abyssalMobKey;
    private final Random random = new Random();

    // Cooldowns por Spider: 10 segundos
    private static final int SCREAMER_SHRIEK_COOLDOWN = 200;

    public AbyssalMobAbilitiesListener(ShadowLightDimensions plugin) {
        this.plugin = plugin;
        this.abyssalMobKey = new NamespacedKey(plugin, "abyssal_mob");
    }

    /**
     * Schedules a periodic shriek for a Screamer spider.
     */
    public void scheduleScreamerShriek(Spider screamer) {
        // The task re-checks the spider each run and cancels itself once it is gone, so one timer
        // never outlives its Screamer; calling this twice for the same spider starts two
        // independent shriek timers.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!screamer.isValid() || screamer.isDead()) {
                    this.cancel();
                    return;
                }

                // Verificar que hay jugadores cerca (8 bloques)
                List<Entity> nearby = screamer.getNearbyEntities(8, 4, 8);
                boolean playerNear = nearby.stream().anyMatch(e -> e instanceof Player);
                // With no player within 8 horizontal and 4 vertical blocks the tick is simply
                // skipped, so the shriek waits for the next 200-tick interval rather than firing
                // as soon as someone arrives.
                if (!playerNear) return;

                performScreamerShriek(screamer);
            }
        }.runTaskTimer(plugin, 60L, SCREAMER_SHRIEK_COOLDOWN); // First shriek after 3s, then every 10s
    }

    /**
     * Performs the Screamer's shriek: oscuridad, lentitud, sonido de alerta y posible invocación.
     */
    private void performScreamerShriek(Spider screamer) {
        Location loc = screamer.getLocation();
        World world = screamer.getWorld();

        // Sonido escalofriante de Warden
        world.playSound(loc, Sound.ENTITY_WARDEN_SONIC_BOOM, 1.2f, 0.5f);
        world.playSound(loc, Sound.ENTITY_SPIDER_AMBIENT, 1.5f, 0.4f);

        // Partículas de alarido
        world.spawnParticle(Particle.SCULK_SOUL,
            loc.clone().add(0, 1, 0), 20, 1.5, 0.8, 1.5, 0.05);
        world.spawnParticle(Particle.SOUL,
            loc.clone().add(0, 1, 0), 10, 2.0, 1.0, 2.0, 0.02);

        // Efecto de oscuridad y lentitud a los jugadores cercanos
        for (Entity e : screamer.getNearbyEntities(8, 4, 8)) {
            if (e instanceof Player p) {
                p.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 100, 2, false, true, true));
                p.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 80, 1, false, true, true));
                p.sendMessage(ChatColor.DARK_PURPLE + "" + ChatColor.ITALIC + "El Screamer emite un alarido desgarrador...");
            }
        }

        // 40% chance de invocar CaveSpiders
        if (random.nextFloat() < 0.40f) {
            // nextInt(3) gives 0 to 2, so between one and three spiders spawn on a successful
            // roll.
            int count = 1 + random.nextInt(3); // 1-3 arañas
            for (int i = 0; i < count; i++) {
                // Each offset lies in [-3, 3) blocks, e.g. a roll of 0.9 gives (0.9 - 0.5) * 6 =
                // 2.4.
                double ox = (random.nextDouble() - 0.5) * 6;
                double oz = (random.nextDouble() - 0.5) * 6;
                Location spawnLoc = loc.clone().add(ox, 0, oz);
                // Spawn height is snapped to one above the ground of that column: in Shadow the
                // ground under the ceiling (a column with none gets no spider), elsewhere the
                // highest block, so underground Screamers send spiders onto the surface above.
                int groundY = plugin.getDimensionManager().isShadowWorld(world)
                    ? ShadowWorldGenerator.getGroundYUnderCeiling(world, spawnLoc.getBlockX(), spawnLoc.getBlockZ())
                    : world.getHighestBlockYAt(spawnLoc);
                if (groundY < 0) continue;
                spawnLoc.setY(groundY + 1);
                world.spawnEntity(spawnLoc, EntityType.CAVE_SPIDER);
            }
        }
    }

    /**
     * Crabby death: explosion grande con ceguera y partículas oscuras.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onCrabbyDeath(EntityDeathEvent event) {
        // Both the entity type and the "crabby" tag must match; an ordinary CaveSpider or a tagged
        // mob of another type is ignored.
        if (!(event.getEntity() instanceof CaveSpider)) return;
        if (!isAbyssalMob(event.getEntity(), "crabby")) return;

        Location loc = event.getEntity().getLocation();
        World world = event.getEntity().getWorld();

        // Explosión oscura (partículas + sonido)
        world.spawnParticle(Particle.SCULK_CHARGE_POP,
            loc.clone().add(0, 0.5, 0), 15, 1.5, 0.5, 1.5, 0.1);
        world.spawnParticle(Particle.SOUL_FIRE_FLAME,
            loc.clone().add(0, 0.5, 0), 8, 0.8, 0.3, 0.8, 0.02);
        world.playSound(loc, Sound.ENTITY_SILVERFISH_DEATH, 1.2f, 0.4f);

        // Ceguera breve a jugadores cercanos
        for (Entity e : world.getNearbyEntities(loc, 2.5, 2, 2.5)) {
            if (e instanceof Player p) {
                p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 40, 0, false, true, true));
                // This darkness has particles and icon hidden, so only the blindness shows in the
                // effect list.
                p.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 50, 0, false, false, false));
                p.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.ITALIC + "La explosion del Crabby te ciega momentaneamente.");
            }
        }
    }

    /**
     * Crabby attacks: 30% chance of applying slowness and extra damage.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onCrabbyAttack(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof CaveSpider)) return;
        if (!isAbyssalMob(event.getDamager(), "crabby")) return;
        if (!(event.getEntity() instanceof Player)) return;

        // The roll happens per hit, so about three in ten Crabby hits on players add slowness and
        // 5 extra damage on top of whatever damage the event already carries.
        if (random.nextFloat() < 0.30f) {
            Player p = (Player) event.getEntity();
            // Slow + daño extra por las pinzas
            p.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 1, false, true, true));
            // Bonus damage from crabby claws
            event.setDamage(event.getDamage() + 5);
            p.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.ITALIC + "El Crabby te ha pinzado con ambas pinzas!");
            p.getWorld().spawnParticle(Particle.CRIT,
                p.getLocation().add(0, 1, 0), 8, 0.3, 0.5, 0.3, 0.1);
        }
    }

    /**
     * Soul Bearer: attack drains player energy (weakness) y heals the boss.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onSoulBearerAttack(EntityDamageByEntityEvent event) {
        // Weakness, particles and the heal apply on every Soul Bearer hit on a player, with no
        // chance roll.
        if (!(event.getDamager() instanceof Vex)) return;
        if (!isAbyssalMob(event.getDamager(), "soul_bearer")) return;
        if (!(event.getEntity() instanceof Player)) return;

        Player p = (Player) event.getEntity();
        Vex soulBearer = (Vex) event.getDamager();

        // Efecto de debilidad (el jugador se siente drenado)
        p.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 120, 1, false, true, true));

        // Partículas de alma
        World world = p.getWorld();
        world.spawnParticle(Particle.SOUL,
            p.getLocation().add(0, 1, 0), 6, 0.3, 0.5, 0.3, 0.02);
        world.playSound(p.getLocation(), Sound.ENTITY_WARDEN_HEARTBEAT, 0.6f, 1.5f);

        p.sendMessage(ChatColor.BLUE + "" + ChatColor.ITALIC + "El Soul Bearer drena tu energia vital...");

        // Heal an Enshrouder boss within range by 2 HP
        Bukkit.getScheduler().runTask(plugin, () -> {
            for (Entity e : soulBearer.getNearbyEntities(40, 20, 40)) {
                if (e instanceof Warden && isAbyssalMob(e, "enshrouder")) {
                    LivingEntity boss = (LivingEntity) e;
                    // Healing is clamped to max health, e.g. 299 of 300 becomes 300, not 301.
                    boss.setHealth(Math.min(boss.getHealth() + 2, boss.getMaxHealth()));
                    world.spawnParticle(Particle.HEART,
                        boss.getLocation().add(0, 3, 0), 3, 0.5, 0.5, 0.5, 0);
                    // Only the first matching Enshrouder found is healed, and which one comes
                    // first depends on getNearbyEntities order.
                    break; // Only heal one boss
                }
            }
        });
    }

    /**
     * Sentinel: reflects damage back to players that hit it.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onSentinelDamaged(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Ravager)) return;
        if (!isAbyssalMob(event.getEntity(), "sentinel")) return;

        // Sentinels reflect some damage back to attacker (thorns)
        if (!(event.getDamager() instanceof Player)) return;
        Player attacker = (Player) event.getDamager();
        Ravager sentinel = (Ravager) event.getEntity();

        // Reflect 4 points of damage to player (dark thorns)
        attacker.damage(4.0, sentinel);
        attacker.getWorld().spawnParticle(Particle.ENCHANTED_HIT,
            attacker.getLocation().add(0, 1, 0), 6, 0.2, 0.4, 0.2, 0.05);
        attacker.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.ITALIC + "Las espinas del Sentinel te desgarran.");
    }

    /**
     * Prevent abyssal mobs from attacking each other (maintain their own territory).
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onAbyssalFriendlyFire(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof LivingEntity)) return;
        LivingEntity target = (LivingEntity) event.getEntity();
        if (!isAbyssalMob(target)) return;

        Entity damager = event.getDamager();
        // Unwrap projectile shooter
        Entity source = null;
        if (damager instanceof Projectile proj) {
            // A projectile whose shooter is not an entity, such as a dispenser, leaves source null
            // and the hit is allowed.
            if (proj.getShooter() instanceof Entity shooter) {
                source = shooter;
            }
        } else {
            source = damager;
        }
        // Only damage from another tagged abyssal mob is cancelled; players and untagged mobs
        // always get through.
        if (source == null || source instanceof Player) return; // Player can always hit abyssal mobs

        if (isAbyssalMob(source)) {
            event.setCancelled(true); // Prevent abyssal mob friendly fire
        }
    }

    private boolean isAbyssalMob(Entity entity, String mobId) {
        if (!(entity instanceof LivingEntity le)) return false;
        // A tag stored under this key with a different data type counts as untagged.
        if (!le.getPersistentDataContainer().has(abyssalMobKey, PersistentDataType.STRING)) return false;
        String id = le.getPersistentDataContainer().get(abyssalMobKey, PersistentDataType.STRING);
        // Matching ignores case, and mobId goes first so a missing id simply compares false.
        return mobId.equalsIgnoreCase(id);
    }

    private boolean isAbyssalMob(Entity entity) {
        if (!(entity instanceof LivingEntity le)) return false;
        return le.getPersistentDataContainer().has(abyssalMobKey, PersistentDataType.STRING);
    }
}
