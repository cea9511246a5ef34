/*
 * Checks plugin behaviour outside the mob abilities: armour set bonuses, the embedded resource
 * pack server, portal items, block protection in the shadow megacity and fixed weather in the two
 * dimension worlds. Tests either use Bukkit entity methods that fire damage events or build events
 * and dispatch them through the plugin manager. They then inspect the cancelled flag and the
 * resulting world state. Players come from TestServer.join, and the player joined with true acts
 * as the admin in the protection test.
 */
package com.valdanix.dimensions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HexFormat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;

import com.valdanix.dimensions.managers.DimensionManager;
import com.valdanix.dimensions.managers.ItemManager;

class ListenersTest {

    /**
     * Equips positions 0 to 3 as helmet, chestplate, leggings and boots. Passing fewer than four
     * items throws ArrayIndexOutOfBoundsException. Each piece is cloned, so the shared ItemManager
     * templates are never placed in the inventory directly.
     */
    private static void wear(Player player, ItemStack... armour) {
        PlayerInventory inventory = player.getInventory();
        inventory.setHelmet(armour[0].clone());
        inventory.setChestplate(armour[1].clone());
        inventory.setLeggings(armour[2].clone());
        inventory.setBoots(armour[3].clone());
    }

    /**
     * Starting at 10 health, a 6-damage hit in the full shadow set heals a tenth of the damage,
     * giving 10.6, and the spider drops from 16 to 10. Swapping in a single celestial helmet must
     * stop the healing, so health stays at 10.6.
     */
    @Test
    void fullShadowSetHealsATenthOfTheDamageDealtAndAMixedSetNothing() throws Exception {
        ItemManager items = TestServer.plugin().getItemManager();
        Player player = TestServer.join(false);
        LivingEntity mob = (LivingEntity) player.getWorld().spawnEntity(player.getLocation().add(2, 0, 0), EntityType.SPIDER);
        player.setHealth(10);

        wear(player, items.shadowHelmet, items.shadowChestplate, items.shadowLeggings, items.shadowBoots);
        mob.damage(6, player);
        assertEquals(10.6, player.getHealth(), 1e-9);
        assertEquals(10, mob.getHealth(), 1e-9);
        // Un golpe que otro plugin ya canceló no hace daño ni cura.
        EntityDamageByEntityEvent blocked = new EntityDamageByEntityEvent(player, mob, 6);
        blocked.setCancelled(true);
        Bukkit.getPluginManager().callEvent(blocked);
        assertEquals(10.6, player.getHealth(), 1e-9);

        wear(player, items.celestialHelmet, items.shadowChestplate, items.shadowLeggings, items.shadowBoots);
        mob.damage(6, player);
        assertEquals(10.6, player.getHealth(), 1e-9);
    }

    /**
     * Ignition is random per hit, so up to 200 hits of 0.1 are dealt, too little to kill a
     * ravager, until the target burns. The first ignition must set exactly 80 fire ticks.
     */
    @Test
    void fullCelestialSetSetsTheVictimOnFireOnSomeHit() throws Exception {
        ItemManager items = TestServer.plugin().getItemManager();
        Player player = TestServer.join(false);
        LivingEntity mob = (LivingEntity) player.getWorld().spawnEntity(player.getLocation().add(2, 0, 0), EntityType.RAVAGER);
        wear(player, items.celestialHelmet, items.celestialChestplate, items.celestialLeggings, items.celestialBoots);
        for (int i = 0; i < 200 && mob.getFireTicks() == 0; i++) {
            mob.damage(0.1, player);
        }
        assertEquals(80, mob.getFireTicks());
    }

