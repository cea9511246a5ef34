/*
 * Tests the plugin's custom mobs: the five abyssal mobs from the admin command or from replaced
 * natural spawns in the shadow world, the renamed natural mobs of the light world, kill drops,
 * per-mob abilities and the two periodic spawners. Expected stats are read from ShadowMobStats
 * rather than repeated, and mobs are recognised by string tags in their persistent data under the
 * plugin's namespace. New mobs are found by taking a snapshot of a world's entities before an
 * action and comparing afterwards, so the checks rely on nothing else appearing in between.
 * Players are sent back to the main world in finally blocks because the server is shared.
 */
package com.valdanix.dimensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import com.valdanix.dimensions.mobs.ShadowMobStats;

class MobsTest {
    /**
     * The five ids, in the order the command's usage and error messages list them.
     */
    private static final String[] IDS = {"screamer", "crabby", "enshrouder", "soul_bearer", "sentinel"};
    /**
     * Kept static so the drop recorder is registered with the plugin manager only once while this
     * class is loaded; a second registration would record each death twice.
     */
    private static Drops drops;

    /**
     * Records each death's drop list by entity UUID. MONITOR handlers run after all other
     * priorities, so the recorded list is the final one after the plugin has changed it. A copy is
     * stored so later changes to the event's list do not alter the record.
     */
    static final class Drops implements Listener {
        final Map<UUID, List<ItemStack>> byEntity = new HashMap<>();

        @EventHandler(priority = EventPriority.MONITOR)
        public void onDeath(EntityDeathEvent event) {
            byEntity.put(event.getEntity().getUniqueId(), new ArrayList<>(event.getDrops()));
        }
    }

    static NamespacedKey key(String name) throws Exception {
        return new NamespacedKey(TestServer.plugin(), name);
    }

    /**
     * Returns null when the tag is absent; the screamer test uses this to tell plain cave spiders
     * from tagged mobs.
     */
    static String tag(Entity entity, String name) throws Exception {
        return entity.getPersistentDataContainer().get(key(name), PersistentDataType.STRING);
    }

    /**
     * Collects living, non-player entities of the world that are not in the snapshot. Membership
     * is decided by the entities' equals and hashCode.
     */
    static List<LivingEntity> added(World world, Set<Entity> before) {
        List<LivingEntity> found = new ArrayList<>();
        for (Entity e : world.getEntities()) {
            if (!before.contains(e) && e instanceof LivingEntity le && !(e instanceof Player)) {
                found.add(le);
            }
        }
        return found;
    }

    /**
     * Runs the spawn command as the player and requires exactly one new living entity in his
     * world, failing with the id as the message otherwise.
     */
    static LivingEntity adminSpawn(Player player, String id) throws Exception {
        Set<Entity> before = new HashSet<>(player.getWorld().getEntities());
        TestServer.host().command(player, "/adminplugin spawn " + id);
        List<LivingEntity> found = added(player.getWorld(), before);
        assertEquals(1, found.size(), id);
        return found.get(0);
    }

