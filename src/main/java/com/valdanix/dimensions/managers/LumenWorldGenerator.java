/*
 * Builds each chunk of a bounded sky dimension one column at a time. A column gets terrain only if
 * it lies within 500 blocks on both axes and at least 90 blocks from the origin, and its noise
 * value, plus a bonus that grows toward the center, must beat a threshold. A passing column stamps
 * a small disc of island columns and sometimes adds a stone pillar or a tree; cloud patches are
 * rolled separately. A Random seeded from the world seed and chunk coordinates drives most
 * choices, while calculateIslandNoise reseeds per column from world coordinates alone.
 */
package com.valdanix.dimensions.managers;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.generator.ChunkGenerator;

/**
 * Custom world generator for Lumen dimension.
 * Creates floating landmasses (sky islands) and cloud structures.
 */
public class LumenWorldGenerator extends ChunkGenerator {
    
    /**
     * Also the divisor for edgeFactor, which falls from 1 at the origin to 0 at 500 blocks and
     * stays 0 beyond.
     */
    private static final int WORLD_RADIUS = 500;
    /**
     * Island tops start here and move by up to HEIGHT_VARIATION times the noise value, before the
     * 58..80 clamp.
     */
    private static final int BASE_HEIGHT = 64;
    private static final int HEIGHT_VARIATION = 12;
    
    // Sky palette (smooth stone base plus poetic blocks)
    private static final Material HOLYSTONE = Material.SMOOTH_STONE;
    private static final Material AETHER_DIRT = Material.DIRT;
    private static final Material AETHER_GRASS = Material.GRASS_BLOCK;
    private static final Material QUICKSOIL = Material.SLIME_BLOCK;
    private static final Material ICESTONE = Material.BLUE_ICE;
    private static final Material AERCLOUD = Material.WHITE_WOOL;
    /**
     * Each pillar block is picked uniformly from ISLAND_BASE.
     */
    private static final Material[] ISLAND_BASE = {HOLYSTONE, Material.POLISHED_ANDESITE, Material.SMOOTH_QUARTZ};
    private static final Material[] ISLAND_MID = {AETHER_DIRT, Material.DIRT, Material.PODZOL};
    private static final Material[] ISLAND_SURFACE = {AETHER_GRASS, Material.GREEN_CONCRETE, Material.MOSS_BLOCK};
    
