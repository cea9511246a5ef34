package com.valdanix.dimensions.managers;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * LumenStructureGenerator - Genera estructuras arquitectónicas griegas y renacentistas
 * - Templo griego principal con columnas de cuarzo
 * - Templos menores alrededor del centro
 * - Torres de vigilancia con arquitectura celestial
 */
public class LumenStructureGenerator {
    
    private static final Random random = new Random();
    
    /**
     * Genera las estructuras de Lumen (templo principal, templos menores y torres)
     */
    public static void generateLumenStructures(World world) {
        // Principal templo griego en el centro
        generateGreekTemple(world, 0, 0);
        
        // Templos griegos menores alrededor
        for (int x = -500; x <= 500; x += 260) {
            // The grid visits x and z in {-500, -240, 20, 280}; only points with distance between
            // 250 and 480 are kept, e.g. (-240, 20) at about 241 is skipped and (280, -240) at
            // about 369 is kept.
            for (int z = -500; z <= 500; z += 260) {
                double dist = Math.sqrt(x * x + z * z);
                // Evitar el centro inmediato y zonas muy lejanas
                if (dist < 250 || dist > 480) continue;
                
                // Agregar variación con seno/coseno
                int offsetX = (int) (Math.sin(x * 0.04) * 25);
                // The offsets depend only on the grid coordinate, so each point always gets the
                // same shift, at most 25 blocks either way; only the 45% roll below varies between
                // runs.
                int offsetZ = (int) (Math.cos(z * 0.04) * 25);
                
                // 45% de probabilidad de generar un templo menor
                if (random.nextDouble() < 0.45) {
                    // Minor temples can be up to 21 blocks in half-width, so they may overlap the
                    // towers at ±240; whichever is built first keeps its blocks, because later
                    // placements only fill air.
                    generateTemple(world, x + offsetX, z + offsetZ);
                }
            }
        }
        
        // Torres en los 4 cuadrantes (en ±240, ±240)
        generateWatchTower(world, 240, 240);
        // The tower centres sit at distance of about 339, inside the ring used for minor temples,
        // and towers run after the temples, so tower blocks only fill what the temples left as
        // air.
        generateWatchTower(world, -240, 240);
        generateWatchTower(world, 240, -240);
        generateWatchTower(world, -240, -240);
    }
    
    /**
     * Genera el Templo Principal de Lumen (arquitectura griega clásica)
     * Con columnas, altar de oro y santuario de cuarzo
     */
    private static void generateGreekTemple(World world, int baseX, int baseZ) {
        // The main temple spans 41 by 53 blocks (from -20 to +20 in x and -26 to +26 in z) and
        // overwrites every block in that span, unlike the minor structures, which only fill air.
        int baseY = 64;
        int width = 20;
        int depth = 26;
        int height = 14;
        
        // === PISO DEL TEMPLO (Mosaicos griegos) ===
        for (int x = baseX - width; x <= baseX + width; x++) {
            for (int z = baseZ - depth; z <= baseZ + depth; z++) {
                for (int y = baseY - 1; y <= baseY; y++) {
                    Block block = world.getBlockAt(x, y, z);
                    block.setType(Material.SMOOTH_QUARTZ);
                }
            }
        }
        
        // === COLUMNAS GRIEGAS EN LA ENTRADA ===
        for (int x = baseX - width + 2; x <= baseX + width - 2; x += 4) {
            // Two rows of columns stand 2 blocks inside the front and back walls, every 4 blocks
            // in x, each 14 blocks high.
            for (int z : new int[]{baseZ - depth + 2, baseZ + depth - 2}) {
                for (int y = baseY; y < baseY + height; y++) {
                    Block block = world.getBlockAt(x, y, z);
                    block.setType(Material.QUARTZ_PILLAR);
                }
            }
        }
        
        // Columnas a lo largo de los lados
        for (int z = baseZ - depth + 2; z <= baseZ + depth - 2; z += 4) {
            for (int x : new int[]{baseX - width + 2, baseX + width - 2}) {
                for (int y = baseY; y < baseY + height; y++) {
                    Block block = world.getBlockAt(x, y, z);
                    block.setType(Material.QUARTZ_PILLAR);
                }
            }
        }
        
        // === PAREDES DEL SANTUARIO ===
        for (int x = baseX - width; x <= baseX + width; x++) {
            for (int z = baseZ - depth; z <= baseZ + depth; z++) {
                // Paredes exteriores
                if (Math.abs(x - baseX) == width || Math.abs(z - baseZ) == depth) {
                    for (int y = baseY; y < baseY + 8; y++) {
                        Block block = world.getBlockAt(x, y, z);
                        block.setType(Material.QUARTZ_BLOCK);
                    }
                }
            }
        }
        
        // === ENTRADA MONUMENTAL CON ARCO ===
        for (int x = baseX - 4; x <= baseX + 4; x++) {
            // The doorway is cut through the front wall (z = -depth), 9 wide and 5 high above the
            // floor; the two wall rows above it stay as the lintel.
            for (int y = baseY + 1; y < baseY + 6; y++) {
                Block block = world.getBlockAt(x, y, baseZ - depth);
                block.setType(Material.AIR);
            }
        }
        
        // === ALTAR CENTRAL (Pedestal sagrado) ===
        for (int x = baseX - 2; x <= baseX + 2; x++) {
            for (int z = baseZ - 3; z <= baseZ + 3; z++) {
                Block block = world.getBlockAt(x, baseY, z);
                block.setType(Material.GOLD_BLOCK);
            }
        }
        
        // === TECHO EN CÚPULA ===
        for (int x = baseX - width; x <= baseX + width; x++) {
            // The roof rises 1 block for every 2 blocks toward the centre: at |x| = 0 it is at
            // baseY + 14, at |x| >= 12 it flattens at baseY + 8.
            int roofHeight = baseY + 8 + Math.max(0, 6 - Math.abs(x - baseX) / 2);
            for (int z = baseZ - depth; z <= baseZ + depth; z++) {
                Block block = world.getBlockAt(x, roofHeight, z);
                block.setType(Material.QUARTZ_STAIRS);
            }
        }
    }
    
