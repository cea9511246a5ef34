// Stand-in for the Bukkit API, written from the calls of ShadowLightDimensions (not Bukkit's code).
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public abstract class LivingEntity extends Entity implements ProjectileSource {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    protected EntityEquipment equipment = new EntityEquipment();
    private double health = -1;
    private boolean dead;
    private Entity lastDamager;
    private Player killer;

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a,
                a == Attribute.GENERIC_MAX_HEALTH ? type.getMaxHealth() : a.getDefaultValue()));
    }

    public double getMaxHealth() {
        return getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
    }

    public double getHealth() {
        if (health < 0 || health > getMaxHealth()) {
            health = getMaxHealth();
        }
        return health;
    }

    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) {
            throw new IllegalArgumentException("Health value (" + health + ") must be between 0 and " + getMaxHealth());
        }
        this.health = health;
        if (health == 0) {
            die();
        }
    }

    public void damage(double amount) {
        damage(amount, null);
    }

    /** Fires EntityDamageByEntityEvent for a source, else EntityDamageEvent; the event's damage is applied unless cancelled. */
    public void damage(double amount, Entity source) {
        if (isDead()) {
            return;
        }
        EntityDamageEvent event = source != null ? new EntityDamageByEntityEvent(source, this, amount)
                : new EntityDamageEvent(this, amount);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        if (source != null) {
            lastDamager = source;
        }
        // Hits land in full one after another here, with no invulnerability ticks as in Bukkit
        // after an entity is hurt.
        setHealth(Math.max(0, getHealth() - event.getDamage()));
    }

    private void die() {
        dead = true;
        if (lastDamager instanceof Player player) {
            killer = player;
        } else if (lastDamager instanceof Projectile projectile && projectile.getShooter() instanceof Player player) {
            killer = player;
        }
        // The drops list starts empty, unlike Bukkit, whose death event lists the loot and
        // equipment the entity drops.
        List<ItemStack> drops = new ArrayList<>();
        Bukkit.getPluginManager().callEvent(new EntityDeathEvent(this, drops));
        if (!(this instanceof Player)) {
            getWorld().removeEntity(this);
        }
    }

    @Override
    public boolean isDead() {
        return dead || super.isDead();
    }

    public Player getKiller() {
        return killer;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        // Effects are only stored and never expire or act, while Bukkit counts down each one and
        // applies it.
        effects.put(effect.getType(), effect);
        return true;
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }
}
