package com.valdanix.dimensions.listeners;

import com.valdanix.dimensions.ShadowLightDimensions;

import java.util.HexFormat;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Envía el resource pack del plugin a cada jugador que se conecta.
 */
public class ResourcePackListener implements Listener {

    private final ShadowLightDimensions plugin;
    private final String url;
    private final byte[] hash;

    /**
     * @param hash SHA-1 del ZIP en 40 caracteres hexadecimales, tal como lo calcula
     *             ResourcePackManager; se convierte una sola vez en sus 20 bytes.
     */
    public ResourcePackListener(ShadowLightDimensions plugin, String url, String hash) {
        this.plugin = plugin;
        this.url = url;
        // 40 hex characters give 20 bytes. An odd length or a non-hex character throws here, so
        // the listener is never built.
        this.hash = HexFormat.of().parseHex(hash);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // The same URL and hash go to every joining player.
        event.getPlayer().setResourcePack(url, hash);
    }
}