    /**
     * The player must receive the URL the manager advertises and the pack's SHA-1 as raw bytes,
     * and the manager must report the same digest as lower-case hex. Finally the bytes are fetched
     * over HTTP and must equal TestServer.pack exactly.
     */
    @Test
    void joiningPlayerGetsTheEmbeddedServersPackWhoseBytesAreServedAndHashed() throws Exception {
        Player player = TestServer.join(false);
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(TestServer.pack);
        String url = TestServer.plugin().getResourcePackManager().getResourcePackUrl();
        assertEquals(url, player.getResourcePackUrl());
        assertTrue(url.startsWith("http://") && url.endsWith(":8080/resourcepack.zip"), url);
        // Si la máquina tiene una dirección IPv4 de red, la URL anunciada no es de loopback.
        boolean lan = false;
        // The check runs both ways: with no active interface holding a non-loopback IPv4 address,
        // the advertised host must resolve to loopback.
        for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            lan |= nic.isUp() && nic.inetAddresses().anyMatch(a -> a instanceof Inet4Address && !a.isLoopbackAddress());
        }
        assertEquals(lan, !InetAddress.getByName(URI.create(url).getHost()).isLoopbackAddress(), url);
        assertArrayEquals(sha1, player.getResourcePackHash());
        assertEquals(HexFormat.of().formatHex(sha1), TestServer.plugin().getResourcePackManager().getResourcePackHash());

