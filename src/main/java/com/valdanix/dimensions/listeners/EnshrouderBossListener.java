package com.valdanix.dimensions.listeners;

import com.valdanix.dimensions.ShadowLightDimensions;
import com.valdanix.dimensions.mobs.ShadowMobStats;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Warden;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Gestiona la mecánica del jefe El Enshrouder.
 *
 * ══════════════════════════════════════════════════════════════════════════
 *  MECÁNICAS
 * ══════════════════════════════════════════════════════════════════════════
 *
 *  ◆ BOSSBAR PERSONALIZADA
 *      Barra de vida con fases que cambian el color y el texto al cruzar
 *      el 60 % y el 30 % de HP respectivamente.
 *
 *  ◆ FASE 1 — "La Sombra Acecha"  (100 % – 61 % HP)
 *
 *  ◆ FASE 2 — "La Oscuridad Despierta"  (60 % – 31 % HP)
 *      Al cruzar el 60 %: partículas de explosión + invoca 3 Soul Bearers
 *      (Vex) alrededor del jefe.
 *
 *  ◆ FASE 3 — "FURIA ABISAL"  (≤ 30 % HP)
 *      Al cruzar el 30 %: más daño y más velocidad.
 *      La BossBar se vuelve roja. Aviso a los jugadores cercanos.
 *
 *  ◆ NUNCA daña a mobs abisales de ningún tipo.
 *
 *  ◆ NO puede ser dañado por mobs abisales.
 *
 *  ◆ MUERTE: partículas y sonidos + anuncio global.
 * ══════════════════════════════════════════════════════════════════════════
 */
public class EnshrouderBossListener implements Listener {

    private final ShadowLightDimensions plugin;
    private final NamespacedKey abyssalMobKey;

    /** BossBar activa por UUID de El Enshrouder */
    private final Map<UUID, BossBar> activeBossBars = new HashMap<>();
    /** Fase actual por UUID: 1, 2 o 3 */
    private final Map<UUID, Integer> bossPhase      = new HashMap<>();

    // Umbrales de HP para cambio de fase (60 % → fase 2, 30 % → fase 3)
    private static final double MAX_HP = 600.0;
    private static final double PHASE2_THRESHOLD = 0.60;
    private static final double PHASE3_THRESHOLD = 0.30;

    private final Random random = new Random();

    public EnshrouderBossListener(ShadowLightDimensions plugin) {
        this.plugin        = plugin;
        this.abyssalMobKey = new NamespacedKey(plugin, "abyssal_mob");
    }

