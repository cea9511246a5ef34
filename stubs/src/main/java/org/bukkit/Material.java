// Stand-in for the Bukkit API, written from the calls of ShadowLightDimensions (not Bukkit's code).
package org.bukkit;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/** The materials the plug-in names, as blocks and items. */
public enum Material {
    AIR, CAVE_AIR, VOID_AIR, STONE, DIRT, GRASS_BLOCK, PODZOL, MOSS_BLOCK, SMOOTH_STONE, POLISHED_ANDESITE,
    BLACKSTONE, POLISHED_BLACKSTONE, POLISHED_BLACKSTONE_BRICKS, POLISHED_BLACKSTONE_SLAB, BLACKSTONE_WALL,
    DEEPSLATE, POLISHED_DEEPSLATE, DEEPSLATE_BRICKS, DEEPSLATE_TILES, CHISELED_DEEPSLATE, CRACKED_DEEPSLATE_BRICKS,
    BASALT, POLISHED_BASALT, SMOOTH_BASALT, CRYING_OBSIDIAN, AMETHYST_BLOCK, TINTED_GLASS, MAGMA_BLOCK,
    END_STONE_BRICKS, QUARTZ_BLOCK, QUARTZ_PILLAR, QUARTZ_STAIRS, SMOOTH_QUARTZ, BONE_BLOCK, GLOWSTONE, SHROOMLIGHT,
    SLIME_BLOCK, BLUE_ICE, GOLD_BLOCK, IRON_BLOCK, IRON_BARS, CHAIN, LANTERN, SOUL_LANTERN, CHEST,
    BOOKSHELF, SPRUCE_PLANKS, ACACIA_LOG, BIRCH_LOG, DARK_OAK_LOG, FIRE_CORAL_BLOCK, WHITE_BANNER,
    GLOW_LICHEN, CAVE_VINES, DEAD_BUSH,
    WHITE_WOOL, LIME_WOOL, BLUE_WOOL, PURPLE_WOOL, GREEN_WOOL, RED_WOOL,
    WHITE_CONCRETE, LIGHT_GRAY_CONCRETE, GRAY_CONCRETE, BLACK_CONCRETE, BLUE_CONCRETE, LIGHT_BLUE_CONCRETE,
    PURPLE_CONCRETE, GREEN_CONCRETE, RED_CONCRETE,
    STICK, GRAY_DYE, GLOWSTONE_DUST, GOLD_INGOT, NETHERITE_INGOT,
    NETHERITE_SWORD, NETHERITE_PICKAXE, NETHERITE_AXE, NETHERITE_SHOVEL,
    NETHERITE_HELMET, NETHERITE_CHESTPLATE, NETHERITE_LEGGINGS, NETHERITE_BOOTS,
    GOLDEN_SWORD, GOLDEN_PICKAXE, GOLDEN_AXE, GOLDEN_SHOVEL,
    GOLDEN_HELMET, GOLDEN_CHESTPLATE, GOLDEN_LEGGINGS, GOLDEN_BOOTS;

    /** Air, plants, banners and every item that is not a block: nothing stands on them. */
    private static final Set<Material> NOT_SOLID = EnumSet.of(AIR, CAVE_AIR, VOID_AIR, GLOW_LICHEN, CAVE_VINES,
            DEAD_BUSH, WHITE_BANNER);

    public boolean isSolid() {
        return ordinal() < STICK.ordinal() && !NOT_SOLID.contains(this);
    }

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR || this == VOID_AIR;
    }

    /** Accepts "stone", "STONE" or "minecraft:stone"; null when no material has that name. */
    public static Material matchMaterial(String name) {
        // Unlike Bukkit, which turns spaces into underscores and drops other non-word characters,
        // this stub matches only the exact constant name.
        String id = name.toUpperCase(Locale.ROOT);
        if (id.startsWith("MINECRAFT:")) {
            id = id.substring("MINECRAFT:".length());
        }
        try {
            return valueOf(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
