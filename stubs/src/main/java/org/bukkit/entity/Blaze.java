// Stand-in for the Bukkit API, written from the calls of ShadowLightDimensions (not Bukkit's code).
package org.bukkit.entity;

public class Blaze extends LivingEntity {
}