    /**
     * Genera un templo menor
     */
    private static void generateTemple(World world, int x, int z) {
        // height is counted from the base Y 60, so the walls run from Y 60 up to 100..111 and the
        // roof sits at height + 1.
        int height = 60 + 40 + random.nextInt(12);
        int width = 16 + random.nextInt(6);
        
        // Paredes del templo con cuarzo, hormigón y hueso
        for (int tx = x - width; tx <= x + width; tx++) {
            for (int tz = z - width; tz <= z + width; tz++) {
                int rx = Math.abs(tx - x);
                int rz = Math.abs(tz - z);
                
                // The wall ring is at exactly distance width; the 10% roll drops whole columns and
                // leaves gaps.
                if (rx == width || rz == width) {
                    if (random.nextDouble() < 0.9) {
                        for (int y = 60; y <= height; y++) {
                            Block block = world.getBlockAt(tx, y, tz);
                            if (block.getType() == Material.AIR || block.getType() == Material.CAVE_AIR) {
                                if (y % 3 == 0) {
                                    block.setType(Material.QUARTZ_BLOCK);
                                } else if (y % 2 == 0) {
                                    block.setType(Material.WHITE_CONCRETE);
                                } else {
                                    block.setType(Material.BONE_BLOCK);
                                }
                            }
                        }
                    }
                }
                
                // Piso con mosaicos
                if (rx < width && rz < width) {
                    // The floor sits one block below the wall base at Y 59, and only replaces air,
                    // so terrain already present is kept.
                    Block block = world.getBlockAt(tx, 59, tz);
                    if (block.getType() == Material.AIR || block.getType() == Material.CAVE_AIR) {
                        block.setType(random.nextDouble() < 0.15 ? Material.GOLD_BLOCK : Material.WHITE_CONCRETE);
                    }
                }
            }
        }
        
        // Techo con patrón celestial
        for (int tx = x - width + 2; tx <= x + width - 2; tx++) {
            for (int tz = z - width + 2; tz <= z + width - 2; tz++) {
                Block block = world.getBlockAt(tx, height + 1, tz);
                // Unlike the walls, the roof checks only AIR, so CAVE_AIR stays unreplaced here.
                if (block.getType() == Material.AIR && random.nextDouble() < 0.3) {
                    block.setType(Material.QUARTZ_BLOCK);
                }
            }
        }
        
        // Piedra altar en el centro
        for (int dy = 0; dy < 3; dy++) {
            Block altar = world.getBlockAt(x, 60 + dy, z);
            if (altar.getType() == Material.AIR) {
                altar.setType(Material.QUARTZ_BLOCK);
            }
        }
    }
    
