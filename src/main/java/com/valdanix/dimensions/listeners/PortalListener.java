package com.valdanix.dimensions.listeners;

import com.valdanix.dimensions.ShadowLightDimensions;
import com.valdanix.dimensions.managers.DimensionManager;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

/**
 * Portales de objeto: clic derecho con una Moneda de Sombra o un Fragmento de Luz en la mano
 * principal gasta uno y lleva al jugador a la dimensión correspondiente.
 */
public class PortalListener implements Listener {

    /**
     * Held for the whole listener lifetime; the dimension manager is looked up on each click, not
     * cached here.
     */
    private final ShadowLightDimensions plugin;

    public PortalListener(ShadowLightDimensions plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPortalItemUse(PlayerInteractEvent event) {
        // Left clicks and physical actions such as pressure plates pass through untouched.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        // The event also fires for the off hand; only the main hand activates a portal.
        if (event.getHand() != EquipmentSlot.HAND) return;

        ItemStack item = event.getItem();
        if (item == null || !item.hasItemMeta()) return;
        // Same key that ItemManager writes on every custom item.
        NamespacedKey key = new NamespacedKey(plugin, "shadowlight_id");
        String id = item.getItemMeta().getPersistentDataContainer().get(key, PersistentDataType.STRING);

        Player player = event.getPlayer();
        DimensionManager dimensionManager = plugin.getDimensionManager();
        String dimensionKey;
        if ("shadow_coin".equals(id)) {
            // Already in the Shadow world: returning before the cancel leaves the click to vanilla
            // and the coin unspent.
            if (dimensionManager.isShadowWorld(player.getWorld())) return;
            dimensionKey = "sombra";
        } else if ("light_shard".equals(id)) {
            if (dimensionManager.isLightWorld(player.getWorld())) return;
            dimensionKey = "luz";
        } else {
            return;
        }

        // Cancelling stops the item's own right-click use.
        event.setCancelled(true);
        // Se consume uno de los objetos que el jugador sostiene.
        item.setAmount(item.getAmount() - 1);
        // The item is spent before the teleport is started.
        dimensionManager.teleportToDimension(player, dimensionKey);
    }
}
