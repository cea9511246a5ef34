package com.valdanix.dimensions.listeners;

import com.valdanix.dimensions.ShadowLightDimensions;
import com.valdanix.dimensions.managers.AncientMegacityGenerator;

import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerLoadEvent;
import org.bukkit.event.world.WorldLoadEvent;

/**
 * Construye la Megaciudad Antigua en el centro (0,0) del Reino de Sombra.
 */
public class StructureLoadListener implements Listener {

    private final ShadowLightDimensions plugin;

    public StructureLoadListener(ShadowLightDimensions plugin) {
        this.plugin = plugin;
    }

    /**
     * The Shadow world built during enable is loaded before this listener is registered, so its
     * city is built once the server has finished loading.
     */
    @EventHandler
    public void onServerLoad(ServerLoadEvent event) {
        World world = plugin.getDimensionManager().getShadowWorld();
        // With no Shadow world there is no city to build.
        if (world == null) return;
        buildMegacity(world);
    }

    /**
     * Catches the Shadow world rebuilt by /dimension reload.
     */
    @EventHandler
    public void onWorldLoad(WorldLoadEvent event) {
        if (!plugin.getDimensionManager().isShadowWorld(event.getWorld())) return;
        // This may run alongside onServerLoad for the same world. Each Shadow world load rebuilds
        // the city in full.
        buildMegacity(event.getWorld());
    }

    private void buildMegacity(World world) {
        // Centred on 0,0, the same origin as the spawn room and the world border.
        AncientMegacityGenerator.generateAncientMegacity(world, 0, 0);
        plugin.getLogger().info("Megaciudad Antigua generada en el centro de la dimensión: " + world.getName());
    }
}
