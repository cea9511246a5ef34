/*
 * Generates every chunk of a bounded dark dimension whose playable square spans x and z from -500
 * to 500; columns outside it stay empty. Each column inside is first filled from y 0 up to a
 * ground height. Within 150 blocks of the origin that ground is a flat stepped platform; elsewhere
 * it is sine-wave terrain with walls rising toward the square's edge. A 31-block ceiling band near
 * y 280 is then written over it. All randomness in a chunk comes from one Random seeded by the
 * world seed and chunk coordinates, so a chunk regenerates identically only while every helper
 * keeps its number and order of draws.
 */
package com.valdanix.dimensions.managers;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.generator.ChunkGenerator;

public class ShadowWorldGenerator extends ChunkGenerator {

    private static final int WORLD_RADIUS = 500;
    private static final int MOUNTAIN_HEIGHT = 250;
    private static final int BASE_ELEVATION = 60;
    private static final int CEILING_HEIGHT = 280;
    private static final int CEILING_THICKNESS = 30;
    private static final int SPAWN_AREA_RADIUS = 150;
    private static final int SPAWN_PLATFORM_HEIGHT = 75;
    private static final int BORDER_MOUNTAIN_WIDTH = 90;
    private static final int CENTER_ZONE_RADIUS = 120;

    public enum ShadowZone {
        CENTER, BLUE, DIFFICULT, GREEN, PURPLE
    }

    private static final Material[] STONE_BLOCKS = {
            Material.BLACKSTONE,
            Material.DEEPSLATE,
            Material.DEEPSLATE_TILES,
            Material.DEEPSLATE_BRICKS,
            Material.POLISHED_DEEPSLATE,
            Material.BASALT,
            Material.POLISHED_BASALT
    };

    private static final Material[] MOUNTAIN_STONE = {
            Material.BLACKSTONE,
            Material.DEEPSLATE_BRICKS,
            Material.BASALT,
            Material.POLISHED_DEEPSLATE
    };

    private static final Material[] CEILING_STONE = {
            Material.BLACKSTONE,
            Material.POLISHED_BLACKSTONE,
            Material.DEEPSLATE,
            Material.POLISHED_DEEPSLATE,
            Material.DEEPSLATE_BRICKS,
            Material.DEEPSLATE_TILES
    };

    private static final Material[] BIOLUMINESCENT_BLOCKS = {
            Material.GLOW_LICHEN,
            Material.CAVE_VINES,
            Material.SOUL_LANTERN,
            Material.AMETHYST_BLOCK
    };

