/*
 * Checks what enabling the plugin on the shared test server leaves behind: the info command's
 * output, a saved config equal to the bundled config.yml, each custom item tagged with its
 * shadowlight_id, a sample of shaped recipes and their ingredient choices, and both dimension
 * worlds with a 1000-wide border on 0,0, the Shadow spawn room and the perimeter mountain ring. A
 * further test checks hitbox damage multipliers, hitbox descriptions and which mob models are
 * registered.
 */
package com.valdanix.dimensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdanix.dimensions.managers.HitboxManager;
import com.valdanix.dimensions.managers.ItemManager;
import com.valdanix.dimensions.models.ScreamerModel;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

class EnableTest {

    @Test
    void enablesThroughTheHostAndAnswersInfo() throws Exception {
        Player admin = TestServer.join(true);
        TestServer.host().command(admin, "/adminplugin info");
        // Only the last six lines are compared, so earlier messages in the shared player's chat do
        // not matter.
        List<String> lines = admin.getMessages().stream().map(ChatColor::stripColor).toList();
        assertEquals(List.of("=== ShadowLightDimensions Info ===", "Version: 1.0.0", "Mundo Sombra: shadow_dimension",
                "Mundo Luz: light_dimension", "Resource Pack: Disponible", "Mobs abisales registrados: 5"),
                lines.subList(lines.size() - 6, lines.size()));
    }

    @Test
    void enableSavesTheConfigAndBuildsItemsRecipesAndBothDimensions() throws Exception {
        ShadowLightDimensions plugin = TestServer.plugin();
        // The config.yml written to the data folder must match the jar's bundled copy character
        // for character, both read as UTF-8.
        try (InputStream in = ShadowLightDimensions.class.getResourceAsStream("/config.yml")) {
            assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                    Files.readString(new File(TestServer.DATA, "config.yml").toPath()));
        }

        ItemManager items = plugin.getItemManager();
        NamespacedKey id = new NamespacedKey(plugin, "shadowlight_id");
        ItemStack[] all = {items.shadowCoin, items.shadowIngot, items.lightShard, items.celestialIngot,
            items.shadowSword, items.shadowPickaxe, items.shadowAxe, items.shadowShovel,
            items.celestialSword, items.celestialPickaxe, items.celestialAxe, items.celestialShovel,
            items.shadowHelmet, items.shadowChestplate, items.shadowLeggings, items.shadowBoots,
            items.celestialHelmet, items.celestialChestplate, items.celestialLeggings, items.celestialBoots};
        // This array runs parallel to the item array: item i must carry id i under the
        // shadowlight_id key, the same key PortalListener reads.
        String[] ids = {"shadow_coin", "shadow_ingot", "light_shard", "celestial_ingot",
            "shadow_sword", "shadow_pickaxe", "shadow_axe", "shadow_shovel",
            "celestial_sword", "celestial_pickaxe", "celestial_axe", "celestial_shovel",
            "shadow_helmet", "shadow_chestplate", "shadow_leggings", "shadow_boots",
            "celestial_helmet", "celestial_chestplate", "celestial_leggings", "celestial_boots"};
        for (int i = 0; i < all.length; i++) {
            assertEquals(ids[i], all[i].getItemMeta().getPersistentDataContainer().get(id, PersistentDataType.STRING));
        }
        ItemMeta coin = items.shadowCoin.getItemMeta();
        assertEquals(Material.GRAY_DYE, items.shadowCoin.getType());
        // The display name must be the configured value, not a fixed string.
        assertEquals(plugin.getConfig().getString("items.shadow_coin.nombre"), coin.getDisplayName());
        assertEquals("Úsalo para activar el portal de Sombra", ChatColor.stripColor(coin.getLore().get(1)));
        assertEquals(Material.GLOWSTONE_DUST, items.lightShard.getType());
        assertEquals(plugin.getConfig().getString("items.light_shard.nombre"), items.lightShard.getItemMeta().getDisplayName());
        assertEquals("Lingote de Sombra", ChatColor.stripColor(items.shadowIngot.getItemMeta().getDisplayName()));

        // Six recipes are sampled. For each, the result must be similar to the item, which
        // compares type and meta but not amount.
        Map<String, ItemStack> results = Map.of("shadow_ingot_recipe", items.shadowIngot,
                "celestial_ingot_recipe", items.celestialIngot, "shadow_sword_recipe", items.shadowSword,
                "shadow_chestplate_recipe", items.shadowChestplate, "celestial_sword_recipe", items.celestialSword,
                "celestial_chestplate_recipe", items.celestialChestplate);
        for (Map.Entry<String, ItemStack> recipe : results.entrySet()) {
            ShapedRecipe shaped = (ShapedRecipe) Bukkit.getRecipe(new NamespacedKey(plugin, recipe.getKey()));
            assertNotNull(shaped, recipe.getKey());
            assertTrue(recipe.getValue().isSimilar(shaped.getResult()), recipe.getKey());
        }
        ShapedRecipe ingot = (ShapedRecipe) Bukkit.getRecipe(new NamespacedKey(plugin, "shadow_ingot_recipe"));
        // The ingot recipe's C slot accepts the tagged coin but refuses a plain gray dye, so the
        // match depends on the item's meta and not only its material.
        RecipeChoice coins = ingot.getChoiceMap().get('C');
        assertTrue(coins.test(items.shadowCoin));
        assertFalse(coins.test(new ItemStack(Material.GRAY_DYE)));
        ShapedRecipe sword = (ShapedRecipe) Bukkit.getRecipe(new NamespacedKey(plugin, "celestial_sword_recipe"));
        assertTrue(sword.getChoiceMap().get('S').test(items.celestialIngot));
        // Vanilla ingredients such as a plain stick are still accepted in their own slots.
        assertTrue(sword.getChoiceMap().get('T').test(new ItemStack(Material.STICK)));

