/*
 * Gives set bonuses to players whose four worn armor pieces carry matching plugin item ids when
 * they damage a living entity. A full shadow set heals the attacker by a tenth of the hit's final
 * damage, and a full celestial set has a 15% chance to set the victim burning. Each slot holds one
 * item, so at most one full set can match at a time.
 */
package com.valdanix.dimensions.listeners;

import com.valdanix.dimensions.ShadowLightDimensions;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class ArmorEffectsListener implements Listener {

    private final ShadowLightDimensions plugin;

    public ArmorEffectsListener(ShadowLightDimensions plugin) {
        this.plugin = plugin;
    }

    // Cuando un jugador ataca a una entidad
    @EventHandler(ignoreCancelled = true)
    public void onCombat(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player)) return;
        
        Player attacker = (Player) event.getDamager();
        LivingEntity victim = (event.getEntity() instanceof LivingEntity) ? (LivingEntity) event.getEntity() : null;

        if (victim == null) return;

        // 1. Efecto Set de Sombra: Roba vida al impactar
        if (hasShadowArmorSet(attacker)) {
            // Read at this handler's default priority, so damage changes made by later-priority
            // listeners are not counted.
            double damage = event.getFinalDamage();
            double lifeSteal = damage * 0.10; // Roba 10% del daño como vida
            
            // For 8 final damage the attacker gains 0.8 HP, capped at max health, so an attacker
            // already at full health gains nothing.
            double newHealth = Math.min(attacker.getMaxHealth(), attacker.getHealth() + lifeSteal);
            attacker.setHealth(newHealth);
            attacker.sendMessage(ChatColor.DARK_GRAY + "🧛 Te has alimentado del dolor y has absorbido " + String.format("%.2f", lifeSteal) + " HP.");
        }

        // 2. Efecto Set Celestial: Inflige llamas al atacar
        if (hasCelestialArmorSet(attacker)) {
            // Rolled on every qualifying hit, independent of the damage amount.
            if (Math.random() < 0.15) { // 15% de probabilidad
                victim.setFireTicks(80); // 4 segundos ardiendo
                victim.sendMessage(ChatColor.GOLD + "🔥 ¡Has sido purificado por el Fuego Sagrado Celestial!");
                attacker.sendMessage(ChatColor.YELLOW + "☀️ Tu armadura sagrada ha prendido fuego al enemigo.");
            }
        }
    }

    /**
     * All four slots must match; a single missing or different piece disables the bonus.
     */
    private boolean hasShadowArmorSet(Player player) {
        return isCustomItem(player.getInventory().getHelmet(), "shadow_helmet") &&
               isCustomItem(player.getInventory().getChestplate(), "shadow_chestplate") &&
               isCustomItem(player.getInventory().getLeggings(), "shadow_leggings") &&
               isCustomItem(player.getInventory().getBoots(), "shadow_boots");
    }

    private boolean hasCelestialArmorSet(Player player) {
        return isCustomItem(player.getInventory().getHelmet(), "celestial_helmet") &&
               isCustomItem(player.getInventory().getChestplate(), "celestial_chestplate") &&
               isCustomItem(player.getInventory().getLeggings(), "celestial_leggings") &&
               isCustomItem(player.getInventory().getBoots(), "celestial_boots");
    }

    /**
     * An empty slot, an item without meta, or an item lacking the id yields false, since equals on
     * a null id returns false.
     */
    private boolean isCustomItem(ItemStack item, String tag) {
        if (item == null || !item.hasItemMeta()) return false;
        NamespacedKey key = new NamespacedKey(plugin, "shadowlight_id");
        String id = item.getItemMeta().getPersistentDataContainer().get(key, PersistentDataType.STRING);
        return tag.equals(id);
    }
}
