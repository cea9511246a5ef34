/*
 * Exercises the special attacks of mobs carrying the "light_mob" tag. Events are dispatched
 * through the plugin manager so the plugin's listeners react at once, and scheduled effects are
 * checked only after advancing the server with TestServer.host().tick. Each test puts a tagged mob
 * beside an untagged or otherwise ineligible case, so an effect can only be credited to the tag.
 */
package com.valdanix.dimensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Blaze;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.SmallFireball;
import org.bukkit.entity.Snowball;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class LightMobsTest {

    /**
     * When light is true, stores the lower-case type name under the plugin's "light_mob" key, the
     * same value the light spawner test in MobsTest expects on naturally spawned light mobs. The
     * cast is unchecked, so a T that does not match the spawned type fails at the caller's
     * assignment.
     */
    private static <T extends LivingEntity> T mob(Location at, EntityType type, boolean light) throws Exception {
        @SuppressWarnings("unchecked")
        T mob = (T) at.getWorld().spawnEntity(at, type);
        if (light) {
            mob.getPersistentDataContainer().set(new NamespacedKey(TestServer.plugin(), "light_mob"),
                    PersistentDataType.STRING, type.name().toLowerCase());
        }
        return mob;
    }

    /**
     * Builds and dispatches the launch event by hand, with the blaze as shooter, and returns it so
     * the caller can read whether a listener cancelled it.
     */
    private static ProjectileLaunchEvent shoot(Blaze blaze) {
        SmallFireball fireball = blaze.getWorld().spawn(blaze.getLocation(), SmallFireball.class);
        fireball.setShooter(blaze);
        ProjectileLaunchEvent launch = new ProjectileLaunchEvent(fireball);
        Bukkit.getPluginManager().callEvent(launch);
        return launch;
    }

    /**
     * The shooter is compared by reference, so only snowballs fired by this exact blaze count.
     */
    private static List<Snowball> boltsOf(Blaze blaze) {
        return blaze.getWorld().getEntities().stream().filter(e -> e instanceof Snowball s && s.getShooter() == blaze)
                .map(e -> (Snowball) e).toList();
    }

    /**
     * Requires exact equality after stripping colours, unlike the substring match used in
     * MobsTest.
     */
    private static boolean said(Player player, String text) {
        return player.getMessages().stream().map(ChatColor::stripColor).anyMatch(text::equals);
    }

    /**
     * The bolt must target the nearer player. That player is 6 and 4 blocks away on X and Z, about
     * 7.2 blocks, while the other is 18 and 16 away, about 24.1.
     */
    @Test
    void lightBlazeFireballBecomesABoltAtTheNearestPlayerWhichHitsForSixAndGlowing() throws Exception {
        Player farther = TestServer.join(false);
        Player player = TestServer.join(false);
        Location spot = player.getLocation();
        farther.teleport(spot.clone().add(-12, 0, -12));
        Blaze blaze = mob(spot.clone().add(6, 0, 4), EntityType.BLAZE, true);

        assertTrue(shoot(blaze).isCancelled());
        // The bolt is not spawned during the launch event; it only exists after the next tick.
        assertTrue(boltsOf(blaze).isEmpty());
        TestServer.host().tick(1);
        List<Snowball> bolts = boltsOf(blaze);
        assertEquals(1, bolts.size());
        Snowball bolt = bolts.get(0);
        assertTrue(bolt.getPersistentDataContainer()
                .has(new NamespacedKey(TestServer.plugin(), "celestial_bolt"), PersistentDataType.STRING));
        // Unit vector toward one block above the player's feet. With a speed of 1.4, a dot product
        // of exactly 1.4 means the velocity points straight along it.
        Vector toPlayer = player.getLocation().add(0, 1, 0).subtract(bolt.getLocation()).toVector().normalize();
        Vector velocity = bolt.getVelocity();
        assertEquals(1.4, velocity.length(), 1e-9);
        assertEquals(1.4, velocity.getX() * toPlayer.getX() + velocity.getY() * toPlayer.getY()
                + velocity.getZ() * toPlayer.getZ(), 1e-9);

        // A hit by the tagged bolt deals 6, taking a fresh player from 20 to 14.
        Bukkit.getPluginManager().callEvent(new ProjectileHitEvent(bolt, player, null));
        assertEquals(14.0, player.getHealth(), 1e-9);
        assertTrue(player.hasPotionEffect(PotionEffectType.GLOWING));
        assertTrue(said(player, "⚡ El Rayo Celestial del Guardián Sagrado te alcanza!"));

        // An untagged snowball from the same blaze must do nothing, so health stays at 14.
        Snowball plain = player.getWorld().spawn(spot, Snowball.class);
        plain.setShooter(blaze);
        Bukkit.getPluginManager().callEvent(new ProjectileHitEvent(plain, player, null));
        assertEquals(14.0, player.getHealth(), 1e-9);
    }

    /**
     * The untagged blaze's launch is left alone. Both tagged launches are cancelled even though no
     * bolt follows: one blaze is 15 blocks above the only player, and the other is removed before
     * the tick.
     */
    @Test
    void noBoltFromAnUntaggedBlazeNorWithoutAPlayerInRangeNorFromABlazeDeadBeforeTheTick() throws Exception {
        Player player = TestServer.join(false);
        Location spot = player.getLocation();
        Blaze plain = mob(spot.clone().add(5, 0, 0), EntityType.BLAZE, false);
        Blaze high = mob(spot.clone().add(0, 15, 0), EntityType.BLAZE, true);
        Blaze dying = mob(spot.clone().add(-5, 0, 0), EntityType.BLAZE, true);

        assertFalse(shoot(plain).isCancelled());
        assertTrue(shoot(high).isCancelled());
        assertTrue(shoot(dying).isCancelled());
        dying.remove();
        TestServer.host().tick(2);
        assertTrue(boltsOf(plain).isEmpty());
        assertTrue(boltsOf(high).isEmpty());
        assertTrue(boltsOf(dying).isEmpty());
    }

    /**
     * The untagged phantom hits first, so any levitation seen afterwards can only come from the
     * tagged one.
     */
    @Test
    void lightPhantomHitLevitatesThePlayerAndAnUntaggedOneDoesNot() throws Exception {
        Player player = TestServer.join(false);
        LivingEntity plain = mob(player.getLocation().add(2, 1, 0), EntityType.PHANTOM, false);
        player.damage(1, plain);
        assertFalse(player.hasPotionEffect(PotionEffectType.LEVITATION));

        LivingEntity phantom = mob(player.getLocation().add(2, 1, 0), EntityType.PHANTOM, true);
        player.damage(1, phantom);
        assertNotNull(player.getPotionEffect(PotionEffectType.LEVITATION));
        assertEquals(25, player.getPotionEffect(PotionEffectType.LEVITATION).getDuration());
        assertTrue(said(player, "🌀 El Manto de Viento del Arcángel te eleva!"));
    }

    /**
     * A tagged vex that dies without a killer must leave the player in place. When the player
     * kills it, he is thrown 5 to 8 blocks horizontally from where it died, stays in the same
     * world, lands one block above the highest block there, and is blinded.
     */
    @Test
    void lightVexKilledByAPlayerThrowsTheKillerFiveToEightBlocksAndBlindsHim() throws Exception {
        Player player = TestServer.join(false);
        Location start = player.getLocation();
        LivingEntity unclaimed = mob(start.clone().add(2, 0, 0), EntityType.VEX, true);
        unclaimed.damage(100);
        assertTrue(unclaimed.isDead());
        assertEquals(start, player.getLocation());

        LivingEntity vex = mob(start.clone().add(2, 0, 1), EntityType.VEX, true);
        Location death = vex.getLocation();
        vex.damage(100, player);
        assertTrue(vex.isDead());
        Location now = player.getLocation();
        assertSame(death.getWorld(), now.getWorld());
        double horizontal = Math.hypot(now.getX() - death.getX(), now.getZ() - death.getZ());
        assertTrue(horizontal >= 5 - 1e-9 && horizontal <= 8 + 1e-9, "moved " + horizontal);
        assertEquals(now.getWorld().getHighestBlockYAt(now) + 1, now.getY(), 1e-9);
        assertTrue(player.hasPotionEffect(PotionEffectType.BLINDNESS));
    }

    /**
     * The mark is random, so up to 200 hits of 0.01 damage are dealt until glowing appears. Each
     * miss must leave velocity at zero. The marking hit sets (1.5, 0.5, 0), pushing the player
     * along +X, away from the vindicator placed 3 blocks toward -X.
     */
    @Test
    void lightVindicatorHitSometimesKnocksBackAndMarks() throws Exception {
        Player player = TestServer.join(false);
        LivingEntity vindicator = mob(player.getLocation().add(-3, 0, 0), EntityType.VINDICATOR, true);
        for (int i = 0; i < 200 && !player.hasPotionEffect(PotionEffectType.GLOWING); i++) {
            assertEquals(0, player.getVelocity().length(), 1e-9);
            player.damage(0.01, vindicator);
        }
        assertTrue(player.hasPotionEffect(PotionEffectType.GLOWING));
        Vector knockback = player.getVelocity();
        assertEquals(1.5, knockback.getX(), 1e-9);
        assertEquals(0.5, knockback.getY(), 1e-9);
        assertEquals(0.0, knockback.getZ(), 1e-9);
        assertTrue(said(player, "🔱 El Golpe Radial del Vindicador te marca con luz sagrada!"));
    }
}