    // ═════════════════════════════════════════════════════════════════════
    //  1. ACTUALIZACIÓN DE BOSSBAR TRAS CADA DAÑO RECIBIDO
    // ═════════════════════════════════════════════════════════════════════
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEnshrouderDamaged(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof LivingEntity)) return;
        LivingEntity entity = (LivingEntity) event.getEntity();
        if (!isEnshrouder(entity)) return;

        // ── Invulnerabilidad a mobs abisales ──────────────────
        if (event instanceof EntityDamageByEntityEvent byEntity
                && byEntity.getDamager() instanceof LivingEntity damager && !(damager instanceof Player)) {
            if (isAbyssalMob(damager)) {
                event.setCancelled(true);
                return;
            }
        }

        // Actualiza BossBar con el siguiente tick (HP real ya descontado)
        new BukkitRunnable() {
            @Override public void run() {
                if (entity.isDead()) return;
                updateBossBar(entity);
                checkPhaseTransition(entity);
            }
        }.runTaskLater(plugin, 1L);
    }

    // ═════════════════════════════════════════════════════════════════════
    //  2. El Enshrouder NO puede atacar a mobs abisales
    // ═════════════════════════════════════════════════════════════════════
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEnshrouderAttack(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Warden)) return;
        Warden boss = (Warden) event.getDamager();
        if (!isEnshrouder(boss)) return;
        // Cancelar daño a mobs abisales
        if (event.getEntity() instanceof LivingEntity target && isAbyssalMob(target)) {
            event.setCancelled(true);
        }
    }

    // ═════════════════════════════════════════════════════════════════════
    //  3. REGISTRAR LA BOSSBAR
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Engancha la BossBar a un El Enshrouder recién spawneado.
     */
    public void registerEnshrouder(LivingEntity entity) {
        BossBar bar = Bukkit.createBossBar(
                ChatColor.DARK_AQUA.toString() + ChatColor.BOLD
                + "☠ El Enshrouder ☠" + ChatColor.RESET + "  "
                + "[Fase I — La Sombra Acecha]",
                BarColor.BLUE,
                BarStyle.SEGMENTED_20
        );
        bar.setProgress(1.0);
        // Both maps are keyed by UUID and filled together. isActiveEnshrouder and the fase 3
        // particle task rely on the bar entry being present.
        activeBossBars.put(entity.getUniqueId(), bar);
        bossPhase.put(entity.getUniqueId(), 1);

        // Muestra a todos los jugadores cercanos (radio 80)
        entity.getWorld().getNearbyEntities(entity.getLocation(), 80, 80, 80)
              .forEach(e -> { if (e instanceof Player p) bar.addPlayer(p); });

        bar.setVisible(true);
        plugin.getLogger().info("[Enshrouder] BossBar creada para " + entity.getUniqueId());

        // Si el jefe deja el mundo sin morir (se entierra, se descarga o se elimina), su BossBar
        // se retira como en la muerte; tras la muerte la tarea solo se cancela.
        new BukkitRunnable() {
            @Override public void run() {
                if (entity.isValid() && activeBossBars.containsKey(entity.getUniqueId())) return;
                removeBossBar(entity);
                cancel();
            }
        }.runTaskTimer(plugin, 20L, 20L);
    }

    // ═════════════════════════════════════════════════════════════════════
    //  4. MUERTE DE EL ENSHROUDER
    // ═════════════════════════════════════════════════════════════════════
    @EventHandler
    public void onEnshrouderDeath(EntityDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (!isEnshrouder(dead)) return;

        World world = dead.getWorld();
        Location loc = dead.getLocation();

        // ── Efectos de muerte ──────────────────────────────────────────────
        world.spawnParticle(Particle.EXPLOSION, loc, 8, 1.0, 1.0, 1.0, 0);
        world.spawnParticle(Particle.SOUL_FIRE_FLAME, loc.add(0, 1, 0),
                200, 2.0, 2.0, 2.0, 0.08);
        world.playSound(loc, Sound.ENTITY_WARDEN_DEATH, 2f, 0.5f);
        world.playSound(loc, Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);

        // Anuncio global
        Bukkit.broadcastMessage(ChatColor.DARK_AQUA.toString() + ChatColor.BOLD
                + "☠ El Enshrouder ha sido derrotado. La Sombra retrocede... ☠");

        // Limpiar BossBar
        removeBossBar(dead);
    }

    /** Limpia la BossBar y la fase de El Enshrouder. */
    private void removeBossBar(LivingEntity entity) {
        BossBar bar = activeBossBars.remove(entity.getUniqueId());
        if (bar != null) bar.removeAll();
        bossPhase.remove(entity.getUniqueId());
    }

    // ═════════════════════════════════════════════════════════════════════
    //  LÓGICA INTERNA
    // ═════════════════════════════════════════════════════════════════════

    private void checkPhaseTransition(LivingEntity entity) {
        // The fraction is taken against the fixed MAX_HP of 600, not the entity's max-health
        // attribute. For example, 360 HP gives 0.60 (phase 2) and 180 HP gives 0.30 (phase 3).
        double hpFraction = entity.getHealth() / MAX_HP;
        int currentPhase   = bossPhase.getOrDefault(entity.getUniqueId(), 1);

        // Phase 3 is checked first, so one hit that drops the boss from above 60 % to 30 % or less
        // goes straight to phase 3. In that case transitionToPhase2 never runs and no Soul Bearers
        // are summoned.
        if (hpFraction <= PHASE3_THRESHOLD && currentPhase < 3) {
            transitionToPhase3(entity);
        } else if (hpFraction <= PHASE2_THRESHOLD && currentPhase < 2) {
            transitionToPhase2(entity);
        }
    }

    // ── Fase 2: "La Oscuridad Despierta" ──────────────────────────────────────
    private void transitionToPhase2(LivingEntity entity) {
        // The phase is recorded first so that later hits in the same tick range cannot trigger
        // this transition again.
        bossPhase.put(entity.getUniqueId(), 2);
        World world      = entity.getWorld();
        Location loc     = entity.getLocation();

        // Actualizar BossBar
        BossBar bar = activeBossBars.get(entity.getUniqueId());
        if (bar != null) {
            bar.setColor(BarColor.PURPLE);
            bar.setTitle(ChatColor.DARK_PURPLE.toString() + ChatColor.BOLD
                    + "☠ El Enshrouder ☠" + ChatColor.RESET + "  "
                    + "[Fase II — La Oscuridad Despierta]");
        }

        // Notificar jugadores cercanos
        world.getNearbyEntities(loc, 80, 80, 80).forEach(e -> {
            if (e instanceof Player p) {
                p.sendTitle(
                        ChatColor.DARK_PURPLE + "FASE II",
                        ChatColor.LIGHT_PURPLE + "La Oscuridad Despierta",
                        10, 60, 20);
                p.sendMessage(ChatColor.DARK_PURPLE.toString() + ChatColor.BOLD
                        + "El Enshrouder invoca a sus servidores desde el Vacío...");
            }
        });

        // Efecto de explosión
        world.spawnParticle(Particle.EXPLOSION, loc, 5, 1.0, 0.5, 1.0, 0);
        world.spawnParticle(Particle.SOUL, loc.clone().add(0, 3, 0),
                80, 2.0, 1.5, 2.0, 0.05);
        world.playSound(loc, Sound.ENTITY_WARDEN_ROAR, 2f, 0.5f);
        world.playSound(loc, Sound.ENTITY_WARDEN_ANGRY, 1.5f, 0.7f);

        // ── Invocar 3 Soul Bearers (Vex) alrededor de El Enshrouder ──────────
        new BukkitRunnable() {
            @Override
            public void run() {
                for (int i = 0; i < 3; i++) {
                    Location spawnLoc = loc.clone().add(
                            (random.nextDouble() - 0.5) * 6,
                            1,
                            (random.nextDouble() - 0.5) * 6
                    );
                    LivingEntity vex = (LivingEntity) world.spawnEntity(spawnLoc, EntityType.VEX);
                    // Usar los stats del Soul Bearer definidos en ShadowMobStats
                    ShadowMobStats.MobData data = ShadowMobStats.get("soul_bearer");
                    applyMobDataMinimal(vex, data);
                }
                world.playSound(loc, Sound.ENTITY_VEX_CHARGE, 1.5f, 0.6f);
            }
        }.runTaskLater(plugin, 20L); // 1 segundo después de la transición
    }

    // ── Fase 3: "FURIA ABISAL" ────────────────────────────────────────────────
    private void transitionToPhase3(LivingEntity entity) {
        bossPhase.put(entity.getUniqueId(), 3);
        World world  = entity.getWorld();
        Location loc = entity.getLocation();

        // ── Más daño ───────────────────────────────────────────────────────────
        AttributeInstance damageAttr = entity.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE);
        // This sets an absolute base attack damage of 16 regardless of the prior value.
        if (damageAttr != null) damageAttr.setBaseValue(16.0);

        // Actualizar BossBar a rojo
        BossBar bar = activeBossBars.get(entity.getUniqueId());
        if (bar != null) {
            bar.setColor(BarColor.RED);
            bar.setStyle(BarStyle.SOLID);
            bar.setTitle(ChatColor.RED.toString() + ChatColor.BOLD
                    + "☠ El Enshrouder ☠" + ChatColor.RESET + "  "
                    + "[Fase III — FURIA ABISAL]");
        }

        // Aviso de transición de fase a los jugadores cercanos
        world.getNearbyEntities(loc, 80, 80, 80).forEach(e -> {
            if (e instanceof Player p) {
                p.sendTitle(
                        ChatColor.RED.toString() + ChatColor.BOLD + "⚠ FASE III ⚠",
                        ChatColor.DARK_RED + "¡Furia Abisal!",
                        5, 80, 20);
                p.sendMessage(ChatColor.RED.toString() + ChatColor.BOLD
                        + "¡El Enshrouder está en su forma final! ¡Huye o muere!");
                p.playSound(p.getLocation(), Sound.ENTITY_WARDEN_SONIC_BOOM, 1f, 0.7f);
            }
        });

        // Más velocidad + explosión
        AttributeInstance speedAttr = entity.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);
        // The speed is 0.32 × 1.1 = 0.352, which is a fixed base value rather than a multiple of
        // the current speed.
        if (speedAttr != null) speedAttr.setBaseValue(0.32 * 1.1);

        world.spawnParticle(Particle.EXPLOSION, loc, 12, 1.5, 1.0, 1.5, 0);
        world.spawnParticle(Particle.SOUL_FIRE_FLAME, loc.add(0, 4, 0),
                120, 3.0, 2.0, 3.0, 0.10);
        world.playSound(loc, Sound.ENTITY_WARDEN_ROAR, 3f, 0.3f);

        // Partículas continuas de furia mientras esté vivo en Fase 3
        new BukkitRunnable() {
            @Override public void run() {
                // This repeating task has no other stop condition. It ends once the boss dies or
                // its bar entry is removed, at death or when the boss leaves the world. It then
                // runs every 30 ticks, starting immediately.
                if (entity.isDead() || !activeBossBars.containsKey(entity.getUniqueId())) {
                    cancel(); return;
                }
                world.spawnParticle(Particle.SOUL, entity.getLocation().add(0, 2, 0),
                        30, 1.5, 1.5, 1.5, 0.03);
            }
        }.runTaskTimer(plugin, 0L, 30L);
    }

    // ─────────────────────────────────────────────────────────────────────
    //  BossBar update
    // ─────────────────────────────────────────────────────────────────────
    private void updateBossBar(LivingEntity entity) {
        BossBar bar = activeBossBars.get(entity.getUniqueId());
        if (bar == null) return;
        // The value is clamped to [0, 1] because BossBar.setProgress rejects values outside that
        // range. Health above 600 or below 0 would otherwise throw an exception.
        double fraction = Math.max(0.0, Math.min(1.0,
                entity.getHealth() / MAX_HP));
        bar.setProgress(fraction);

        // Añadir jugadores nuevos al rango
        entity.getWorld().getNearbyEntities(entity.getLocation(), 80, 80, 80)
              .forEach(e -> {
                  // The contains check avoids re-adding players already on the bar. Players who
                  // leave the 80-block cube are never removed here; only the death cleanup clears
                  // them.
                  if (e instanceof Player p && !bar.getPlayers().contains(p))
                      bar.addPlayer(p);
              });
    }

    // ─────────────────────────────────────────────────────────────────────
    //  Helpers
    // ─────────────────────────────────────────────────────────────────────
    private boolean isAbyssalMob(Entity entity) {
        if (entity instanceof LivingEntity le) {
            return le.getPersistentDataContainer().has(abyssalMobKey, PersistentDataType.STRING);
        }
        return false;
    }

    private boolean isEnshrouder(LivingEntity entity) {
        String id = entity.getPersistentDataContainer()
                          .get(abyssalMobKey, PersistentDataType.STRING);
        // The constant goes first so that a missing tag, where get returns null, yields false
        // instead of throwing.
        return "enshrouder".equals(id);
    }

    /** Aplica solo los atributos esenciales sin re-registrar al boss */
    private void applyMobDataMinimal(LivingEntity entity, ShadowMobStats.MobData data) {
        entity.setCustomName(data.displayName);
        entity.setCustomNameVisible(true);
        AttributeInstance maxHealth = entity.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        if (maxHealth != null) maxHealth.setBaseValue(data.maxHealth);
        // The max-health attribute is set before health so that setHealth is not rejected for
        // exceeding the old maximum.
        entity.setHealth(data.maxHealth);
        AttributeInstance speed = entity.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);
        if (speed != null) speed.setBaseValue(data.speed);
        AttributeInstance damage = entity.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE);
        if (damage != null) damage.setBaseValue(data.meleeDamage);
        // Tagging summons with the same key makes isAbyssalMob true for them. The boss then cannot
        // damage them and they cannot damage it, while isEnshrouder stays false because the stored
        // id is data.id.
        entity.getPersistentDataContainer().set(abyssalMobKey, PersistentDataType.STRING, data.id);
    }

    public boolean isActiveEnshrouder(LivingEntity entity) {
        return activeBossBars.containsKey(entity.getUniqueId());
    }

    /** Devuelve la fase actual de El Enshrouder (0 si no hay boss activo) */
    public int getEnshrouderPhase(LivingEntity entity) {
        // 0 means the UUID was never registered or has died. Registered bosses report 1 to 3.
        return bossPhase.getOrDefault(entity.getUniqueId(), 0);
    }
}
