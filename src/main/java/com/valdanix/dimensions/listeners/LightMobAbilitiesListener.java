/*
 * Gives mobs tagged with the plugin's light_mob key extra abilities by handling Bukkit combat,
 * projectile and death events. Every handler first checks the entity type and the tag through
 * isLightMob, and untagged mobs keep vanilla behaviour. The blaze ability spans two handlers:
 * onBlazeShoot cancels the fireball and schedules launchRayoCelestial one tick later, which fires
 * a snowball tagged celestial_bolt, and onCelestialBoltHit recognises that tag on impact to deal
 * damage. The other handlers react to tagged phantoms and vindicators hitting players, to tagged
 * vexes killed by a player, and to tagged pillagers firing arrows.
 */
package com.valdanix.dimensions.listeners;

import com.valdanix.dimensions.ShadowLightDimensions;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Blaze;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LargeFireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Phantom;
import org.bukkit.entity.Pillager;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.SmallFireball;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Vex;
import org.bukkit.entity.Vindicator;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class LightMobAbilitiesListener implements Listener {
    private final ShadowLightDimensions plugin;
    /**
     * Only the presence of this key with a STRING value marks a light mob; the stored value is
     * never read.
     */
    private final NamespacedKey lightMobKey;
    /**
     * Shared by the vex teleport offset and the vindicator's 30% proc roll.
     */
    private final Random random = new Random();

    // === SONIDOS ===
    private static final Sound SND_CELESTIAL_AMBIENT = Sound.ENTITY_EVOKER_AMBIENT;
    private static final Sound SND_CELESTIAL_HURT = Sound.ENTITY_EVOKER_HURT;
    private static final Sound SND_CELESTIAL_DEATH = Sound.ENTITY_EVOKER_DEATH;
    private static final Sound SND_ARCANGEL_AMBIENT = Sound.ENTITY_PHANTOM_AMBIENT;
    private static final Sound SND_ANGEL_AMBIENT = Sound.ENTITY_VEX_AMBIENT;
    private static final Sound SND_RAYO_CELESTIAL = Sound.ENTITY_LIGHTNING_BOLT_THUNDER;
    private static final Sound SND_SPAWN = Sound.ENTITY_EVOKER_PREPARE_ATTACK;
    private static final Sound SND_GUARDIAN_AMBIENT = Sound.ENTITY_BLAZE_AMBIENT;
    private static final Sound SND_GUARDIAN_SHOOT = Sound.ENTITY_EVOKER_CAST_SPELL;

    private static final int RAYO_COOLDOWN_TICKS = 120; // 6 segundos

    public LightMobAbilitiesListener(ShadowLightDimensions plugin) {
        this.plugin = plugin;
        // Built once per listener, so isLightMob matches only tags written under this plugin's
        // namespace with the name light_mob.
        this.lightMobKey = new NamespacedKey(plugin, "light_mob");
    }

    // === GUARDIAN SAGRADO (BLAZE): Rayo Celestial ===
    // Reemplaza el fireball con un proyectil de energía cargada
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlazeShoot(ProjectileLaunchEvent event) {
        Projectile proj = event.getEntity();
        // Both small and large fireballs are intercepted, so any fireball from a tagged blaze is
        // replaced.
        if (!(proj instanceof SmallFireball) && !(proj instanceof LargeFireball)) return;
        if (!(proj.getShooter() instanceof Blaze)) return;

        Blaze blaze = (Blaze) proj.getShooter();
        // Untagged blazes return here before the cancel and keep their vanilla fireballs.
        if (!isLightMob(blaze)) return;

        // Cancelar la bola de fuego normal
        event.setCancelled(true);

        // Lanzar nuestro Rayo Celestial un tick después
        Bukkit.getScheduler().runTaskLater(plugin, () -> launchRayoCelestial(blaze), 1L);
    }

    private void launchRayoCelestial(Blaze blaze) {
        // This runs a tick after the launch event, so the blaze may have died or been unloaded
        // since; returning then means nothing is fired, because the fireball was already
        // cancelled.
        if (!blaze.isValid() || blaze.isDead()) return;

        // Buscar al jugador más cercano en rango
        Player target = null;
        // Squared distances are compared, which gives the same nearest player as real distances
        // without a square root.
        double minDist = Double.MAX_VALUE;
        // The box reaches 20 blocks horizontally and 10 vertically on each side; with no player
        // inside it target stays null and the blaze fires nothing at all.
        for (Entity e : blaze.getNearbyEntities(20, 10, 20)) {
            if (e instanceof Player) {
                double d = e.getLocation().distanceSquared(blaze.getLocation());
                if (d < minDist) {
                    minDist = d;
                    target = (Player) e;
                }
            }
        }

        if (target == null) return;

        // Calcular dirección hacia el jugador
        Vector dir = target.getLocation().add(0, 1, 0)
                .subtract(blaze.getLocation().add(0, 1.5, 0))
                .toVector().normalize().multiply(1.4);

        // Lanzar el Rayo Celestial (Snowball con partículas custom al impactar)
        Snowball bolt = blaze.getWorld().spawn(
                blaze.getLocation().add(0, 1.5, 0), Snowball.class);
        // Setting the shooter lets onCelestialBoltHit attribute the damage to the blaze.
        bolt.setShooter(blaze);
        // The direction runs from 1.5 blocks above the blaze's feet to 1 block above the player's,
        // normalised and scaled, so the bolt always leaves at 1.4 blocks per tick whatever the
        // distance.
        bolt.setVelocity(dir);

        // Efecto visual al lanzar
        blaze.getWorld().spawnParticle(Particle.ELECTRIC_SPARK,
                blaze.getLocation().add(0, 1.5, 0), 25, 0.5, 0.5, 0.5, 0.1);
        blaze.getWorld().spawnParticle(Particle.END_ROD,
                blaze.getLocation().add(0, 1.5, 0), 15, 0.3, 0.3, 0.3, 0.05);
        blaze.getWorld().playSound(blaze.getLocation(), SND_GUARDIAN_SHOOT, 1.0f, 1.8f);
        blaze.getWorld().playSound(blaze.getLocation(), SND_RAYO_CELESTIAL, 0.4f, 2.0f);

        // Marcar para identificar al impactar
        NamespacedKey boltKey = new NamespacedKey(plugin, "celestial_bolt");
        // This tag is what onCelestialBoltHit checks; its value "true" is never read, only whether
        // the key is present.
        bolt.getPersistentDataContainer().set(boltKey,
                PersistentDataType.STRING, "true");
    }

    /**
     * This handler sees every snowball hit, on blocks as well as entities; untagged snowballs
     * leave at the PDC check.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onCelestialBoltHit(ProjectileHitEvent event) {
        if (!(event.getEntity() instanceof Snowball)) return;
        Snowball bolt = (Snowball) event.getEntity();

        NamespacedKey boltKey = new NamespacedKey(plugin, "celestial_bolt");
        if (!bolt.getPersistentDataContainer().has(boltKey,
                PersistentDataType.STRING)) return;

        // Particles and sound play at the impact point even when the bolt hits a block or a
        // non-player entity.
        Location loc = bolt.getLocation();
        World world = bolt.getWorld();

        // RAYO CELESTIAL: Explosión de luz
        world.spawnParticle(Particle.ELECTRIC_SPARK, loc, 40, 1.0, 1.0, 1.0, 0.15);
        world.spawnParticle(Particle.END_ROD, loc, 30, 0.8, 0.8, 0.8, 0.08);
        world.spawnParticle(Particle.FLASH, loc, 2, 0.2, 0.2, 0.2, 0.01);
        world.playSound(loc, SND_RAYO_CELESTIAL, 1.2f, 1.8f);

        // Daño explosivo al jugador impactado
        if (event.getHitEntity() instanceof Player) {
            Player p = (Player) event.getHitEntity();
            // Deals 6.0 health (three hearts), credited to the shooter when it is still an Entity
            // and to no source otherwise.
            p.damage(6.0, bolt.getShooter() instanceof Entity
                    ? (Entity) bolt.getShooter() : null);
            // Glowing for 60 ticks, about 3 seconds, at amplifier 0, which is level I.
            p.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 60, 0, false, true, true));
            p.sendMessage(ChatColor.YELLOW + "⚡ " + ChatColor.ITALIC +
                    "El Rayo Celestial del Guardián Sagrado te alcanza!");
        }
    }

    // === ARCÁNGEL VORTEX (PHANTOM): Manto de Viento ===
    // Cuando golpea, aplica levitación corta + viento
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onArcangelAttack(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Phantom)) return;
        // Type is checked before the tag, so isLightMob is only reached for phantoms; cancelled
        // hits never get here because of ignoreCancelled.
        if (!isLightMob(event.getDamager())) return;
        if (!(event.getEntity() instanceof Player)) return;

        Player p = (Player) event.getEntity();
        // Every qualifying hit applies Levitation II (amplifier 1) for 25 ticks, about 1.25
        // seconds, with no chance roll, unlike the vindicator.
        Phantom arcangel = (Phantom) event.getDamager();

        // Aplicar Manto de Viento: levitación corta
        p.addPotionEffect(new PotionEffect(PotionEffectType.LEVITATION, 25, 1, false, true, true));

        // Efecto visual de viento
        p.getWorld().spawnParticle(Particle.CLOUD,
                p.getLocation().add(0, 1, 0), 20, 0.5, 0.5, 0.5, 0.1);
        p.getWorld().spawnParticle(Particle.END_ROD,
                p.getLocation().add(0, 1, 0), 10, 0.3, 0.5, 0.3, 0.05);
        p.getWorld().playSound(p.getLocation(),
                Sound.ENTITY_PHANTOM_SWOOP, 1.0f, 1.5f);

        p.sendMessage(ChatColor.AQUA + "🌀 " + ChatColor.ITALIC +
                "El Manto de Viento del Arcángel te eleva!");

        // Sonido ambiental del Arcángel
        arcangel.getWorld().playSound(arcangel.getLocation(),
                SND_ARCANGEL_AMBIENT, 1.0f, 0.8f);
    }

    // === ÁNGEL MENOR (VEX): Sacrificio Divino ===
    // Al morir, explota en luz y teletransporta al jugador que lo mató a una distancia segura
    @EventHandler(priority = EventPriority.NORMAL)
    public void onAngelDeath(EntityDeathEvent event) {
        if (!(event.getEntity() instanceof Vex)) return;
        if (!isLightMob(event.getEntity())) return;

        Vex angel = (Vex) event.getEntity();
        Player killer = angel.getKiller();

        // Deaths without a player killer, such as environmental ones, end here with no particles
        // and no teleport.
        if (killer == null) return;

        // SACRIFICIO DIVINO: teletransportar al killer a una posición segura
        Location loc = angel.getLocation();
        // Picks a random angle in [0, 2π) and a distance in [5, 8); for example angle 0 and
        // distance 6 moves the point 6 blocks along +X with Z unchanged.
        double angle = random.nextDouble() * Math.PI * 2;
        double dist = 5 + random.nextDouble() * 3;
        Location newLoc = loc.clone().add(
                Math.cos(angle) * dist, 0, Math.sin(angle) * dist);
        // Y is replaced by the top block of the target column plus one, so the killer lands on
        // that column's surface; newLoc is cloned from the vex's location, so the killer also
        // takes the vex's facing.
        newLoc.setY(loc.getWorld().getHighestBlockYAt(newLoc) + 1);

        // Explosión de luz sagrada en la posición del ángel
        loc.getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING,
                loc.clone().add(0, 1, 0), 30, 0.5, 0.5, 0.5, 0.1);
        loc.getWorld().spawnParticle(Particle.END_ROD,
                loc.clone().add(0, 1, 0), 15, 0.4, 0.4, 0.4, 0.08);
        loc.getWorld().playSound(loc, SND_ANGEL_AMBIENT, 1.2f, 2.0f);

        // Teletransportar
        killer.teleport(newLoc);
        // Blindness for 30 ticks, about 1.5 seconds.
        killer.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 30, 0, false, true, true));
        killer.sendMessage(ChatColor.WHITE + "✨ " + ChatColor.ITALIC +
                "El Ángel Menor te envuelve en su sacrificio divino...");
    }

    // === PALADÍN CELESTIAL (VINDICATOR): Ataque de Choque Luminoso ===
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onVindicatorAttack(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Vindicator)) return;
        if (!isLightMob(event.getDamager())) return;
        if (!(event.getEntity() instanceof Player)) return;

        Player p = (Player) event.getEntity();
        // Each qualifying hit rolls nextFloat below 0.3, about a 30% chance; the paladin sound
        // after the roll plays on every hit either way.
        Vindicator vindicator = (Vindicator) event.getDamager();

        // 30% probabilidad de proc del "Golpe Radial" en cada golpe
        if (random.nextFloat() < 0.3f) {
            // Aplicar knockback + marcado
            Vector knockback = p.getLocation()
                    .subtract(vindicator.getLocation()).toVector()
                    .normalize().multiply(1.5);
            // Y is overwritten after normalising, so only a level hit keeps the full 1.5
            // horizontal push; if the player stands higher, part of that 1.5 went into the
            // discarded Y and the sideways push shrinks.
            knockback.setY(0.5);
            p.setVelocity(knockback);

            // The same 3-second level-I glowing as the celestial bolt.
            p.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 60, 0, false, true, true));

            // Efecto de chispas en el punto de impacto
            p.getWorld().spawnParticle(Particle.FLASH,
                    p.getLocation().add(0, 1, 0), 2, 0.2, 0.2, 0.2, 0.0);
            p.getWorld().spawnParticle(Particle.ELECTRIC_SPARK,
                    p.getLocation().add(0, 1, 0), 15, 0.5, 0.5, 0.5, 0.1);
            p.getWorld().playSound(p.getLocation(),
                    Sound.ENTITY_LIGHTNING_BOLT_IMPACT, 0.6f, 1.8f);

            p.sendMessage(ChatColor.GOLD + "🔱 " + ChatColor.ITALIC +
                    "El Golpe Radial del Vindicador te marca con luz sagrada!");
        }

        // Sonido del Paladín en cada golpe
        vindicator.getWorld().playSound(vindicator.getLocation(),
                SND_CELESTIAL_HURT, 0.8f, 1.4f);
    }

    // === SOLDADO VIGIL (PILLAGER ranged): Dispara flechas con efecto de luz ===
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPillagerShoot(ProjectileLaunchEvent event) {
        // MONITOR priority with ignoreCancelled makes this cosmetic handler run after all other
        // priorities and only for launches no one cancelled.
        if (!(event.getEntity() instanceof Arrow)) return;
        if (!(event.getEntity().getShooter() instanceof Pillager)) return;

        Pillager pillager = (Pillager) event.getEntity().getShooter();
        if (!isLightMob(pillager)) return;

        // Efecto de disparo de luz
        pillager.getWorld().playSound(pillager.getLocation(),
                Sound.ENTITY_EVOKER_PREPARE_SUMMON, 0.7f, 1.6f);

        // Partículas en la flecha al ser lanzada
        event.getEntity().getWorld().spawnParticle(Particle.END_ROD,
                event.getEntity().getLocation(), 5, 0.1, 0.1, 0.1, 0.02);
    }

    private boolean isLightMob(Entity entity) {
        // Non-living entities such as projectiles always count as not light.
        if (!(entity instanceof LivingEntity)) return false;
        return ((LivingEntity) entity).getPersistentDataContainer()
                .has(lightMobKey, PersistentDataType.STRING);
    }
}