        HttpResponse<byte[]> response = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create("http://127.0.0.1:8080/resourcepack.zip")).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, response.statusCode());
        assertArrayEquals(TestServer.pack, response.body());
    }

    /**
     * Returns the dispatched event so the caller can read its cancelled flag.
     */
    private static PlayerInteractEvent use(Player player, Action action, ItemStack item, EquipmentSlot hand) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, action, item, hand);
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    /**
     * A right click with a shadow coin must be cancelled and take one coin from a stack of two.
     * Thirty ticks later the player must stand at the "sombra" spawn. Once there, the same click
     * is left alone and takes nothing. The light shard behaves the same for "luz", here through
     * RIGHT_CLICK_BLOCK. The finally block returns the player home so later tests do not start
     * inside a dimension.
     */
    @Test
    void coinAndShardTakeOneAndOpenThePortalsUnlessAlreadyThere() throws Exception {
        ItemManager items = TestServer.plugin().getItemManager();
        DimensionManager dimensions = TestServer.plugin().getDimensionManager();
        Player player = TestServer.join(false);
        Location home = player.getLocation();
        try {
            ItemStack coins = items.shadowCoin.clone();
            coins.setAmount(2);
            player.getInventory().setItemInMainHand(coins);
            assertTrue(use(player, Action.RIGHT_CLICK_AIR, coins, EquipmentSlot.HAND).isCancelled());
            assertEquals(1, coins.getAmount());
            TestServer.host().tick(30);
            assertEquals(dimensions.getDimensionSpawn("sombra"), player.getLocation());

            assertFalse(use(player, Action.RIGHT_CLICK_AIR, coins, EquipmentSlot.HAND).isCancelled());
            assertEquals(1, coins.getAmount());

            ItemStack shards = items.lightShard.clone();
            shards.setAmount(3);
            assertTrue(use(player, Action.RIGHT_CLICK_BLOCK, shards, EquipmentSlot.HAND).isCancelled());
            assertEquals(2, shards.getAmount());
            TestServer.host().tick(30);
            assertEquals(dimensions.getDimensionSpawn("luz"), player.getLocation());
            assertFalse(use(player, Action.RIGHT_CLICK_AIR, shards, EquipmentSlot.HAND).isCancelled());
            assertEquals(2, shards.getAmount());
        } finally {
            player.teleport(home);
        }
    }

    @Test
    void otherItemsClicksAndHandsOpenNoPortal() throws Exception {
        ItemManager items = TestServer.plugin().getItemManager();
        Player player = TestServer.join(false);
        Location home = player.getLocation();
        ItemStack dye = new ItemStack(Material.GRAY_DYE, 2);
        ItemStack ingot = items.shadowIngot.clone();
        ItemStack coin = items.shadowCoin.clone();
        assertFalse(use(player, Action.RIGHT_CLICK_AIR, dye, EquipmentSlot.HAND).isCancelled());
        assertFalse(use(player, Action.RIGHT_CLICK_AIR, ingot, EquipmentSlot.HAND).isCancelled());
        assertFalse(use(player, Action.LEFT_CLICK_AIR, coin, EquipmentSlot.HAND).isCancelled());
        assertFalse(use(player, Action.RIGHT_CLICK_AIR, coin, EquipmentSlot.OFF_HAND).isCancelled());
        assertEquals(2, dye.getAmount());
        assertEquals(1, ingot.getAmount());
        assertEquals(1, coin.getAmount());
        TestServer.host().tick(30);
        assertEquals(home, player.getLocation());
    }

    /**
     * Dispatches the event and returns its cancelled flag afterwards.
     */
    private static boolean cancelled(BlockEvent event) {
        Bukkit.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    /**
     * Block (10, 76, 10) in the shadow world is inside the guarded city, while (200, 76, 200) and
     * the same coordinates in the main world are not. Only the non-admin's break and place inside
     * the city are refused, each with one message, so he gets exactly two messages and the admin
     * gets none.
     */
    @Test
    void megacityBlocksOfShadowAreGuardedFromPlayersWithoutAdmin() throws Exception {
        World shadow = TestServer.plugin().getDimensionManager().getShadowWorld();
        Player player = TestServer.join(false);
        Player admin = TestServer.join(true);
        Block city = shadow.getBlockAt(10, 76, 10);
        Block outside = shadow.getBlockAt(200, 76, 200);
        Block mainWorld = player.getWorld().getBlockAt(10, 76, 10);

        assertTrue(cancelled(new BlockBreakEvent(city, player)));
        assertTrue(cancelled(new BlockPlaceEvent(city, player)));
        assertEquals(ChatColor.RED + "No puedes romper bloques en la Megaciudad Antigua.", player.getMessages().get(0));
        assertEquals(ChatColor.RED + "No puedes colocar bloques en la Megaciudad Antigua.", player.getMessages().get(1));
        // The || short-circuits: the place event is fired only if the break was not cancelled, and
        // either one being cancelled fails the test.
        assertFalse(cancelled(new BlockBreakEvent(city, admin)) || cancelled(new BlockPlaceEvent(city, admin)));
        assertFalse(cancelled(new BlockBreakEvent(outside, player)) || cancelled(new BlockPlaceEvent(outside, player)));
        assertFalse(cancelled(new BlockBreakEvent(mainWorld, player)) || cancelled(new BlockPlaceEvent(mainWorld, player)));
        assertEquals(2, player.getMessages().size());
        assertTrue(admin.getMessages().isEmpty());
    }

    /**
     * Right after the setters try to flip them, the shadow world must still be stormy with thunder
     * and the light world clear, while the main world takes the new weather. The main world's
     * original weather is restored in finally because the server is shared by all tests.
     */
    @Test
    void shadowStaysStormyAndLightClearWhileTheMainWorldsWeatherChanges() throws Exception {
        DimensionManager dimensions = TestServer.plugin().getDimensionManager();
        World shadow = dimensions.getShadowWorld();
        World light = dimensions.getLightWorld();
        World main = Bukkit.getWorlds().get(0);
        assertTrue(shadow.hasStorm() && shadow.isThundering());
        assertFalse(light.hasStorm() || light.isThundering());

        shadow.setStorm(false);
        shadow.setThundering(false);
        light.setStorm(true);
        light.setThundering(true);
        assertTrue(shadow.hasStorm() && shadow.isThundering());
        assertFalse(light.hasStorm() || light.isThundering());

        boolean storm = main.hasStorm();
        boolean thunder = main.isThundering();
        try {
            main.setStorm(!storm);
            main.setThundering(!thunder);
            assertEquals(!storm, main.hasStorm());
            assertEquals(!thunder, main.isThundering());
        } finally {
            main.setStorm(storm);
            main.setThundering(thunder);
        }
    }
}
