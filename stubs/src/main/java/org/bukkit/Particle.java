// Stand-in for the Bukkit API, written from the calls of ShadowLightDimensions (not Bukkit's code).
package org.bukkit;

/** The stand-in renders nothing: particles are only names. */
public enum Particle {
    CLOUD, CRIT, ELECTRIC_SPARK, ENCHANTED_HIT, END_ROD, EXPLOSION, FLASH, HEART, SCULK_CHARGE_POP, SCULK_SOUL,
    SOUL, SOUL_FIRE_FLAME, TOTEM_OF_UNDYING
}
