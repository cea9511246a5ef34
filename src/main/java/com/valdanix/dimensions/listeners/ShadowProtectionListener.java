/*
 * Cancels block breaks and placements in the Ancient Megacity area of the Shadow world and tells
 * the player why in red. Both handlers share one check that needs three things at once: the block
 * is in the Shadow world, its x and z fall inside the city according to AncientMegacityGenerator,
 * and the player lacks shadowlight.admin.
 */
package com.valdanix.dimensions.listeners;

import com.valdanix.dimensions.ShadowLightDimensions;
import com.valdanix.dimensions.managers.AncientMegacityGenerator;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Protege la Megaciudad Antigua del Reino de Sombra: solo los administradores pueden romper o
 * colocar bloques dentro de ella.
 */
public class ShadowProtectionListener implements Listener {

    private final ShadowLightDimensions plugin;

    public ShadowProtectionListener(ShadowLightDimensions plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (!isProtected(event.getBlock(), event.getPlayer())) return;
        event.setCancelled(true);
        event.getPlayer().sendMessage(ChatColor.RED + "No puedes romper bloques en la Megaciudad Antigua.");
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        if (!isProtected(event.getBlock(), event.getPlayer())) return;
        event.setCancelled(true);
        event.getPlayer().sendMessage(ChatColor.RED + "No puedes colocar bloques en la Megaciudad Antigua.");
    }

    /**
     * Only x and z are passed, so the protected area covers every height of the city's footprint.
     * An admin, or any block in another world, passes through untouched.
     */
    private boolean isProtected(Block block, Player player) {
        return plugin.getDimensionManager().isShadowWorld(block.getWorld())
            && AncientMegacityGenerator.isInsideAncientMegacity(block.getX(), block.getZ())
            && !player.hasPermission("shadowlight.admin");
    }
}
