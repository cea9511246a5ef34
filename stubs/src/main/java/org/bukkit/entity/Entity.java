// Stand-in for the Bukkit API, written from the calls of ShadowLightDimensions (not Bukkit's code).
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

public abstract class Entity implements CommandSender {
    private final UUID uniqueId = UUID.randomUUID();
    private final PersistentDataContainer dataContainer = new PersistentDataContainer();
    EntityType type;
    private Location location;
    private boolean removed;
    private String customName;
    private boolean customNameVisible;
    private Vector velocity = new Vector(0, 0, 0);
    private int fireTicks;

    public EntityType getType() {
        return type;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** Moves the entity, into another world when the location is elsewhere. */
    public boolean teleport(Location target) {
        if (location == null || location.getWorld() != target.getWorld()) {
            if (location != null) {
                location.getWorld().removeEntity(this);
            }
            target.getWorld().addEntity(this);
        }
        location = target.clone();
        // Always true in this stub, which fires no teleport event, whereas Bukkit's teleport can
        // return false, such as for a dead entity or one carrying passengers.
        return true;
    }

    /** Other living or flying entities of the same world within the box around this one. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>(getWorld().getNearbyEntities(location, x, y, z));
        nearby.remove(this);
        return nearby;
    }

    public boolean isDead() {
        return removed;
    }

    public boolean isValid() {
        return !isDead() && getWorld().isLoaded();
    }

    public void remove() {
        removed = true;
        getWorld().removeEntity(this);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return dataContainer;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String name) {
        this.customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    public int getFireTicks() {
        return fireTicks;
    }

    public void setFireTicks(int ticks) {
        this.fireTicks = ticks;
    }

    @Override
    public String getName() {
        return customName != null ? customName : type.name().toLowerCase();
    }

    /** Only players read messages. */
    @Override
    public void sendMessage(String message) {
    }

    @Override
    public boolean hasPermission(String permission) {
        return isOp();
    }

    @Override
    public boolean isOp() {
        return false;
    }
}
