/*
 * Decorates an already generated world by writing blocks directly: gothic ruins scattered on a
 * grid, plus four fixed towers. Every write first checks that the target is AIR, so existing
 * terrain is never replaced and the structures fill only open space. Both shapes start at a fixed
 * y of 60 whatever the ground height.
 */
package com.valdanix.dimensions.managers;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class StructureGenerator {

    public static void generateShadowStructures(World world, Random random) {
        // Grid values are -500, -350, -200, -50, 100, 250 and 400; 500 itself is never reached.
        for (int gridX = -500; gridX <= 500; gridX += 150) {
            for (int gridZ = -500; gridZ <= 500; gridZ += 150) {
                // Any point with a coordinate of -500 is at least 500 away and is skipped, as is
                // (400, 400) at about 566.
                if (Math.sqrt(gridX * gridX + gridZ * gridZ) > 480.0) {
                    continue;
                }

                // The passed Random decides only this 60% choice per remaining point.
                if (random.nextDouble() < 0.6) {
                    generateGothicRuin(world, gridX, gridZ);
                }
            }
        }

        // Towers are placed on every call, independent of the Random.
        generateTower(world, 200, 200);
        generateTower(world, -200, 200);
        generateTower(world, 200, -200);
        generateTower(world, -200, -200);
    }

    private static void generateGothicRuin(World world, int baseX, int baseZ) {
        // Counted from the base y 60, so the walls run from y 60 up to 90..100.
        int height = 60 + 35 + (int)(Math.sin(baseX / 100.0) * 5);

        for (int x = baseX - 15; x <= baseX + 15; x++) {
            for (int z = baseZ - 15; z <= baseZ + 15; z++) {
                int relX = Math.abs(x - baseX);
                int relZ = Math.abs(z - baseZ);

                // Walls run along the perimeter of a 31-by-31 square, 15 out from the center on
                // each side, with materials alternating by y.
                if (relX == 15 || relZ == 15) {
                    for (int y = 60; y <= height; y++) {
                        Block block = world.getBlockAt(x, y, z);
                        if (block.getType() == Material.AIR) {
                            block.setType(y % 3 == 0 ? Material.BLACKSTONE : Material.DEEPSLATE_TILES);
                        }
                    }
                }

                // Lays a floor at y 59 under the inner 29-by-29 area.
                if (relX < 15 && relZ < 15) {
                    Block block = world.getBlockAt(x, 59, z);
                    if (block.getType() == Material.AIR) {
                        block.setType(Material.BLACKSTONE);
                    }
                }
            }
        }

        for (int x = baseX - 10; x <= baseX + 10; x++) {
            for (int z = baseZ - 10; z <= baseZ + 10; z++) {
                Block roof = world.getBlockAt(x, height + 1, z);
                // Fills the roof over the central 21-by-21 square at 30% density using
                // Math.random, so it differs between runs even for the same seed.
                if (roof.getType() == Material.AIR && Math.random() < 0.3) {
                    roof.setType(Material.DEEPSLATE_TILES);
                }
            }
        }
    }

    private static void generateTower(World world, int x, int z) {
        // Counted from the base y 60, so the tower runs from y 60 up to 110.
        int height = 60 + 50;
        int radius = 12;

        for (int y = 60; y <= height; y++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (dx * dx + dz * dz <= radius * radius) {
                        Block block = world.getBlockAt(x + dx, y, z + dz);
                        if (block.getType() == Material.AIR) {
                            // The outer two-block ring (squared distance 101..144) becomes a
                            // basalt wall. Inside it, only rows at multiples of 5 get concrete,
                            // giving floors at 60, 65 and so on through 110.
                            if (dx * dx + dz * dz > (radius - 2) * (radius - 2)) {
                                block.setType(Material.BASALT);
                            } else if (y % 5 == 0) {
                                block.setType(Material.GRAY_CONCRETE);
                            }
                        }
                    }
                }
            }
        }
    }
}
