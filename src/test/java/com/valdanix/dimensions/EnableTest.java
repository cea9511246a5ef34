package com.valdanix.dimensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class EnableTest {

    @Test
    void enablesThroughTheHostAndAnswersInfo() throws Exception {
        ShadowLightDimensions plugin = TestServer.plugin();
        World shadow = plugin.getDimensionManager().getShadowWorld();
        World light = plugin.getDimensionManager().getLightWorld();
        assertNotNull(shadow);
        assertNotNull(light);

        Player admin = TestServer.join(true);
        TestServer.host().command(admin, "/adminplugin info");
        assertTrue(admin.getMessages().stream().map(ChatColor::stripColor).anyMatch(m -> m.equals("Version: 1.0.0")));
        assertTrue(admin.getMessages().stream().map(ChatColor::stripColor).anyMatch(m -> m.equals("Mundo Sombra: shadow_dimension")));
        assertEquals(1000, shadow.getWorldBorder().getSize());
    }
}