    @Override
    public ChunkData generateChunkData(World world, Random random, int chunkX, int chunkZ, BiomeGrid biome) {
        ChunkData chunkData = createChunkData(world);
        
        // Mixing the world seed with both chunk coordinates gives every chunk its own repeatable
        // sequence, so the same chunk in the same world gets the same pillars, column tops and
        // clouds.
        long seed = world.getSeed() + (chunkX * 341873128712L) + (chunkZ * 132897987541L);
        Random localRandom = new Random(seed);
        
        // Generate floating islands and cloud formations
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int worldX = (chunkX * 16) + x;
                int worldZ = (chunkZ * 16) + z;
                
                // The bound is a square, so corner columns such as (400, 400), 566 blocks out,
                // still pass and are handled with edgeFactor 0.
                if (Math.abs(worldX) > WORLD_RADIUS || Math.abs(worldZ) > WORLD_RADIUS) {
                    continue;
                }
                
                double distanceFromCenter = Math.sqrt(worldX * worldX + worldZ * worldZ);
                // This skip also bypasses the cloud roll, so the 90-block area around the origin
                // stays completely empty.
                if (distanceFromCenter < 90) {
                    continue;
                }
                
                // Worked case: at distance 250, edgeFactor is 0.5, the threshold is 0.44 and the
                // bonus is 0.14, so the noise must exceed 0.30; at 500 it must exceed 0.5, so
                // islands thin out toward the rim.
                double edgeFactor = 1.0 - Math.min(1.0, distanceFromCenter / WORLD_RADIUS);
                double islandNoise = calculateIslandNoise(worldX, worldZ, localRandom);
                double threshold = 0.5 - (edgeFactor * 0.12);
                
                if (islandNoise + edgeFactor * 0.28 > threshold) {
                    // Example: noise 0.4 at distance 250 gives 64 + 4 + 3 = 71.
                    int islandTop = BASE_HEIGHT + (int) (islandNoise * HEIGHT_VARIATION) + (int) (edgeFactor * 6);
                    islandTop = Math.max(58, Math.min(80, islandTop));
                    // Noise 0.6 gives 2 + (int) 1.2 = 3; within 140 blocks of the origin the
                    // radius shrinks by one, but never below 2.
                    int surfaceRadius = 2 + (int) (Math.abs(islandNoise) * 2.0);
                    surfaceRadius = Math.min(surfaceRadius, 4);
                    if (distanceFromCenter < 140) {
                        surfaceRadius = Math.max(surfaceRadius - 1, 2);
                    }
                    boolean icyIsland = islandNoise < -0.15 && distanceFromCenter > 180;
                    
                    for (int dx = -surfaceRadius; dx <= surfaceRadius; dx++) {
                        for (int dz = -surfaceRadius; dz <= surfaceRadius; dz++) {
                            // Keeps a round disc; columns that spill past the chunk edge are
                            // dropped at the next check, so neighbouring chunks never receive
                            // blocks from here.
                            if (dx * dx + dz * dz > surfaceRadius * surfaceRadius) {
                                continue;
                            }
                            int columnX = x + dx;
                            int columnZ = z + dz;
                            if (columnX < 0 || columnX >= 16 || columnZ < 0 || columnZ >= 16) {
                                continue;
                            }
                            
                            double ring = Math.sqrt(dx * dx + dz * dz) / surfaceRadius;
                            // The rim sits at islandTop and the middle drops by up to 2. With
                            // radius 3, offset (1, 0) gives ring 0.33 and (int) 1.33 = 1, so that
                            // column tops out at islandTop - 1.
                            int heightOffset = (int) ((1.0 - ring) * 2) + (int) (Math.sin((dx + dz) * 0.45) * 1.0);
                            int topY = islandTop - heightOffset;
                            if (topY < 50) {
                                continue;
                            }
                            
                            setIslandColumn(chunkData, columnX, columnZ, topY, localRandom, icyIsland, ring);
                        }
                    }
                    
                    // On 6% of island columns, a pillar stands within half the radius of the
                    // column. It spans 4 to 6 blocks and ends at islandTop, overwriting the grass,
                    // dirt and stone laid there.
                    if (localRandom.nextDouble() < 0.06) {
                        int pillarX = x + randomInt(localRandom, -surfaceRadius / 2, surfaceRadius / 2);
                        int pillarZ = z + randomInt(localRandom, -surfaceRadius / 2, surfaceRadius / 2);
                        int pillarHeight = 2 + randomInt(localRandom, 1, 2);
                        int pillarBottom = islandTop - pillarHeight - randomInt(localRandom, 0, 1);
                        for (int py = pillarBottom; py <= islandTop; py++) {
                            if (pillarX >= 0 && pillarX < 16 && pillarZ >= 0 && pillarZ < 16 && py > 0) {
                                chunkData.setBlock(pillarX, py, pillarZ, ISLAND_BASE[localRandom.nextInt(ISLAND_BASE.length)]);
                            }
                        }
                    }
                    
                    // Trees are rooted on the column itself, one block above islandTop.
                    if (Math.random() < 0.02) {
                        placeTreeOnIsland(chunkData, x, z, islandTop, localRandom);
                    }
                }

                // Clouds are independent of islands and always sit at Y 52, where only the lowest
                // islands reach down.
                if (distanceFromCenter < 420.0 && localRandom.nextDouble() < 0.03) {
                    // Rolled for every eligible column, so several clusters in one chunk can
                    // overlap into larger cloud sheets.
                    generateCloudCluster(chunkData, x, z, 52, localRandom);
                }
            }
        }
        
        return chunkData;
    }
    
    /**
     * With the 0.45 scale, the two sine-cosine products give smooth terrain between -0.9 and 0.9.
     * A Random seeded only by world X and Z then adds up to ±0.1, so a column's value does not
     * depend on the world seed or on which chunk asks for it. At (0, 0) both products are 0,
     * leaving only the jitter.
     */
    private double calculateIslandNoise(int worldX, int worldZ, Random random) {
        double value = Math.sin(worldX / 20.0) * Math.cos(worldZ / 18.0);
        value += Math.cos(worldX / 14.0) * Math.sin(worldZ / 22.0);
        value *= 0.45;
        long seed = (worldX * 4987142L) ^ (worldZ * 5947611L);
        Random columnRandom = new Random(seed);
        value += columnRandom.nextDouble() * 0.2 - 0.1;
        return value;
    }

    /**
     * Top to bottom: one surface block, then three dirt blocks (topY-3 to topY-1), then five
     * holystone blocks (topY-8 to topY-4). Quicksoil can appear only in the inner half of the disc
     * (ring < 0.5).
     */
    private void setIslandColumn(ChunkData chunkData, int x, int z, int topY, Random random, boolean icyIsland, double ring) {
        // Each island column is 9 blocks deep, from topY - 8 up, so the islands float.
        for (int y = topY - 8; y <= topY; y++) {
            if (y == topY) {
                if (random.nextDouble() < 0.1 && ring < 0.5) {
                    chunkData.setBlock(x, y, z, QUICKSOIL);
                } else if (icyIsland && random.nextDouble() < 0.25) {
                    chunkData.setBlock(x, y, z, ICESTONE);
                } else {
                    chunkData.setBlock(x, y, z, AETHER_GRASS);
                }
            } else if (y > topY - 4) {
                chunkData.setBlock(x, y, z, AETHER_DIRT);
            } else {
                chunkData.setBlock(x, y, z, HOLYSTONE);
            }
        }
    }
    
    
    /**
     * Fills the 37 cells of a diamond with Manhattan radius 4 inside a 7 by 7 square, clipped to
     * the chunk. Each cell is wool with 65% odds, and a quarter of those get a second layer on
     * top; heights outside 2..120 produce nothing.
     */
    private void generateCloudCluster(ChunkData chunkData, int x, int z, int y, Random random) {
        if (y < 2 || y > 120) {
            return;
        }
        
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                if (Math.abs(dx) + Math.abs(dz) > 4) {
                    continue;
                }
                int cloudX = x + dx;
                int cloudZ = z + dz;
                if (cloudX < 0 || cloudX >= 16 || cloudZ < 0 || cloudZ >= 16) {
                    continue;
                }
                if (random.nextDouble() < 0.65) {
                    chunkData.setBlock(cloudX, y, cloudZ, AERCLOUD);
                    if (random.nextDouble() < 0.25 && y + 1 < 256) {
                        chunkData.setBlock(cloudX, y + 1, cloudZ, AERCLOUD);
                    }
                }
            }
        }
    }
    
    /**
     * Values 0 to 9 (ten of the twelve) give a skyroot tree; 10 gives a golden oak and 11 a
     * crystal tree. The bounds check covers only the trunk column.
     */
    private void placeTreeOnIsland(ChunkData chunkData, int x, int z, int topY, Random random) {
        int treeType = random.nextInt(12);
        
        if (x < 0 || x >= 16 || z < 0 || z >= 16) {
            return;
        }
        
        switch (treeType) {
            case 10:
                generateGoldenOak(chunkData, x, topY + 1, z);
                break;
            case 11:
                generateCrystalTree(chunkData, x, topY + 1, z);
                break;
            default:
                generateSkyrootTree(chunkData, x, topY + 1, z);
                break;
        }
    }
    
    /**
     * The trunk is 5 to 7 logs tall. The canopy is a single layer two blocks above the last log: a
     * 5 by 5 square without its four corners, each cell kept with 80% odds.
     */
    private void generateSkyrootTree(ChunkData chunkData, int x, int y, int z) {
        int height = 5 + (int)(Math.random() * 3);
        
        // Trunk
        for (int i = 0; i < height; i++) {
            if (y + i < 256) {
                chunkData.setBlock(x, y + i, z, Material.ACACIA_LOG);
            }
        }
        
        // Canopy
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (Math.abs(dx) + Math.abs(dz) <= 3 && Math.random() < 0.8) {
                    if (y + height + 1 < 256) {
                        chunkData.setBlock(x + dx, y + height + 1, z + dz, Material.LIME_WOOL);
                    }
                }
            }
        }
    }

    /**
     * The trunk is 4 or 5 birch logs tall, capped two blocks higher by a solid 21-cell gold layer
     * (5 by 5 minus the corners).
     */
    private void generateGoldenOak(ChunkData chunkData, int x, int y, int z) {
        int height = 4 + (int)(Math.random() * 2);
        for (int i = 0; i < height; i++) {
            if (y + i < 256) {
                chunkData.setBlock(x, y + i, z, Material.BIRCH_LOG);
            }
        }
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (Math.abs(dx) + Math.abs(dz) <= 3 && y + height + 1 < 256) {
                    chunkData.setBlock(x + dx, y + height + 1, z + dz, Material.GOLD_BLOCK);
                }
            }
        }
    }
    
    /**
     * The trunk is 3 to 5 dark oak logs tall, topped two blocks higher by a full 3 by 3 layer of
     * blue ice.
     */
    private void generateCrystalTree(ChunkData chunkData, int x, int y, int z) {
        int height = 3 + (int)(Math.random() * 3);
        
        // Crystal trunk
        for (int i = 0; i < height; i++) {
            if (y + i < 256) {
                chunkData.setBlock(x, y + i, z, Material.DARK_OAK_LOG);
            }
        }
        
        // Crystal spires
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (y + height + 1 < 256) {
                    chunkData.setBlock(x + dx, y + height + 1, z + dz, Material.BLUE_ICE);
                }
            }
        }
    }

    /**
     * Returns a value from min to max inclusive; for example (-1, 1) gives -1, 0 or 1. The
     * Math.max guard keeps the nextInt bound positive, so when max < min the result is simply min.
     */
    private int randomInt(Random random, int min, int max) {
        return min + random.nextInt(Math.max(1, max - min + 1));
    }
}