        World shadow = plugin.getDimensionManager().getShadowWorld();
        World light = plugin.getDimensionManager().getLightWorld();
        for (World world : List.of(shadow, light)) {
            // A 1000-wide border on 0,0 reaches 500 blocks each way, which keeps the ring at
            // radius 492 inside it.
            assertEquals(1000, world.getWorldBorder().getSize());
            assertEquals(new Location(world, 0, 0, 0), world.getWorldBorder().getCenter());
        }

        // Sala de spawn en 0,100,0: suelo de blackstone en y 99, aire encima y muros a distancia 11 hasta y 105.
        assertEquals(new Location(shadow, 0, 100, 0), shadow.getSpawnLocation());
        // These sample points span the room's floor: blackstone at y 99, then five blocks of air
        // above.
        for (int[] p : new int[][] {{0, 0}, {10, -10}, {-7, 4}}) {
            assertEquals(Material.BLACKSTONE, shadow.getBlockAt(p[0], 99, p[1]).getType());
            for (int y = 100; y <= 104; y++) {
                assertEquals(Material.AIR, shadow.getBlockAt(p[0], y, p[1]).getType());
            }
        }
        // Both wall samples lie at distance 11 from the centre on the larger axis, max(11, 3) and
        // max(5, 11). Each wall runs from y 98, below the floor, up to y 105.
        for (int y = 98; y <= 105; y++) {
            assertEquals(Material.BLACKSTONE, shadow.getBlockAt(11, y, 3).getType());
            assertEquals(Material.BLACKSTONE, shadow.getBlockAt(-5, y, -11).getType());
        }

        // Montaña perimetral: cada radio del anillo (radio 492) tiene al pie 11 capas de deepslate pulido.
        for (int[] p : new int[][] {{492, 0}, {0, 492}, {-492, 0}, {0, -492}}) {
            // Finds the longest unbroken vertical run of polished deepslate over the whole world
            // height. Any other block resets the run, so the 11 layers must be consecutive.
            int run = 0;
            int longest = 0;
            for (int y = World.MIN_HEIGHT; y < World.MAX_HEIGHT; y++) {
                run = shadow.getBlockAt(p[0], y, p[1]).getType() == Material.POLISHED_DEEPSLATE ? run + 1 : 0;
                longest = Math.max(longest, run);
            }
            assertTrue(longest >= 11, "anillo en " + p[0] + "," + p[1] + ": " + longest);
        }
    }

    @Test
    void hitboxesScaleDamageAndModelsAreRegistered() throws Exception {
        // Crabby's Leg_Mid_Left turns 10 damage into 4, a 0.4 multiplier, and the mob name matches
        // in any case. Tail on crabby and any part on zombie leave the 10 unchanged.
        assertEquals(4.0, HitboxManager.calculateDamage("CRABBY", "Leg_Mid_Left", 10), 1e-9);
        assertEquals(10.0, HitboxManager.calculateDamage("crabby", "tail", 10), 1e-9);
        assertEquals(10.0, HitboxManager.calculateDamage("zombie", "head", 10), 1e-9);

        // The info is a header with the mob name in upper case, then one line per hitbox. Three
        // lines for soul_bearer therefore mean two hitboxes, and the second of them is face.
        String[] info = HitboxManager.getHitboxInfo("soul_bearer").split("\n");
        assertEquals("Hitboxes para SOUL_BEARER:", info[0]);
        assertEquals(3, info.length);
        // The multiplier accepts a dot or a comma because its decimal separator depends on the
        // locale.
        assertTrue(info[2].matches("  - face \\| Daño: 0[.,]9x \\| Dims: 0\\.5x0\\.4x0\\.2"), info[2]);
        // A mob with no hitboxes yields the header line alone, ending in a newline.
        assertEquals("Hitboxes para ZOMBIE:\n", HitboxManager.getHitboxInfo("zombie"));

        assertInstanceOf(ScreamerModel.class, TestServer.plugin().getDimensionManager().getMobModel("screamer"));
        // A mob with no registered model gives null, not an exception.
        assertNull(TestServer.plugin().getDimensionManager().getMobModel("ghast"));
    }
}