    /**
     * Genera un cluster de cristales de amatista y vidrio tintado
     */
    private static void generateCrystalCluster(World world, int x, int z) {
        // The cluster hangs downward from a top Y between 70 and 109, with columns 3 to 8 blocks
        // long across a 9 by 9 area.
        int y = 70 + random.nextInt(40);
        
        // Cluster de cristales mágicos
        for (int cx = -4; cx <= 4; cx++) {
            for (int cz = -4; cz <= 4; cz++) {
                if (random.nextDouble() < 0.4) {
                    int height = 3 + random.nextInt(6);
                    for (int cy = 0; cy < height; cy++) {
                        Block block = world.getBlockAt(x + cx, y - cy, z + cz);
                        if (block.getType() == Material.AIR) {
                            // Alternar materiales mágicos
                            block.setType(random.nextDouble() < 0.6 ? Material.AMETHYST_BLOCK : Material.TINTED_GLASS);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Genera una torre de vigilancia circular
     */
    private static void generateWatchTower(World world, int x, int z) {
        // height is counted from the base Y 60, so the cylinder runs from Y 60 up to 110..121.
        int height = 60 + 50 + random.nextInt(12);
        int radius = 8;
        
        // Torre circular renacentista sofisticada
        for (int y = 60; y <= height; y++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    double dist = Math.sqrt(dx * dx + dz * dz);
                    
                    if (dist <= radius) {
                        Block block = world.getBlockAt(x + dx, y, z + dz);
                        
                        if (block.getType() == Material.AIR || block.getType() == Material.CAVE_AIR) {
                            // Paredes con patrón griego
                            if (dist > radius - 1.2) {
                                block.setType(Material.QUARTZ_BLOCK);
                            }
                            // Interior con patrones ornamentales
                            else if (y % 7 == 0) {
                                block.setType(Material.LIGHT_GRAY_CONCRETE);
                            } else {
                                block.setType(Material.WHITE_CONCRETE);
                            }
                        }
                    }
                }
            }
        }
        
        // Bloque superior de 3x3 y dos de alto
        for (int dy = 0; dy < 2; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    Block block = world.getBlockAt(x + dx, height + 1 + dy, z + dz);
                    // The 5 by 5 loop is cut to the inner 3 by 3 by this test, giving a 3 by 3 cap
                    // two blocks tall above height.
                    if (block.getType() == Material.AIR && Math.abs(dx) <= 1 && Math.abs(dz) <= 1) {
                        block.setType(Material.QUARTZ_BLOCK);
                    }
                }
            }
        }
    }
    
    /**
     * Genera una forja de piedra negra con yunque de hierro
     */
    private static void generateForge(World world, int x, int z) {
        int baseY = 65;
        
        // Base de la forja
        for (int fx = x - 6; fx <= x + 6; fx++) {
            for (int fz = z - 6; fz <= z + 6; fz++) {
                int rx = Math.abs(fx - x);
                int rz = Math.abs(fz - z);
                
                // The ring test picks the 13 by 13 outline.
                if (rx == 6 || rz == 6) {
                    for (int fy = baseY; fy <= baseY + 6; fy++) {
                        Block block = world.getBlockAt(fx, fy, fz);
                        if (block.getType() == Material.AIR) {
                            block.setType(Material.BLACKSTONE);
                        }
                    }
                }
                
                // Piso de la forja con magma y baldosas
                Block block = world.getBlockAt(fx, baseY - 1, fz);
                if (rx < 6 && rz < 6 && block.getType() == Material.AIR) {
                    block.setType(random.nextDouble() < 0.2 ? Material.MAGMA_BLOCK : Material.DEEPSLATE_TILES);
                }
            }
        }
        
        // Yunque en el centro
        for (int dy = 0; dy < 2; dy++) {
            Block anvil = world.getBlockAt(x, baseY + dy, z);
            if (anvil.getType() == Material.AIR) {
                anvil.setType(Material.IRON_BLOCK);
            }
        }
    }
}