    @Override
    public ChunkData generateChunkData(World world, Random random, int chunkX, int chunkZ, BiomeGrid biome) {
        ChunkData chunkData = createChunkData(world);

        // Deterministic per-chunk random derived from the world seed
        long seed = world.getSeed() + chunkX * 341873128712L + chunkZ * 132897987541L;
        // Columns are visited x-major and share this one Random, so adding or removing a draw in
        // any helper shifts the materials of every later column in the chunk.
        Random localRandom = new Random(seed);

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // Chunk-local offsets 0..15 become world block coordinates; for chunkX -1, x 0
                // gives worldX -16.
                int worldX = chunkX * 16 + x;
                int worldZ = chunkZ * 16 + z;

                // The bound is a square, not a circle: a column at (500, 500) is kept even though
                // it lies about 707 blocks from the origin, while worldX 501 is skipped and left
                // empty.
                if (Math.abs(worldX) > WORLD_RADIUS || Math.abs(worldZ) > WORLD_RADIUS) {
                    continue;
                }

                generateTerrainColumn(chunkData, x, z, worldX, worldZ, localRandom);
            }
        }

        return chunkData;
    }

    private void generateTerrainColumn(ChunkData chunkData, int x, int z, int worldX, int worldZ, Random random) {
        // The squares fit in int because both coordinates are at most 500 in absolute value here.
        double distanceFromCenter = Math.sqrt(worldX * worldX + worldZ * worldZ);

        if (distanceFromCenter < SPAWN_AREA_RADIUS) {
            generateSpawnStructure(chunkData, x, z, worldX, worldZ, distanceFromCenter, random);
        } else {
            generateNormalTerrain(chunkData, x, z, worldX, worldZ, distanceFromCenter, random);
        }

        // The ceiling runs last, so its blocks overwrite any ground that reached y 272 or higher.
        // That includes explicit AIR from carving and the blocks hanging below its base.
        generateCeiling(chunkData, x, z, worldX, worldZ, random);
    }

    private void generateSpawnStructure(ChunkData chunkData, int x, int z, int worldX, int worldZ,
                                        double distanceFromCenter, Random random) {
        // Ranges from 0 at the origin to just below 1 at radius 150.
        double distanceRatio = distanceFromCenter / SPAWN_AREA_RADIUS;
        int platformHeight = SPAWN_PLATFORM_HEIGHT;

        // Heights step down with the ratio: 75 inside ratio 0.8 (120 blocks), then a linear slope
        // to about 67 by ratio 0.95, then 45 for the last ring. Example: distance 135 gives ratio
        // 0.9 and height 75 - 0.1 * 50 = 70.
        if (distanceRatio < 0.8) {
            platformHeight = SPAWN_PLATFORM_HEIGHT;
        } else if (distanceRatio < 0.95) {
            platformHeight = (int) (SPAWN_PLATFORM_HEIGHT - (distanceRatio - 0.8) * 50.0);
        } else {
            platformHeight = SPAWN_PLATFORM_HEIGHT - 30;
        }

        // Solid from y 0 through the platform height inclusive, with no cave carving.
        for (int y = 0; y <= platformHeight; y++) {
            Material blockType;

            // Within ratio 0.15 (22.5 blocks) the top block may be a lantern or amethyst; farther
            // out it is plain stone.
            if (y == platformHeight) {
                if (distanceRatio < 0.15) {
                    Material[] centerMaterials = {Material.POLISHED_BLACKSTONE, Material.BLACKSTONE,
                            Material.SOUL_LANTERN, Material.AMETHYST_BLOCK};
                    blockType = centerMaterials[random.nextInt(centerMaterials.length)];
                } else {
                    Material[] surfaceMaterials = {Material.POLISHED_DEEPSLATE, Material.DEEPSLATE_BRICKS,
                            Material.BLACKSTONE};
                    blockType = surfaceMaterials[random.nextInt(surfaceMaterials.length)];
                }
            } else if (y >= platformHeight - 5) {
                Material[] upperLayers = {Material.DEEPSLATE_BRICKS, Material.POLISHED_DEEPSLATE};
                blockType = upperLayers[random.nextInt(upperLayers.length)];
            } else {
                Material[] innerLayers = {Material.DEEPSLATE, Material.POLISHED_DEEPSLATE, Material.BLACKSTONE};
                blockType = innerLayers[random.nextInt(innerLayers.length)];
            }

            chunkData.setBlock(x, y, z, blockType);
        }

        // Gives a 12% chance of one decoration block above the top, only within 90 blocks of the
        // origin.
        if (distanceRatio < 0.6 && random.nextDouble() < 0.12) {
            Material bioBlock = BIOLUMINESCENT_BLOCKS[random.nextInt(BIOLUMINESCENT_BLOCKS.length)];
            chunkData.setBlock(x, platformHeight + 1, z, bioBlock);
        }
    }

    private void generateNormalTerrain(ChunkData chunkData, int x, int z, int worldX, int worldZ,
                                       double distanceFromCenter, Random random) {
        ShadowZone zone = getShadowZone(worldX, worldZ);

        // Clamped at 0 for the square's corners beyond radius 500. The falloff is small near the
        // edge: at (450, 0) the influence before ridge noise is about 0.252, adding only 0.252 *
        // 250 * 0.1 ≈ 6 blocks.
        double edgeFalloff = Math.max(0, 1 - distanceFromCenter / WORLD_RADIUS);
        double mountainInfluence = calculateMountainInfluence(worldX, worldZ);

        double mainNoise = Math.sin(worldX / 25.0) * Math.cos(worldZ / 28.0) * 35;
        double detailNoise = Math.sin(worldX / 10.0) * Math.cos(worldZ / 10.0) * 18;
        double fineBumpNoise = Math.sin(worldX / 5.0) * Math.cos(worldZ / 7.0) * 8.0;
        double canyonNoise = Math.sin(worldX / 50.0) + Math.cos(worldZ / 50.0) * 10;
        double zoneNoise = Math.sin(worldX / 18.0) * Math.cos(worldZ / 16.0) * 10.0;

        // Sums waves around 60: main ±35, detail ±15.3, bumps ±6.24, canyon term up to ±11 and
        // zone ±10.
        int baseHeight = (int)(BASE_ELEVATION + mainNoise + detailNoise * 0.85 + fineBumpNoise * 0.78 + canyonNoise + zoneNoise);

        baseHeight += (int)(mountainInfluence * MOUNTAIN_HEIGHT * edgeFalloff);

        if (zone == ShadowZone.CENTER) {
            baseHeight = (int)(BASE_ELEVATION + mainNoise * 0.7 + detailNoise * 0.6 + fineBumpNoise * 0.45 + zoneNoise * 0.6);
            baseHeight = Math.max(baseHeight, 40);
        }

        // Measures distance to the nearest side of the square rather than to the origin, so the
        // border wall follows the square's straight sides.
        double actualDistToEdge = WORLD_RADIUS - Math.max(Math.abs(worldX), Math.abs(worldZ));
        if (actualDistToEdge < BORDER_MOUNTAIN_WIDTH) {
            double borderFactor = (1.0 - (actualDistToEdge / BORDER_MOUNTAIN_WIDTH));
            // Border columns rise to 269..274, plus 0..16 of jagged noise scaled by closeness to
            // the edge. The clamp below caps them at 278, so they reach into the ceiling band.
            // This draws from the Random only for border columns.
            int mountHeight = CEILING_HEIGHT - 6 - random.nextInt(6);
            int jagged = (int) ((Math.sin(worldX / 8.0) * Math.cos(worldZ / 10.0) + 1.0) * 8.0 * borderFactor);
            baseHeight = Math.max(baseHeight, mountHeight + jagged);
        }

        // The final height always lands in 30..278 inclusive.
        baseHeight = Math.max(30, Math.min(CEILING_HEIGHT - 2, baseHeight));

        for (int y = 0; y <= baseHeight; y++) {
            Material blockType = selectBlockForLayer(y, baseHeight, worldX, worldZ, random);

            // AIR from caves is not written, which leaves the fresh chunk data empty there.
            if (blockType != Material.AIR) {
                chunkData.setBlock(x, y, z, blockType);
            }
        }

        // Gives a 7% chance of a zone-coloured block one above the surface on columns higher than
        // 50.
        if (zone != ShadowZone.CENTER && baseHeight > 50 && random.nextDouble() < 0.07) {
            Material accent = getZoneAccentBlock(zone, random);
            chunkData.setBlock(x, baseHeight + 1, z, accent);
        }

        // Runs after the accent at the same position, so when both rolls pass, the bioluminescent
        // block replaces the accent.
        if (baseHeight < MOUNTAIN_HEIGHT && baseHeight > 50 && random.nextDouble() < 0.08) {
            Material bioBlock = BIOLUMINESCENT_BLOCKS[random.nextInt(BIOLUMINESCENT_BLOCKS.length)];
            chunkData.setBlock(x, baseHeight + 1, z, bioBlock);
        }
    }

    private void generateCeiling(ChunkData chunkData, int x, int z, int worldX, int worldZ, Random random) {
        // Lies in [-8, 8]; after the int truncation the ceiling base falls in 272..288.
        double ceilingNoise = Math.sin(worldX / 25.0) * Math.cos(worldZ / 25.0) * 8.0;
        double roughness = Math.sin(worldX / 8.0) * Math.cos(worldZ / 12.0) * 5.0;

        int ceilingBase = CEILING_HEIGHT + (int)ceilingNoise;
        int ceilingTop = ceilingBase + CEILING_THICKNESS;

        // The inclusive loop writes 31 rows, from base to base + 30.
        for (int y = ceilingBase; y <= ceilingTop; y++) {
            // Carved rows are written as AIR explicitly, so they also clear terrain set earlier in
            // that column.
            if (shouldCarveCeiling(worldX, y, worldZ, random)) {
                chunkData.setBlock(x, y, z, Material.AIR);
            } else {
                Material ceilingBlock = selectCeilingBlock(y, ceilingBase, ceilingTop, random);
                chunkData.setBlock(x, y, z, ceilingBlock);
            }
        }

        if (ceilingBase > 0 && random.nextDouble() < 0.15) {
            // Hangs 2..5 blocks from base - 1 downward; the longest, 5, equals the skip limit in
            // getGroundYUnderCeiling.
            int stalactiteHeight = 2 + random.nextInt(4);
            for (int i = 0; i < stalactiteHeight; i++) {
                if (ceilingBase - i - 1 >= 0) {
                    Material bioBlock = BIOLUMINESCENT_BLOCKS[random.nextInt(BIOLUMINESCENT_BLOCKS.length)];
                    chunkData.setBlock(x, ceilingBase - i - 1, z, bioBlock);
                }
            }
        }
    }

    /**
     * Devuelve la y del bloque más alto del suelo bajo el techo en x, z, o -1 si la columna no
     * tiene aire bajo el techo. Se saltan hasta 5 bloques luminosos colgantes, luego el aire.
     */
    public static int getGroundYUnderCeiling(World world, int x, int z) {
        // Misma base que generateCeiling; justo debajo de ella.
        int y = CEILING_HEIGHT + (int) (Math.sin(x / 25.0) * Math.cos(z / 25.0) * 8.0) - 1;
        for (int hanging = 0; hanging < 5 && !world.getBlockAt(x, y, z).getType().isAir(); hanging++) {
            y--;
        }
        // A column whose ground meets the ceiling, such as a border-wall column, is still solid
        // after five steps and yields -1.
        if (!world.getBlockAt(x, y, z).getType().isAir()) return -1;
        // Stops at the world's minimum height; if that block is still air, the check below returns
        // -1.
        while (y > world.getMinHeight() && world.getBlockAt(x, y, z).getType().isAir()) {
            y--;
        }
        return world.getBlockAt(x, y, z).getType().isAir() ? -1 : y;
    }

    private boolean shouldCarveCeiling(int x, int y, int z, Random random) {
        // Multiplies three waves, so the result stays in [-1, 1].
        double caveNoise = Math.sin(x / 15.0) * Math.cos(z / 15.0) * Math.sin((x + z) / 20.0);
        double yNormalized = (y - CEILING_HEIGHT) / (double)CEILING_THICKNESS;
        // Higher rows carve more easily: y 272 needs about 0.82, y 280 needs 0.75 and y 310 needs
        // 0.5.
        double threshold = 0.75 - (yNormalized * 0.25);
        // The 50% roll is drawn only when the noise passes, because && short-circuits.
        return caveNoise > threshold && random.nextDouble() > 0.5;
    }

    private Material selectCeilingBlock(int y, int ceilingBase, int ceilingTop, Random random) {
        int depth = y - ceilingBase;
        int thickness = ceilingTop - ceilingBase;

        // Depth 0..2 is the bottom three rows facing the world, 3..26 the middle, and 27..30 the
        // top four.
        if (depth < 3) {
            Material[] roughMaterials = {Material.BLACKSTONE, Material.POLISHED_BLACKSTONE,
                    Material.DEEPSLATE_BRICKS, Material.DEEPSLATE_TILES};
            return roughMaterials[random.nextInt(roughMaterials.length)];
        } else if (depth < thickness - 3) {
            return CEILING_STONE[random.nextInt(CEILING_STONE.length)];
        } else {
            Material[] baseMaterials = {Material.DEEPSLATE, Material.POLISHED_DEEPSLATE};
            return baseMaterials[random.nextInt(baseMaterials.length)];
        }
    }

    private double calculateMountainInfluence(int x, int z) {
        double actualDistToEdge = WORLD_RADIUS - Math.max(Math.abs(x), Math.abs(z));

        if (actualDistToEdge < BORDER_MOUNTAIN_WIDTH) {
            double edgeInfluence = 1.0 - (actualDistToEdge / BORDER_MOUNTAIN_WIDTH);
            double ridgeNoise = Math.sin(x / 12.0) * Math.cos(z / 14.0) * 0.22;
            // The 1.7 power keeps the rise slow at the inner edge. Halfway (45 blocks in) gives
            // 0.5^1.7 ≈ 0.31 before ridge noise of ±0.22, and the result is clamped to 0..1.
            return Math.max(0.0, Math.min(1.0, Math.pow(edgeInfluence, 1.7) + ridgeNoise));
        }

        return 0.0;
    }

    private ShadowZone getShadowZone(int worldX, int worldZ) {
        double distance = Math.sqrt(worldX * worldX + worldZ * worldZ);

        if (distance < CENTER_ZONE_RADIUS) {
            return ShadowZone.CENTER;
        } else if (worldX >= 0 && worldZ >= 0) {
            return ShadowZone.BLUE;
        } else if (worldX < 0 && worldZ >= 0) {
            return ShadowZone.PURPLE;
        } else if (worldX < 0) {
            return ShadowZone.GREEN;
        } else {
            return ShadowZone.DIFFICULT;
        }
    }

    private Material getZoneAccentBlock(ShadowZone zone, Random random) {
        return switch (zone) {
            case BLUE -> random.nextBoolean() ? Material.BLUE_WOOL : Material.BLUE_CONCRETE;
            case DIFFICULT -> random.nextBoolean() ? Material.RED_WOOL : Material.RED_CONCRETE;
            case GREEN -> random.nextBoolean() ? Material.GREEN_WOOL : Material.GREEN_CONCRETE;
            case PURPLE -> random.nextBoolean() ? Material.PURPLE_WOOL : Material.PURPLE_CONCRETE;
            // The default branch covers CENTER; every branch draws exactly one boolean.
            default -> random.nextBoolean() ? Material.BLACK_CONCRETE : Material.POLISHED_BLACKSTONE;
        };
    }

    private Material selectBlockForLayer(int y, int maxHeight, int x, int z, Random random) {
        // The cave check comes first, so any layer at y 100 or below, including the surface, can
        // become air.
        if (shouldCarveCave(x, y, z, random)) {
            return Material.AIR;
        }

        if (y == maxHeight) {
            return MOUNTAIN_STONE[random.nextInt(MOUNTAIN_STONE.length)];
        } else if (y >= maxHeight - 5) {
            // Picks from the first four entries; the min keeps the bound valid for a shorter
            // array.
            return STONE_BLOCKS[random.nextInt(Math.min(4, STONE_BLOCKS.length))];
        } else if (y >= maxHeight - 15) {
            // Picks indices 2..4, which depends on the order of STONE_BLOCKS: currently
            // DEEPSLATE_TILES, DEEPSLATE_BRICKS or POLISHED_DEEPSLATE.
            return STONE_BLOCKS[2 + random.nextInt(3)];
        } else {
            return STONE_BLOCKS[random.nextInt(STONE_BLOCKS.length)];
        }
    }

    private boolean shouldCarveCave(int x, int y, int z, Random random) {
        if (y > 100) return false;

        double caveNoise = Math.sin(x / 8.0) * Math.cos(z / 8.0) * Math.sin((x + z) / 12.0);
        double yInfluence = 1.0 - (y / 90.0);
        // Lower rows carve more: y 0 needs 0.60 and y 90 needs 0.82.
        double threshold = 0.82 - (yInfluence * 0.22);

        // The 35% roll is drawn only when the noise passes.
        return caveNoise > threshold && random.nextDouble() > 0.65;
    }
}
