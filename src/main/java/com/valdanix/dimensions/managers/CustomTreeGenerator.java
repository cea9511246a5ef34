package com.valdanix.dimensions.managers;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Árboles personalizados del Reino de Sombra: tronco oscuro y copa del color de la zona en la que
 * crecen.
 */
public class CustomTreeGenerator {
    /**
     * One shared unseeded Random, so tree spots and heights differ on every run.
     */
    private static final Random random = new Random();

    /**
     * Colores de las zonas de ShadowWorldGenerator; RED es el de la zona difícil.
     */
    public enum BiomeColor {
        BLUE(Material.BLUE_WOOL, Material.BLUE_CONCRETE),
        PURPLE(Material.PURPLE_WOOL, Material.PURPLE_CONCRETE),
        GREEN(Material.GREEN_WOOL, Material.GREEN_CONCRETE),
        RED(Material.RED_WOOL, Material.RED_CONCRETE);

        /**
         * accent is the leaf block for this zone's canopy.
         */
        public final Material accent;
        public final Material concrete;

        BiomeColor(Material accent, Material concrete) {
            this.accent = accent;
            this.concrete = concrete;
        }
    }

    /**
     * Planta árboles por las cuatro zonas de color del Reino de Sombra
     */
    public static void generateTreesInShadowBiome(World world) {
        // Grid centres sit at ±60, ±180, ±300 and ±420, so with the jitter of up to ±15 below no
        // tree and no canopy ever crosses an axis into another quadrant.
        for (int gx = -420; gx <= 420; gx += 120) {
            // Eight centres per axis give 64 candidate spots. Corners such as 420,420 lie about
            // 594 from the origin and are dropped by the radius check.
            for (int gz = -420; gz <= 420; gz += 120) {
                // nextInt(31) gives 0..30, so the offset runs from -15 to 15.
                int x = gx + random.nextInt(31) - 15;
                int z = gz + random.nextInt(31) - 15;
                // Same limits as the ruins: inside radius 480 and outside the central 140 square.
                if (Math.sqrt(x * x + z * z) > 480) continue;
                if (Math.abs(x) <= 140 && Math.abs(z) <= 140) continue;

                // Zona por cuadrante, como ShadowWorldGenerator.getShadowZone
                BiomeColor color;
                // The nearest grid centre is 60, so after jitter |x| and |z| are at least 45 and
                // zero never occurs.
                if (x >= 0 && z >= 0) {
                    color = BiomeColor.BLUE;
                } else if (x < 0 && z >= 0) {
                    color = BiomeColor.PURPLE;
                } else if (x < 0) {
                    color = BiomeColor.GREEN;
                } else {
                    color = BiomeColor.RED;
                }

                // The ground under the ceiling (getHighestBlockYAt would return the top of the
                // ceiling). Ground at y 250 or higher (inside a mountain), a non-solid surface
                // block (glow lichen, vines) or nothing above y 40 skips the spot.
                int groundY = ShadowWorldGenerator.getGroundYUnderCeiling(world, x, z);
                if (groundY >= 250 || groundY <= 40) continue;
                if (!world.getBlockAt(x, groundY, z).getType().isSolid()) continue;

                // Tronco de 4 a 6 bloques
                int trunkHeight = 4 + random.nextInt(3);
                for (int y = groundY + 1; y <= groundY + trunkHeight; y++) {
                    Block trunk = world.getBlockAt(x, y, z);
                    // Only air and cave air are replaced, so a trunk never overwrites terrain or
                    // another tree.
                    if (trunk.getType() == Material.AIR || trunk.getType() == Material.CAVE_AIR) {
                        trunk.setType(Material.DARK_OAK_LOG);
                    }
                }

                // Copa: dos capas de radio 2 sin esquinas alrededor de la punta del tronco y dos
                // de radio 1 encima.
                int topY = groundY + trunkHeight;
                for (int y = topY - 1; y <= topY + 2; y++) {
                    // Layers topY-1 and topY have radius 2, each a 5x5 minus corners, 21 blocks.
                    // Layers topY+1 and topY+2 have radius 1, a five-block plus.
                    int radius = y <= topY ? 2 : 1;
                    for (int dx = -radius; dx <= radius; dx++) {
                        for (int dz = -radius; dz <= radius; dz++) {
                            if (Math.abs(dx) == radius && Math.abs(dz) == radius) continue;
                            Block leaf = world.getBlockAt(x + dx, y, z + dz);
                            // The trunk already fills topY-1 and topY at the centre. This air
                            // check keeps it as log.
                            if (leaf.getType() == Material.AIR || leaf.getType() == Material.CAVE_AIR) {
                                leaf.setType(color.accent);
                            }
                        }
                    }
                }
            }
        }
    }
}
