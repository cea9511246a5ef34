/*
 * Drives an admin-spawned enshrouder through its whole fight on the shared test server. Damage is
 * dealt, then ticks are run so the plugin's tick work can react. The test follows the boss bar's
 * colour, progress and title, the phase titles, the soul bearers summoned after phase II, damage
 * between the boss and its bearers, the phase III attribute boosts, and the bar's removal when the
 * boss dies or is removed.
 */
package com.valdanix.dimensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class BossTest {

    @Test
    void enshrouderChangesPhaseAt60And30PercentSummonsSoulBearersAndIsAnnouncedOnDeath() throws Exception {
        Player player = TestServer.join(true);
        LivingEntity boss = MobsTest.adminSpawn(player, "enshrouder");
        BossBar bar = player.getBossBars().get(0);
        assertEquals(BarColor.BLUE, bar.getColor());

        // The boss is at 50% after this hit, but the bar stays blue until a tick passes. A bar
        // reading 0.5 after 300 damage puts maximum health at 600.
        boss.damage(300, player);
        assertEquals(BarColor.BLUE, bar.getColor());
        Set<Entity> before = new HashSet<>(player.getWorld().getEntities());
        TestServer.host().tick(1);
        assertEquals(0.5, bar.getProgress());
        assertEquals(BarColor.PURPLE, bar.getColor());
        assertTrue(ChatColor.stripColor(bar.getTitle()).contains("Fase II"));
        assertEquals(List.of("FASE II"), player.getTitles().stream().map(ChatColor::stripColor).toList());
        // The bearers come 20 ticks after the phase change was seen. With 20 ticks run in all,
        // none exist yet; on the 21st there are three.
        TestServer.host().tick(19);
        assertEquals(List.of(), MobsTest.added(player.getWorld(), before));
        TestServer.host().tick(1);
        List<LivingEntity> bearers = MobsTest.added(player.getWorld(), before);
        assertEquals(3, bearers.size());
        for (LivingEntity bearer : bearers) {
            assertEquals(EntityType.VEX, bearer.getType());
            assertEquals("soul_bearer", MobsTest.tag(bearer, "abyssal_mob"));
            assertEquals(12.0, bearer.getHealth());
            Location offset = bearer.getLocation().subtract(boss.getLocation());
            assertTrue(Math.abs(offset.getX()) <= 3 && Math.abs(offset.getZ()) <= 3, offset.toVector().toString());
            // Each bearer spawns exactly one block above the boss and within 3 blocks on x and z.
            assertEquals(1, offset.getY(), 1e-9);
        }

        // Damage between the boss and its own bearers is ignored in both directions, so health
        // stays at 300 and 12.
        boss.damage(50, bearers.get(0));
        bearers.get(0).damage(5, boss);
        assertEquals(300.0, boss.getHealth());
        assertEquals(12.0, bearers.get(0).getHealth());

        // 300 - 119 = 181 is still above 30% of 600 (180), so the bar stays purple. The next 31
        // damage brings it to 150, which is 25% and enters phase III.
        boss.damage(119, player);
        TestServer.host().tick(1);
        assertEquals(BarColor.PURPLE, bar.getColor());
        boss.damage(31, player);
        TestServer.host().tick(1);
        assertEquals(BarColor.RED, bar.getColor());
        assertTrue(ChatColor.stripColor(bar.getTitle()).contains("Fase III"));
        assertEquals("⚠ FASE III ⚠", ChatColor.stripColor(player.getTitles().get(1)));
        assertEquals(16.0, boss.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).getValue());
        assertEquals(0.352, boss.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getValue(), 1e-9);

        // The boss dies at once. The defeat announcement and the bar's removal are checked with no
        // tick in between.
        boss.damage(1000, player);
        assertTrue(MobsTest.saw(player, "☠ El Enshrouder ha sido derrotado. La Sombra retrocede... ☠"));
        assertFalse(player.getBossBars().contains(bar));
        assertEquals(List.of(), bar.getPlayers());

        // Un jefe que deja el mundo sin morir también retira su barra.
        LivingEntity burrowed = MobsTest.adminSpawn(player, "enshrouder");
        BossBar second = player.getBossBars().get(0);
        burrowed.remove();
        TestServer.host().tick(20);
        assertFalse(player.getBossBars().contains(second));
        assertEquals(List.of(), second.getPlayers());
    }
}