    /** Announces a natural spawn as the server does; a cancelled one is taken out again. */
    static boolean announce(Location at, EntityType type) {
        // The entity exists before the event so listeners can inspect it. Because it is removed
        // here when cancelled, the only new entity a later comparison finds is one the plugin
        // added as a replacement.
        LivingEntity entity = (LivingEntity) at.getWorld().spawnEntity(at, type);
        CreatureSpawnEvent event = new CreatureSpawnEvent(entity, SpawnReason.NATURAL);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            entity.remove();
        }
        return event.isCancelled();
    }

    /**
     * Centre of block column (x, z), one above its highest block; for example, (119, 0) gives X
     * 119.5 and Z 0.5.
     */
    static Location surface(World world, int x, int z) {
        return new Location(world, x + 0.5, world.getHighestBlockYAt(x, z) + 1, z + 0.5);
    }

    /**
     * Substring match after stripping colours, so decorations around the text do not matter.
     */
    static boolean saw(Player player, String text) {
        return player.getMessages().stream().map(ChatColor::stripColor).anyMatch(m -> m.contains(text));
    }

    static long count(Player player, String text) {
        return player.getMessages().stream().map(ChatColor::stripColor).filter(m -> m.contains(text)).count();
    }

    /**
     * Keeps the player's current X and fixes Y at 64 and Z at 0.5 in the main world, without
     * reading the terrain.
     */
    static Location home(Player player) {
        return new Location(Bukkit.getWorlds().get(0), player.getLocation().getX(), 64, 0.5);
    }

    /**
     * Each id must appear 2 blocks along +X from the admin, with type, health, speed, melee
     * damage, knockback resistance (1 for a boss, 0 otherwise), name and tag taken from its
     * MobData. Each mob is removed before the next spawn so the comparison sees one new entity.
     * After all five are removed, the admin must still hold exactly one boss bar, titled for the
     * Enshrouder.
     */
    @Test
    void adminSpawnGivesEachMobItsStatsNameAndTag() throws Exception {
        Player admin = TestServer.join(true);
        for (String id : IDS) {
            ShadowMobStats.MobData data = ShadowMobStats.get(id);
            LivingEntity mob = adminSpawn(admin, id);
            assertEquals(admin.getLocation().add(2, 0, 0), mob.getLocation(), id);
            assertEquals(data.baseEntity, mob.getType(), id);
            assertEquals(data.maxHealth, mob.getMaxHealth(), id);
            assertEquals(data.maxHealth, mob.getHealth(), id);
            assertEquals(data.speed, mob.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getValue(), id);
            assertEquals(data.meleeDamage, mob.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).getValue(), id);
            assertEquals(data.isBoss ? 1.0 : 0.0, mob.getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE).getValue(), id);
            assertEquals(data.displayName, mob.getCustomName(), id);
            assertEquals(id, tag(mob, "abyssal_mob"));
            mob.remove();
        }
        assertEquals(1, admin.getBossBars().size());
        assertTrue(ChatColor.stripColor(admin.getBossBars().get(0).getTitle()).startsWith("☠ El Enshrouder ☠"));
    }

    /**
     * An unknown id lists the available mobs, a missing id prints the usage, and a guest without
     * permission gets only the permission message. None of the three may add an entity.
     */
    @Test
    void adminSpawnRefusesUnknownMobsMissingMobAndPlayersWithoutPermission() throws Exception {
        Player admin = TestServer.join(true);
        Player guest = TestServer.join(false);
        Set<Entity> before = new HashSet<>(admin.getWorld().getEntities());

        TestServer.host().command(admin, "/adminplugin spawn zombie");
        assertTrue(saw(admin, "Mob desconocido: zombie"));
        assertTrue(saw(admin, "Mobs disponibles: screamer, crabby, enshrouder, soul_bearer, sentinel"));
        TestServer.host().command(admin, "/adminplugin spawn");
        assertTrue(saw(admin, "Uso: /adminplugin spawn <screamer|crabby|enshrouder|soul_bearer|sentinel>"));
        TestServer.host().command(guest, "/adminplugin spawn crabby");
        assertEquals(List.of("No tienes permiso para usar /adminplugin."),
                guest.getMessages().stream().map(ChatColor::stripColor).toList());
        assertEquals(List.of(), added(admin.getWorld(), before));
    }

    /**
     * The shriek lands on the 60th tick after spawning: nothing at 59, then darkness and slowness
     * at 60, but only for the player within 8 blocks, not the one 11 blocks away. The second half
     * repeats this for a screamer from a natural spawn and then waits for it to produce cave
     * spiders.
     */
    @Test
    void screamersShriekAtPlayersWithin8BlocksFromTheCommandAndFromNaturalSpawns() throws Exception {
        Player near = TestServer.join(true);
        Player far = TestServer.join(false);
        far.teleport(near.getLocation().add(11, 0, 0));
        LivingEntity screamer = adminSpawn(near, "screamer");
        TestServer.host().tick(59);
        assertFalse(near.hasPotionEffect(PotionEffectType.DARKNESS));
        TestServer.host().tick(1);
        assertTrue(near.hasPotionEffect(PotionEffectType.DARKNESS));
        assertTrue(near.hasPotionEffect(PotionEffectType.SLOWNESS));
        assertTrue(saw(near, "El Screamer emite un alarido desgarrador..."));
        assertFalse(far.hasPotionEffect(PotionEffectType.DARKNESS));
        assertFalse(saw(far, "alarido"));
        screamer.remove();

        Player player = TestServer.join(false);
        World shadow = TestServer.plugin().getDimensionManager().getShadowWorld();
        Location spot = surface(shadow, -300, 300);
        // Removes every non-player entity within 16 blocks, so nothing left by earlier tests is
        // mistaken for the screamer or its spiders.
        shadow.getNearbyEntities(spot, 16, 16, 16).stream().filter(e -> !(e instanceof Player)).forEach(Entity::remove);
        try {
            player.teleport(spot.clone().add(3, 0, 0));
            LivingEntity natural = null;
            // The replacement type is random, so up to 200 spider spawns are announced until one
            // yields a screamer. Every other replacement is removed at once so only the screamer
            // stays near the spot.
            for (int i = 0; i < 200 && natural == null; i++) {
                Set<Entity> before = new HashSet<>(shadow.getEntities());
                assertTrue(announce(spot, EntityType.SPIDER));
                // get(0) relies on each announced spider being cancelled and replaced by exactly
                // one new mob.
                LivingEntity replacement = added(shadow, before).get(0);
                if ("screamer".equals(tag(replacement, "abyssal_mob"))) {
                    natural = replacement;
                } else {
                    replacement.remove();
                }
            }
            assertNotNull(natural);
            TestServer.host().tick(60);
            assertTrue(player.hasPotionEffect(PotionEffectType.DARKNESS));
            assertTrue(player.hasPotionEffect(PotionEffectType.SLOWNESS));
            assertTrue(saw(player, "El Screamer emite un alarido desgarrador..."));
            // After each block of 200 ticks, for up to 20 rounds, this looks for untagged cave
            // spiders within 3 blocks horizontally and 400 vertically of the spot. Each one found
            // must be below the surface.
            int spiders = 0;
            for (int i = 0; i < 20 && spiders == 0; i++) {
                TestServer.host().tick(200);
                for (Entity e : shadow.getNearbyEntities(spot, 3, 400, 3)) {
                    if (e.getType() == EntityType.CAVE_SPIDER && tag(e, "abyssal_mob") == null) {
                        assertTrue(e.getLocation().getY() < shadow.getHighestBlockYAt(e.getLocation()),
                                e.getLocation().toString());
                        spiders++;
                    }
                }
            }
            assertTrue(spiders > 0);
            natural.remove();
        } finally {
            player.teleport(home(player));
        }
    }

    /**
     * For each of five natural types, a spawn at x=119 is cancelled with nothing added, while one
     * block farther at x=120 it is cancelled and replaced. The replacement is a non-boss abyssal
     * mob at the same location whose tag, texture tag, health and name match the MobData for its
     * type. Pillager and blaze spawns are simply cancelled.
     */
    @Test
    void shadowNaturalSpawnsAreReplacedByAbyssalMobsOutsideTheCentreAndOthersCancelled() throws Exception {
        World shadow = TestServer.plugin().getDimensionManager().getShadowWorld();
        for (EntityType type : List.of(EntityType.SPIDER, EntityType.CAVE_SPIDER, EntityType.WARDEN,
                EntityType.VEX, EntityType.RAVAGER)) {
            Location centre = surface(shadow, 119, 0);
            // The snapshot is taken before both announcements, so the replacement from x=120 is
            // the only new entity the second comparison can find.
            Set<Entity> before = new HashSet<>(shadow.getEntities());
            assertTrue(announce(centre, type));
            assertEquals(List.of(), added(shadow, before), type + " near the centre");

            Location away = surface(shadow, 120, 0);
            assertTrue(announce(away, type));
            List<LivingEntity> found = added(shadow, before);
            assertEquals(1, found.size(), type.name());
            LivingEntity mob = found.get(0);
            ShadowMobStats.MobData data = ShadowMobStats.getByEntityType(mob.getType());
            assertNotNull(data);
            assertFalse(data.isBoss);
            assertEquals(away, mob.getLocation());
            assertEquals(data.id, tag(mob, "abyssal_mob"));
            assertEquals(data.textureId, tag(mob, "mob_texture_id"));
            assertEquals(data.maxHealth, mob.getHealth());
            assertEquals(data.displayName, mob.getCustomName());
            mob.remove();
        }
        Set<Entity> before = new HashSet<>(shadow.getEntities());
        assertTrue(announce(surface(shadow, 200, 200), EntityType.PILLAGER));
        assertTrue(announce(surface(shadow, 200, 200), EntityType.BLAZE));
        assertEquals(List.of(), added(shadow, before));
    }

    /**
     * Wardens must come only from spawns at x >= 0 and z < 0. Over 300 tries, (0, -150) must yield
     * one, while (-1, -150), (150, 0) and (-150, 150) must not; this puts x=0 inside the quadrant
     * and z=0 outside. Any warden found must be the enshrouder boss, with 600 health and full
     * knockback resistance.
     */
    @Test
    void naturalWardensComeOnlyFromTheQuadrantOfPositiveXAndNegativeZ() throws Exception {
        World shadow = TestServer.plugin().getDimensionManager().getShadowWorld();
        Map<Location, Boolean> spots = new HashMap<>();
        spots.put(surface(shadow, 0, -150), true);
        spots.put(surface(shadow, 150, 0), false);
        spots.put(surface(shadow, -1, -150), false);
        spots.put(surface(shadow, -150, 150), false);
        for (Map.Entry<Location, Boolean> spot : spots.entrySet()) {
            LivingEntity warden = null;
            for (int i = 0; i < 300 && warden == null; i++) {
                Set<Entity> before = new HashSet<>(shadow.getEntities());
                // The result of announce is ignored here; what matters is that each call adds
                // exactly one replacement for get(0).
                announce(spot.getKey(), EntityType.SPIDER);
                LivingEntity mob = added(shadow, before).get(0);
                if (mob.getType() == EntityType.WARDEN) {
                    warden = mob;
                }
                // Every replacement, warden or not, is removed before the next try so the
                // comparison stays at one new entity.
                mob.remove();
            }
            assertEquals(spot.getValue(), warden != null, spot.getKey().toString());
            if (warden != null) {
                assertEquals("enshrouder", tag(warden, "abyssal_mob"));
                assertEquals(600.0, warden.getHealth());
                assertEquals(1.0, warden.getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE).getValue());
            }
        }
    }

    /**
     * Spawns of the five light types at (200.5, 80, 200.5) are kept, not replaced: the same type,
     * a new name (pillager and vindicator share one) and 30 health. A spider or ravager is
     * cancelled without replacement.
     */
    @Test
    void lightNaturalSpawnsOfItsFiveTypesAreRenamedWith30HealthAndOthersCancelled() throws Exception {
        World light = TestServer.plugin().getDimensionManager().getLightWorld();
        Location spot = new Location(light, 200.5, 80, 200.5);
        Map<EntityType, String> names = Map.of(EntityType.PILLAGER, "Paladín Celestial",
                EntityType.VINDICATOR, "Paladín Celestial", EntityType.VEX, "Ángel Menor",
                EntityType.BLAZE, "Guardián Sagrado", EntityType.PHANTOM, "Arcángel Vortex");
        for (Map.Entry<EntityType, String> entry : names.entrySet()) {
            Set<Entity> before = new HashSet<>(light.getEntities());
            assertFalse(announce(spot, entry.getKey()));
            List<LivingEntity> found = added(light, before);
            assertEquals(1, found.size());
            LivingEntity mob = found.get(0);
            assertEquals(entry.getKey(), mob.getType());
            assertEquals(entry.getValue(), ChatColor.stripColor(mob.getCustomName()));
            assertEquals(30.0, mob.getMaxHealth());
            assertEquals(30.0, mob.getHealth());
            mob.remove();
        }
        Set<Entity> before = new HashSet<>(light.getEntities());
        assertTrue(announce(spot, EntityType.SPIDER));
        assertTrue(announce(spot, EntityType.RAVAGER));
        assertEquals(List.of(), added(light, before));
    }

    /**
     * Each player kill in the shadow world must drop only shadow coins, 1 to 3 of them. The loop
     * runs up to 200 kills until all three counts have appeared. A kill with no killer, or one in
     * the main world, must record an empty list rather than null, which would mean the death was
     * never seen. A blaze killed in the light world drops 1 to 3 light shards.
     */
    @Test
    void playerKillsDropShadowCoinsInShadowAndLightShardsInLight() throws Exception {
        if (drops == null) {
            drops = new Drops();
            Bukkit.getPluginManager().registerEvents(drops, TestServer.plugin());
        }
        Player player = TestServer.join(false);
        ShadowLightDimensions plugin = TestServer.plugin();
        World shadow = plugin.getDimensionManager().getShadowWorld();
        World light = plugin.getDimensionManager().getLightWorld();
        try {
            player.teleport(surface(shadow, 5, 5));
            Set<Integer> amounts = new HashSet<>();
            for (int i = 0; i < 200 && amounts.size() < 3; i++) {
                LivingEntity mob = (LivingEntity) shadow.spawnEntity(player.getLocation().add(1, 0, 0), EntityType.SPIDER);
                mob.damage(1000, player);
                List<ItemStack> items = drops.byEntity.get(mob.getUniqueId());
                assertTrue(items.size() >= 1 && items.size() <= 3, items.toString());
                assertTrue(items.stream().allMatch(item -> item.isSimilar(plugin.getItemManager().shadowCoin)));
                amounts.add(items.size());
            }
            assertEquals(Set.of(1, 2, 3), amounts);
            LivingEntity unattributed = (LivingEntity) shadow.spawnEntity(player.getLocation(), EntityType.SPIDER);
            unattributed.damage(1000);
            assertEquals(List.of(), drops.byEntity.get(unattributed.getUniqueId()));

            player.teleport(new Location(light, 300.5, 90, 300.5));
            LivingEntity blaze = (LivingEntity) light.spawnEntity(player.getLocation().add(1, 0, 0), EntityType.BLAZE);
            blaze.damage(1000, player);
            List<ItemStack> shards = drops.byEntity.get(blaze.getUniqueId());
            assertTrue(shards.size() >= 1 && shards.size() <= 3, shards.toString());
            assertTrue(shards.stream().allMatch(item -> item.isSimilar(plugin.getItemManager().lightShard)));
        } finally {
            player.teleport(home(player));
        }
        // By now the finally block has moved the player to the main world, so this kill checks
        // that no coins drop outside the dimensions.
        LivingEntity elsewhere = (LivingEntity) player.getWorld().spawnEntity(player.getLocation(), EntityType.SPIDER);
        elsewhere.damage(1000, player);
        assertEquals(List.of(), drops.byEntity.get(elsewhere.getUniqueId()));
    }

    /**
     * The crabby appears 2 blocks from the player, inside the 2.5-block blinding radius, and the
     * bystander stands 3 blocks from it, outside. The pinch is random, so health is reset to 20
     * before each hit of 4. A plain hit leaves 16; a pinch leaves 11, five more, adds slowness and
     * sends the message exactly once.
     */
    @Test
    void crabbyDeathBlindsPlayersWithin2AndAHalfBlocksAndItsPinchSlowsAndHurts() throws Exception {
        Player player = TestServer.join(true);
        Player bystander = TestServer.join(false);
        LivingEntity crabby = adminSpawn(player, "crabby");
        bystander.teleport(crabby.getLocation().add(3, 0, 0));
        crabby.damage(1000, player);
        assertTrue(player.hasPotionEffect(PotionEffectType.BLINDNESS));
        assertTrue(player.hasPotionEffect(PotionEffectType.DARKNESS));
        assertTrue(saw(player, "La explosion del Crabby te ciega momentaneamente."));
        assertFalse(bystander.hasPotionEffect(PotionEffectType.BLINDNESS));

        Player victim = TestServer.join(true);
        LivingEntity pincher = adminSpawn(victim, "crabby");
        boolean pinched = false;
        for (int i = 0; i < 200 && !pinched; i++) {
            victim.setHealth(20);
            victim.damage(4, pincher);
            pinched = victim.hasPotionEffect(PotionEffectType.SLOWNESS);
            assertEquals(pinched ? 11.0 : 16.0, victim.getHealth());
            assertEquals(pinched ? 1 : 0, count(victim, "El Crabby te ha pinzado con ambas pinzas!"));
        }
        assertTrue(pinched);
    }

    /**
     * A 2-damage hit leaves the player at 18 and weakened. The Enshrouder is not healed during the
     * event but on the next tick, from 590 to 592. From 599 the heal stops at the 600 maximum.
     * Each hit sends one message, so there are two in total.
     */
    @Test
    void soulBearerHitsWeakenThePlayerAndHealAnEnshrouderNextTick() throws Exception {
        Player player = TestServer.join(true);
        LivingEntity boss = adminSpawn(player, "enshrouder");
        LivingEntity bearer = adminSpawn(player, "soul_bearer");
        boss.setHealth(590);
        player.damage(2, bearer);
        assertTrue(player.hasPotionEffect(PotionEffectType.WEAKNESS));
        assertEquals(18.0, player.getHealth());
        assertEquals(590.0, boss.getHealth());
        TestServer.host().tick(1);
        assertEquals(592.0, boss.getHealth());

        boss.setHealth(599);
        player.damage(2, bearer);
        TestServer.host().tick(1);
        assertEquals(600.0, boss.getHealth());
        assertEquals(2, count(player, "El Soul Bearer drena tu energia vital..."));
    }

    /**
     * A 5-damage hit drops the sentinel from 280 to 275 and sends 4 back to the player, who goes
     * from 20 to 16. A hit already cancelled sends nothing back. Abyssal mobs may not hurt each
     * other, whether by melee or by an arrow whose shooter is the sentinel, so the crabby stays at
     * 18. Once the same arrow is credited to the player, it deals 5, leaving 13.
     */
    @Test
    void sentinelThornsHurtAttackingPlayersAndAbyssalMobsDoNotHurtEachOther() throws Exception {
        Player player = TestServer.join(true);
        LivingEntity sentinel = adminSpawn(player, "sentinel");
        sentinel.damage(5, player);
        assertEquals(275.0, sentinel.getHealth());
        assertEquals(16.0, player.getHealth());
        assertTrue(saw(player, "Las espinas del Sentinel te desgarran."));
        EntityDamageByEntityEvent blocked = new EntityDamageByEntityEvent(player, sentinel, 5);
        blocked.setCancelled(true);
        Bukkit.getPluginManager().callEvent(blocked);
        assertEquals(16.0, player.getHealth());

        World world = player.getWorld();
        LivingEntity crabby = adminSpawn(player, "crabby");
        crabby.damage(5, sentinel);
        Projectile arrow = (Projectile) world.spawnEntity(crabby.getLocation(), EntityType.ARROW);
        arrow.setShooter(sentinel);
        crabby.damage(5, arrow);
        sentinel.damage(5, crabby);
        assertEquals(18.0, crabby.getHealth());
        assertEquals(275.0, sentinel.getHealth());
        arrow.setShooter(player);
        crabby.damage(5, arrow);
        assertEquals(13.0, crabby.getHealth());
    }

    /**
     * Advances in steps of 160 ticks, up to 10 times, until a new mob carries the integer
     * mob_level tag. Level runs from 1 to 3 and max health is base times (1 + (level - 1) * 0.18);
     * for example, level 3 on a base of 100 gives 136. The name must end in "[Lv3]" at that level.
     * Mobs must be at full health, 19 to 461 blocks horizontally from (0.5, 0.5), below the
     * surface and standing on a solid block.
     */
    @Test
    void shadowSpawnerAddsALevelledAbyssalMobEvery160Ticks() throws Exception {
        World shadow = TestServer.plugin().getDimensionManager().getShadowWorld();
        NamespacedKey levelKey = key("mob_level");
        Set<Entity> before = new HashSet<>(shadow.getEntities());
        List<LivingEntity> found = List.of();
        for (int i = 0; i < 10 && found.isEmpty(); i++) {
            TestServer.host().tick(160);
            found = added(shadow, before).stream()
                    .filter(e -> e.getPersistentDataContainer().has(levelKey, PersistentDataType.INTEGER)).toList();
        }
        assertFalse(found.isEmpty());
        for (LivingEntity mob : found) {
            int level = mob.getPersistentDataContainer().get(levelKey, PersistentDataType.INTEGER);
            assertTrue(level >= 1 && level <= 3, "level " + level);
            ShadowMobStats.MobData data = ShadowMobStats.getByEntityType(mob.getType());
            assertEquals(data.id, tag(mob, "abyssal_mob"));
            assertTrue(mob.getCustomName().startsWith(data.displayName));
            assertTrue(ChatColor.stripColor(mob.getCustomName()).endsWith("[Lv" + level + "]"));
            assertEquals(data.maxHealth * (1 + (level - 1) * 0.18), mob.getMaxHealth(), 1e-9);
            assertEquals(mob.getMaxHealth(), mob.getHealth());
            Location at = mob.getLocation();
            double distance = Math.hypot(at.getX() - 0.5, at.getZ() - 0.5);
            assertTrue(distance >= 19 && distance <= 461, "distance " + distance);
            assertTrue(at.getBlockY() < shadow.getHighestBlockYAt(at), at.toString());
            assertTrue(at.clone().subtract(0, 1, 0).getBlock().getType().isSolid(), at.toString());
        }
    }

    @Test
    void lightSpawnerAddsATaggedMobWith30HealthNearAPlayerInLight() throws Exception {
        Player player = TestServer.join(false);
        World light = TestServer.plugin().getDimensionManager().getLightWorld();
        // The heights are discarded; the calls only load the chunks within 64 blocks of (300, 300)
        // before the spawner runs.
        for (int dx = -64; dx <= 64; dx += 8) {
            for (int dz = -64; dz <= 64; dz += 8) {
                light.getHighestBlockYAt(300 + dx, 300 + dz);
            }
        }
        try {
            player.teleport(surface(light, 300, 300));
            Set<Entity> before = new HashSet<>(light.getEntities());
            List<LivingEntity> found = List.of();
            // Every new living entity found here must be a light mob: tagged with its lower-case
            // type name, at 30 health, 17 to 47 blocks horizontally from the player's column
            // centre (300.5, 300.5) and above the highest block, meaning in the air.
            for (int i = 0; i < 20 && found.isEmpty(); i++) {
                TestServer.host().tick(160);
                found = added(light, before);
            }
            assertFalse(found.isEmpty());
            for (LivingEntity mob : found) {
                assertEquals(mob.getType().name().toLowerCase(), tag(mob, "light_mob"));
                assertEquals(30.0, mob.getMaxHealth());
                assertEquals(30.0, mob.getHealth());
                double distance = Math.hypot(mob.getLocation().getX() - 300.5, mob.getLocation().getZ() - 300.5);
                assertTrue(distance >= 17 && distance <= 47, "distance " + distance);
                assertTrue(mob.getLocation().getBlockY() > light.getHighestBlockYAt(mob.getLocation()));
            }
        } finally {
            player.teleport(home(player));
        }
    }
}
