// Stand-in for the Bukkit API, written from the calls of ShadowLightDimensions (not Bukkit's code).
package org.bukkit.entity;

/** Each type with the class the stand-in makes for it and its base maximum health. */
public enum EntityType {
    PLAYER(Player.class, 20), SPIDER(Spider.class, 16), CAVE_SPIDER(CaveSpider.class, 12), WARDEN(Warden.class, 500),
    VEX(Vex.class, 14), RAVAGER(Ravager.class, 100), PILLAGER(Pillager.class, 24), VINDICATOR(Vindicator.class, 24),
    BLAZE(Blaze.class, 20), PHANTOM(Phantom.class, 20), SNOWBALL(Snowball.class, 0), ARROW(Arrow.class, 0),
    SMALL_FIREBALL(SmallFireball.class, 0), FIREBALL(LargeFireball.class, 0);

    private final Class<? extends Entity> entityClass;
    private final double maxHealth;

    EntityType(Class<? extends Entity> entityClass, double maxHealth) {
        this.entityClass = entityClass;
        this.maxHealth = maxHealth;
    }

    public Class<? extends Entity> getEntityClass() {
        return entityClass;
    }

    public boolean isAlive() {
        return LivingEntity.class.isAssignableFrom(entityClass);
    }

    double getMaxHealth() {
        return maxHealth;
    }

    /** Stand-in glue for World.spawnEntity: a new entity of this type, not yet in a world. */
    public Entity create() {
        try {
            Entity entity = entityClass.getDeclaredConstructor().newInstance();
            entity.type = this;
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No se puede crear " + this, e);
        }
    }
}
