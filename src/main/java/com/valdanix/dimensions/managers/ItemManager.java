/*
 * Builds the plugin's custom items once, when the object is constructed, and registers the shaped
 * crafting recipes that turn them into one another. The constructor fills the public ItemStack
 * fields through createCustomItem, which colors the name and lore and stamps each stack with an
 * identifier string in its persistent data. registerRecipes then reads those same fields as
 * ingredients and results. Other code reads the public fields directly, so they are only ready
 * once the constructor has returned. The coin and shard take their material and name from the
 * plugin config, with fallbacks; everything else is fixed here.
 */
package com.valdanix.dimensions.managers;

import com.valdanix.dimensions.ShadowLightDimensions;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class ItemManager {
    /**
     * Used both to read the config and as the namespace of every NamespacedKey created here, so
     * item tags and recipe keys are scoped to this plugin.
     */
    private final ShadowLightDimensions plugin;

    // Items Principales
    public ItemStack shadowCoin, shadowIngot, lightShard, celestialIngot;

    // Herramientas Sombra
    public ItemStack shadowSword, shadowPickaxe, shadowAxe, shadowShovel;
    // Herramientas Celestial
    public ItemStack celestialSword, celestialPickaxe, celestialAxe, celestialShovel;

    // Armadura Sombra
    public ItemStack shadowHelmet, shadowChestplate, shadowLeggings, shadowBoots;
    // Armadura Celestial
    public ItemStack celestialHelmet, celestialChestplate, celestialLeggings, celestialBoots;

    /**
     * Order matters: the recipes read the item fields, so initItems must run first, or the recipes
     * would be given null stacks as results and ingredients.
     */
    public ItemManager(ShadowLightDimensions plugin) {
        this.plugin = plugin;
        initItems();
        registerRecipes();
    }

    /**
     * Config strings go through Material.valueOf, which needs the exact upper-case enum constant
     * name; a misspelt value throws IllegalArgumentException and ends construction before any
     * recipe is registered.
     */
    private void initItems() {
        // --- Monedas y Materiales ---
        shadowCoin = createCustomItem(
                Material.valueOf(plugin.getConfig().getString("items.shadow_coin.material", "GRAY_DYE")),
                plugin.getConfig().getString("items.shadow_coin.nombre", "Moneda de Sombra"),
                "shadow_coin",
                "&8Un residuo mineral del vacío oscuro.",
                "&7Úsalo para activar el portal de Sombra",
                "&7o para forjar Lingotes de Sombra."
        );

        // Unlike the coin, the ingot's material and name are fixed, so it stays a NETHERITE_INGOT
        // whatever the config says.
        shadowIngot = createCustomItem(
                Material.NETHERITE_INGOT,
                "&0Lingote de Sombra",
                "shadow_ingot",
                "&8Aleación oscura cargada de energía del vacío.",
                "&7Forjado con 9 Monedas de Sombra.",
                "&7Brilla con una frialdad mística."
        );

        lightShard = createCustomItem(
                Material.valueOf(plugin.getConfig().getString("items.light_shard.material", "GLOWSTONE_DUST")),
                plugin.getConfig().getString("items.light_shard.nombre", "Fragmento de Luz"),
                "light_shard",
                "&eUn fragmento cristalizado del sol celestial.",
                "&7Úsalo para activar el portal de Luz",
                "&7o para forjar Lingotes Celestiales."
        );

        celestialIngot = createCustomItem(
                Material.GOLD_INGOT,
                "&6Lingote Celestial",
                "celestial_ingot",
                "&eMetal purificado en las fundiciones de Vortex.",
                "&7Forjado con 9 Fragmentos de Luz.",
                "&eQuema ligeramente las manos indignas."
        );

        // --- Herramientas: Tier Sombra (Netherite) ---
        shadowSword = createCustomItem(Material.NETHERITE_SWORD, "&0Espada de Sombra", "shadow_sword",
                "&7+7 Daño de Ataque", "&8+2 Daño de Sombra Adicional", "&dEfecto: Absorción de Vida (10%)");
        shadowPickaxe = createCustomItem(Material.NETHERITE_PICKAXE, "&0Pico de Sombra", "shadow_pickaxe",
                "&7Velocidad de minería +20%", "&8Resonado con las profundidades de la ceniza.");
        shadowAxe = createCustomItem(Material.NETHERITE_AXE, "&0Hacha de Sombra", "shadow_axe",
                "&7Daño +2", "&8Corta la madera como si fuera ceniza.");
        shadowShovel = createCustomItem(Material.NETHERITE_SHOVEL, "&0Pala de Sombra", "shadow_shovel",
                "&7Velocidad +15%");

        // --- Herramientas: Tier Celestial (Oro) ---
        celestialSword = createCustomItem(Material.GOLDEN_SWORD, "&6Espada Celestial", "celestial_sword",
                "&7+8 Daño de Ataque", "&e+3 Daño Sagrado Adicional", "&eEfecto: Fuego Sagrado de Vortex");
        celestialPickaxe = createCustomItem(Material.GOLDEN_PICKAXE, "&6Pico Celestial", "celestial_pickaxe",
                "&7Velocidad de minería +25%", "&eIlumina vetas en templos antiguos.");
        celestialAxe = createCustomItem(Material.GOLDEN_AXE, "&6Hacha Celestial", "celestial_axe",
                "&7Daño +3", "&eFustiga a los corruptos.");
        celestialShovel = createCustomItem(Material.GOLDEN_SHOVEL, "&6Pala Celestial", "celestial_shovel",
                "&7Velocidad +20%");

        // --- Armadura: Sombra ---
        shadowHelmet = createCustomItem(Material.NETHERITE_HELMET, "&0Casco de Sombra", "shadow_helmet",
                "&7+3 Armadura | +3 Dureza", "&dVisión Nocturna Permanente");
        shadowChestplate = createCustomItem(Material.NETHERITE_CHESTPLATE, "&0Pechera de Sombra", "shadow_chestplate",
                "&7+8 Armadura | +3 Dureza", "&dResistencia al Fuego +20%");
        shadowLeggings = createCustomItem(Material.NETHERITE_LEGGINGS, "&0Pantalones de Sombra", "shadow_leggings",
                "&7+6 Armadura | +3 Dureza", "&dVelocidad +1 en Sombra");
        shadowBoots = createCustomItem(Material.NETHERITE_BOOTS, "&0Botas de Sombra", "shadow_boots",
                "&7+3 Armadura | +3 Dureza", "&dCaída de Pluma del Vacío");

        // --- Armadura: Celestial ---
        celestialHelmet = createCustomItem(Material.GOLDEN_HELMET, "&6Casco Celestial", "celestial_helmet",
                "&7+3 Armadura | +3 Dureza", "&eRegeneración Lenta Integrada");
        celestialChestplate = createCustomItem(Material.GOLDEN_CHESTPLATE, "&6Pechera Celestial", "celestial_chestplate",
                "&7+8 Armadura | +3 Dureza", "&eProtección contra fuego +30%");
        celestialLeggings = createCustomItem(Material.GOLDEN_LEGGINGS, "&6Pantalones Celestiales", "celestial_leggings",
                "&7+6 Armadura | +3 Dureza", "&eVelocidad de ataque +15%");
        celestialBoots = createCustomItem(Material.GOLDEN_BOOTS, "&6Botas Celestiales", "celestial_boots",
                "&7+3 Armadura | +3 Dureza", "&eIncombustible");
    }

    /**
     * Returns a one-item stack whose name and lore have '&' codes turned into section-sign color
     * codes, so "&0Lingote de Sombra" shows as black text. The tag is what identifies the item,
     * since the name and lore are only display text. If the material yields no meta, as AIR does,
     * the stack comes back plain, with no name, lore or tag.
     */
    private ItemStack createCustomItem(Material rawMat, String name, String tag, String... loreLines) {
        ItemStack item = new ItemStack(rawMat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
            List<String> loreList = new ArrayList<>();
            for (String loreLine : loreLines) {
                loreList.add(ChatColor.translateAlternateColorCodes('&', loreLine));
            }
            meta.setLore(loreList);

            // Almacenar Tag de ID en el PersistentDataContainer para identificar el item
            NamespacedKey key = new NamespacedKey(plugin, "shadowlight_id");
            // Every item uses the same key, shadowlight_id, under this plugin's namespace; only
            // the string value differs, so readers look up that one key and compare the value.
            meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, tag);

            // getItemMeta hands back a copy, so the edits only take effect once they are written
            // back here.
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Each recipe gets its own key in the plugin namespace before Bukkit.addRecipe adds it to the
     * server's recipes.
     */
    private void registerRecipes() {
        // 1. Lingote de Sombra (3x3 relleno con 9 Monedas de Sombra)
        NamespacedKey siKey = new NamespacedKey(plugin, "shadow_ingot_recipe");
        ShapedRecipe siRecipe = new ShapedRecipe(siKey, shadowIngot);
        siRecipe.shape("CCC", "CCC", "CCC");
        // ExactChoice matches only stacks equal to the coin, meta included, so the plain
        // configured material without the tag and name does not count; a full 3x3 grid of nine
        // coins gives one ingot.
        siRecipe.setIngredient('C', new RecipeChoice.ExactChoice(shadowCoin));
        Bukkit.addRecipe(siRecipe);

        // 2. Lingote Celestial (3x3 con Fragmento de Luz)
        NamespacedKey ciKey = new NamespacedKey(plugin, "celestial_ingot_recipe");
        ShapedRecipe ciRecipe = new ShapedRecipe(ciKey, celestialIngot);
        ciRecipe.shape("FFF", "FFF", "FFF");
        ciRecipe.setIngredient('F', new RecipeChoice.ExactChoice(lightShard));
        Bukkit.addRecipe(ciRecipe);

        // 3. Espada de Sombra
        NamespacedKey ssKey = new NamespacedKey(plugin, "shadow_sword_recipe");
        ShapedRecipe ssRecipe = new ShapedRecipe(ssKey, shadowSword);
        // Spaces are empty slots: two ingots stacked over a stick in the middle column. The stick
        // is a plain Material choice, so any stick works.
        ssRecipe.shape(" S ", " S ", " T ");
        ssRecipe.setIngredient('S', new RecipeChoice.ExactChoice(shadowIngot));
        ssRecipe.setIngredient('T', Material.STICK);
        Bukkit.addRecipe(ssRecipe);

        // 4. Pechera de Sombra
        NamespacedKey scKey = new NamespacedKey(plugin, "shadow_chestplate_recipe");
        ShapedRecipe scRecipe = new ShapedRecipe(scKey, shadowChestplate);
        // The top-middle slot stays empty, so the chestplate takes eight ingots.
        scRecipe.shape("S S", "SSS", "SSS");
        scRecipe.setIngredient('S', new RecipeChoice.ExactChoice(shadowIngot));
        Bukkit.addRecipe(scRecipe);

        // 5. Espada Celestial
        NamespacedKey csKey = new NamespacedKey(plugin, "celestial_sword_recipe");
        ShapedRecipe csRecipe = new ShapedRecipe(csKey, celestialSword);
        csRecipe.shape(" S ", " S ", " T ");
        csRecipe.setIngredient('S', new RecipeChoice.ExactChoice(celestialIngot));
        csRecipe.setIngredient('T', Material.STICK);
        Bukkit.addRecipe(csRecipe);

        // 6. Pechera Celestial
        NamespacedKey ccKey = new NamespacedKey(plugin, "celestial_chestplate_recipe");
        ShapedRecipe ccRecipe = new ShapedRecipe(ccKey, celestialChestplate);
        ccRecipe.shape("S S", "SSS", "SSS");
        ccRecipe.setIngredient('S', new RecipeChoice.ExactChoice(celestialIngot));
        Bukkit.addRecipe(ccRecipe);
    }
}
