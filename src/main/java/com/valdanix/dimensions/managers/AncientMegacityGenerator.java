/*
 * Builds a walled city block by block around a chosen center, reproducible for a given world and
 * center, using Bukkit World.getBlockAt and Block.setType with physics updates turned off. The
 * public entry point generateAncientMegacity seeds one Random from the world seed and the center
 * and levels a foundation under a 239 by 239 square. It then draws a random quarter-turn rotation
 * and calls the road, plaza, district, monument, perimeter, underground and gate builders in a
 * fixed order. The builders that take a Random all share that one instance, so the call order and
 * the number of draws each makes decide everything built after them. Later stages simply overwrite
 * blocks placed by earlier ones, and positions passed through transform follow the chosen
 * rotation.
 */
package com.valdanix.dimensions.managers;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Generator responsible for constructing the Ancient Megacity structure.
 *
 * <p>This class builds a colossal Megacity featuring a central plaza, grand
 * temple complexes, underground crypts, and defensive structures, along with
 * an entrance gate on the city's north edge.</p>
 */
public class AncientMegacityGenerator {

    /**
     * Half-size of the square city: the footprint runs from center minus 119 to center plus 119 on
     * both axes, 239 blocks per side, and the perimeter walls sit on its outermost rows.
     */
    private static final int CITY_RADIUS = 119;
    /**
     * Radius of the circular central plaza; it also sets the stair band sizes (22, 18, 14) and the
     * near-center street start offsets, nextInt(22) - 11, which range from -11 to 10.
     */
    private static final int PLAZA_RADIUS = 22;
    /**
     * Half-width of both main avenues, making each 13 blocks wide (offsets -6 to 6); lamps stand
     * two blocks beyond it at offset 8, and the perimeter walls leave a 17-block opening (offsets
     * -8 to 8) where the avenues reach them.
     */
    private static final int MAIN_AVENUE_HALF_WIDTH = 6;
    private static final int SECONDARY_ROAD_HALF_WIDTH = 3;
    /**
     * Wall blocks fill baseY + 1 through baseY + 12; tower caps sit directly above, from baseY +
     * 13 to baseY + 16.
     */
    private static final int PERIMETER_WALL_HEIGHT = 12;
    /**
     * Serves both as the divisor in the perimeter tower-cap test and as the radius of the square
     * ring road.
     */
    private static final int PERIMETER_TOWER_INTERVAL = 28;

    /**
     * Four entries are needed by fillRoadSurface, which picks an index with a bitwise & 3 that
     * only yields 0 to 3; carvePathAt instead takes a modulo of the array length.
     */
    private static final Material[] FOUNDATION_MATERIALS = new Material[]{
            Material.POLISHED_DEEPSLATE,
            Material.DEEPSLATE,
            Material.BLACKSTONE,
            Material.BASALT
    };

    private static final Material[] WALL_MATERIALS = new Material[]{
            Material.DEEPSLATE_BRICKS,
            Material.POLISHED_DEEPSLATE,
            Material.POLISHED_BLACKSTONE_BRICKS,
            Material.CHISELED_DEEPSLATE
    };

    private static final Material[] FLOOR_MATERIALS = new Material[]{
            Material.DEEPSLATE_TILES,
            Material.BLACKSTONE,
            Material.POLISHED_BLACKSTONE,
            Material.SMOOTH_BASALT,
            Material.DEEPSLATE
    };

    private static final Material[] ACCENT_MATERIALS = new Material[]{
            Material.GOLD_BLOCK,
            Material.LIGHT_BLUE_CONCRETE,
            Material.PURPLE_CONCRETE,
            Material.CRYING_OBSIDIAN
    };

    /**
     * Besides roof use, buildStairBand draws one entry from this array for each stair band.
     */
    private static final Material[] ROOF_MATERIALS = new Material[]{
            Material.POLISHED_BLACKSTONE,
            Material.DEEPSLATE_TILES,
            Material.BLACKSTONE,
            Material.POLISHED_DEEPSLATE
    };

    private static final Material[] DECOR_MATERIALS = new Material[]{
            Material.CHISELED_DEEPSLATE,
            Material.CRACKED_DEEPSLATE_BRICKS,
            Material.BLACKSTONE_WALL,
            Material.POLISHED_BLACKSTONE_SLAB
    };

    /**
     * Generates the Ancient Megacity around the provided center coordinates inside the world.
     *
     * @param world   target world
     * @param centerX world X coordinate for city center
     * @param centerZ world Z coordinate for city center
     */
    public static void generateAncientMegacity(World world, int centerX, int centerZ) {
        // Mixes the world seed with the center coordinates by XOR, so the same world and center
        // give the same Random sequence; the casts make the multiplications run in 64 bits before
        // the XOR.
        long citySeed = world.getSeed() ^ ((long) centerX * 341873128712L) ^ ((long) centerZ * 132897987541L);
        // This single Random is handed to every later step that takes one, so adding, removing or
        // reordering a draw anywhere changes every structure built after that point.
        Random random = new Random(citySeed);

        int minX = centerX - CITY_RADIUS;
        int maxX = centerX + CITY_RADIUS;
        int minZ = centerZ - CITY_RADIUS;
        int maxZ = centerZ + CITY_RADIUS;

        // The base level is one above the highest surface block found anywhere in the square, so
        // the city sits on a flat plane that clears all terrain under it.
        int baseY = computeCityBaseY(world, minX, maxX, minZ, maxZ) + 1;
        // A city centered exactly on the world origin ignores the scan and uses a fixed base of
        // 76; columns whose surface is at or above 76 get no fill, because their fill loop starts
        // above baseY.
        if (centerX == 0 && centerZ == 0) {
            baseY = 76;
        }
        // Runs before the rotation draw and makes one random draw per block it fills, so
        // everything after it also depends on the terrain inside the square.
        fillCityFootprint(world, minX, maxX, minZ, maxZ, baseY, random);

        // Gives 0 to 3 quarter turns. Only positions passed through transform follow it; the
        // plaza, obelisk field, public monuments, underground rooms, perimeter and gate use fixed
        // offsets.
        int rotation = random.nextInt(4); // rotate the whole district layout

        // Avenues come first so that plazas, streets and buildings are laid over them; the avenue
        // lamps can later be removed by street carving, which sets baseY + 1 to air.
        buildMainAvenues(world, centerX, centerZ, baseY, rotation);
        generateOrganicSecondaryStreets(world, centerX, centerZ, baseY, rotation, random);
        buildCentralPlaza(world, centerX, centerZ, baseY, random);
        buildDistricts(world, centerX, centerZ, baseY, rotation, random);
        buildPublicMonuments(world, centerX, centerZ, baseY, random);
        buildCityPerimeter(world, centerX, centerZ, baseY, random);
        buildUndergroundSecrets(world, centerX, centerZ, baseY, random);
        // The gate is centered on the north edge at centerZ minus 119 and runs last, so its towers
        // and arch replace whatever the perimeter and streets left on that row.
        buildEntranceGate(world, centerX, centerZ - CITY_RADIUS, baseY, random, rotation);
    }

    /**
     * Utility to check whether the provided world coordinates fall within the Ancient Megacity bounds.
     */
    public static boolean isInsideAncientMegacity(int x, int z) {
        // Tests a 239 by 239 square around world coordinate 0, 0, whatever center was given to
        // generateAncientMegacity; for example x = 119, z = -50 is inside and x = 120 is not.
        return Math.abs(x) <= CITY_RADIUS && Math.abs(z) <= CITY_RADIUS;
    }

    /**
     * Scans every column of the footprint, 239 × 239 = 57121 calls to getHighestBlockYAt, and
     * returns the greatest height found.
     */
    private static int computeCityBaseY(World world, int minX, int maxX, int minZ, int maxZ) {
        // Starting at 0 means the result is never below 0, even where every surface is lower.
        int highest = 0;
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                highest = Math.max(highest, world.getHighestBlockYAt(x, z));
            }
        }
        return highest;
    }

    /**
     * Raises each column from just above its own surface up to baseY inclusive, choosing a
     * foundation material at random for each block; columns already at or above baseY are left
     * alone.
     */
    private static void fillCityFootprint(World world, int minX, int maxX, int minZ, int maxZ, int baseY, Random random) {
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                int surfaceY = world.getHighestBlockYAt(x, z);
                for (int y = surfaceY + 1; y <= baseY; y++) {
                    Material fill = FOUNDATION_MATERIALS[random.nextInt(FOUNDATION_MATERIALS.length)];
                    world.getBlockAt(x, y, z).setType(fill, false);
                }
            }
        }
    }

    /**
     * Avenues, then the ring road, then lamps, so the lamp posts replace the road blocks beneath
     * them.
     */
    private static void buildMainAvenues(World world, int centerX, int centerZ, int baseY, int rotation) {
        // East-West avenue
        buildStraightAvenue(world, centerX, centerZ, baseY, -CITY_RADIUS, CITY_RADIUS,
                -MAIN_AVENUE_HALF_WIDTH, MAIN_AVENUE_HALF_WIDTH, rotation);

        // North-South avenue
        buildStraightAvenue(world, centerX, centerZ, baseY, -MAIN_AVENUE_HALF_WIDTH, MAIN_AVENUE_HALF_WIDTH,
                -CITY_RADIUS, CITY_RADIUS, rotation);

        // Square ring road
        buildRingRoad(world, centerX, centerZ, baseY, PERIMETER_TOWER_INTERVAL, 7, rotation);
        buildAvenueOrnamentation(world, centerX, centerZ, baseY, rotation);
    }

    /**
     * Fills relative offsets x1..x2 by z1..z2, both ends inclusive, mapping each through transform
     * before adding the center. With the main avenue extents each call covers 239 × 13 columns,
     * and a quarter turn swaps the two strips, so the cross keeps its shape.
     */
    private static void buildStraightAvenue(World world, int centerX, int centerZ, int baseY,
                                            int x1, int x2, int z1, int z2, int rotation) {
        for (int relX = x1; relX <= x2; relX++) {
            for (int relZ = z1; relZ <= z2; relZ++) {
                int[] pos = transform(relX, relZ, rotation);
                int worldX = centerX + pos[0];
                int worldZ = centerZ + pos[1];
                fillRoadSurface(world, worldX, worldZ, baseY);
            }
        }
    }

    /**
     * Scans the square from -(radius + halfWidth) to radius + halfWidth and keeps points whose |x|
     * or |z| lies within halfWidth of radius. With radius 28 and halfWidth 7 that means |x| or |z|
     * between 21 and 35, a square frame 15 blocks thick that looks the same under every rotation.
     */
    private static void buildRingRoad(World world, int centerX, int centerZ, int baseY, int radius, int halfWidth, int rotation) {
        for (int relX = -radius - halfWidth; relX <= radius + halfWidth; relX++) {
            for (int relZ = -radius - halfWidth; relZ <= radius + halfWidth; relZ++) {
                // Example: relative point (0, 25) has |0 - 28| = 28 on x, too far, but |25 - 28| =
                // 3 ≤ 7 on z, so it lies on the ring; (0, 0) does not.
                boolean onRing = Math.abs(Math.abs(relX) - radius) <= halfWidth || Math.abs(Math.abs(relZ) - radius) <= halfWidth;
                if (onRing) {
                    int[] pos = transform(relX, relZ, rotation);
                    int worldX = centerX + pos[0];
                    int worldZ = centerZ + pos[1];
                    fillRoadSurface(world, worldX, worldZ, baseY);
                }
            }
        }
    }

    /**
     * Steps along both avenues every 14 blocks starting at -119, giving 18 offsets (-119, -105,
     * ..., 105, 119) and four lamps per offset, one on each side of each avenue, 8 blocks from its
     * centerline.
     */
    private static void buildAvenueOrnamentation(World world, int centerX, int centerZ, int baseY, int rotation) {
        int spacing = 14;
        for (int offset = -CITY_RADIUS; offset <= CITY_RADIUS; offset += spacing) {
            int[] north = transform(offset, -MAIN_AVENUE_HALF_WIDTH - 2, rotation);
            int[] south = transform(offset, MAIN_AVENUE_HALF_WIDTH + 2, rotation);
            int[] west = transform(-MAIN_AVENUE_HALF_WIDTH - 2, offset, rotation);
            int[] east = transform(MAIN_AVENUE_HALF_WIDTH + 2, offset, rotation);

            placeAvenueLamp(world, centerX + north[0], centerZ + north[1], baseY);
            placeAvenueLamp(world, centerX + south[0], centerZ + south[1], baseY);
            placeAvenueLamp(world, centerX + west[0], centerZ + west[1], baseY);
            placeAvenueLamp(world, centerX + east[0], centerZ + east[1], baseY);
        }
    }

    /**
     * Each lamp is a lantern on a brick post; the brick replaces the road surface at baseY.
     */
    private static void placeAvenueLamp(World world, int x, int z, int baseY) {
        world.getBlockAt(x, baseY + 1, z).setType(Material.LANTERN, false);
        world.getBlockAt(x, baseY, z).setType(Material.POLISHED_BLACKSTONE_BRICKS, false);
    }

    /**
     * Walks each side from -119 to 119 and skips offsets -8 to 8, so each side has a 17-block gap
     * at its midpoint. Rotation 0 is passed, so the walls are never turned; the gaps still meet
     * the avenues because a quarter turn maps the avenue cross onto itself. Corner columns are
     * visited by two sides and simply built twice.
     */
    private static void buildCityPerimeter(World world, int centerX, int centerZ, int baseY, Random random) {
        // All four perimeter walls
        for (int rel = -CITY_RADIUS; rel <= CITY_RADIUS; rel++) {
            if (rel < -MAIN_AVENUE_HALF_WIDTH - 2 || rel > MAIN_AVENUE_HALF_WIDTH + 2) { // leave gates open at avenues
                int[] northWall = transform(rel, -CITY_RADIUS, 0);
                int[] southWall = transform(rel, CITY_RADIUS, 0);
                int[] westWall = transform(-CITY_RADIUS, rel, 0);
                int[] eastWall = transform(CITY_RADIUS, rel, 0);

                buildPerimeterWallSegment(world, centerX + northWall[0], centerZ + northWall[1], baseY, random);
                buildPerimeterWallSegment(world, centerX + southWall[0], centerZ + southWall[1], baseY, random);
                buildPerimeterWallSegment(world, centerX + westWall[0], centerZ + westWall[1], baseY, random);
                buildPerimeterWallSegment(world, centerX + eastWall[0], centerZ + eastWall[1], baseY, random);
            }
        }
    }

    /**
     * Receives world coordinates, so a tower cap appears wherever |x| + |z| in world space is a
     * multiple of 28, and cap spacing depends on where the city sits. Example: a wall column at x
     * = 28, z = -84 gives 112 = 4 × 28 and gets a 5 × 5 cap four blocks tall.
     */
    private static void buildPerimeterWallSegment(World world, int x, int z, int baseY, Random random) {
        for (int h = 1; h <= PERIMETER_WALL_HEIGHT; h++) {
            world.getBlockAt(x, baseY + h, z).setType(Material.POLISHED_DEEPSLATE, false);
        }
        if ((Math.abs(x) + Math.abs(z)) % PERIMETER_TOWER_INTERVAL == 0) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    for (int h = PERIMETER_WALL_HEIGHT + 1; h <= PERIMETER_WALL_HEIGHT + 4; h++) {
                        world.getBlockAt(x + dx, baseY + h, z + dz).setType(Material.POLISHED_BLACKSTONE, false);
                    }
                }
            }
        }
    }

    private static void generateOrganicSecondaryStreets(World world, int centerX, int centerZ, int baseY, int rotation, Random random) {
        // Between 28 and 39 random-walk streets.
        int branches = 28 + random.nextInt(12);
        for (int i = 0; i < branches; i++) {
            // Half the time the start offset on this axis is nextInt(22) - 11, from -11 to 10;
            // otherwise it is -59 or 59 with equal odds. The z axis is chosen independently, and
            // the start point is then rotated while the walk itself runs in world space.
            int sx = random.nextBoolean() ? random.nextInt(PLAZA_RADIUS) - PLAZA_RADIUS / 2 : (random.nextBoolean() ? -59 : 59);
            int sz = random.nextBoolean() ? random.nextInt(PLAZA_RADIUS) - PLAZA_RADIUS / 2 : (random.nextBoolean() ? -59 : 59);

            int[] p = transform(sx, sz, rotation);
            int wx = centerX + p[0];
            int wz = centerZ + p[1];

            // Each street takes 40 to 79 steps.
            int length = 40 + random.nextInt(40);
            // Initial components each lie between -0.4 and 0.4; they are normalised on the first
            // step, so only their ratio matters.
            double dirX = (random.nextDouble() - 0.5) * 0.8;
            double dirZ = (random.nextDouble() - 0.5) * 0.8;

            double x = wx;
            double z = wz;

            for (int step = 0; step < length; step++) {
                // Wander by adjusting direction slightly
                dirX += (random.nextDouble() - 0.5) * 0.6;
                dirZ += (random.nextDouble() - 0.5) * 0.6;
                // Each step adds up to ±0.3 to each component and rescales to unit length; the
                // 0.001 floor keeps the division finite if both components cancel to zero.
                double mag = Math.max(0.001, Math.sqrt(dirX * dirX + dirZ * dirZ));
                dirX /= mag;
                dirZ /= mag;

                // Advance path (1.5-3.1 blocks)
                x += dirX * (1.5 + random.nextDouble() * 1.6);
                z += dirZ * (1.5 + random.nextDouble() * 1.6);

                // Carve the path
                carvePathAt(world, (int) Math.round(x), (int) Math.round(z), baseY, 3 + random.nextInt(2), random);

                // Occasional spur branching
                if (random.nextDouble() < 0.10) {
                    int branchLen = 6 + random.nextInt(18);
                    double bx = x;
                    double bz = z;
                    double bdirX = -dirZ * (random.nextBoolean() ? 1 : -1) * (0.6 + random.nextDouble() * 0.8);
                    double bdirZ = dirX * (random.nextBoolean() ? 1 : -1) * (0.6 + random.nextDouble() * 0.8);
                    for (int b = 0; b < branchLen; b++) {
                        bx += bdirX * (1.0 + random.nextDouble());
                        bz += bdirZ * (1.0 + random.nextDouble());
                        carvePathAt(world, (int) Math.round(bx), (int) Math.round(bz), baseY, 1 + random.nextInt(2), random);
                    }
                }
            }
        }
    }

    /**
     * Unlike fillRoadSurface, which fills only air below the road, this overwrites the surface,
     * the block above it and three layers below without checking, so streets cut through anything
     * already built in their path.
     */
    private static void carvePathAt(World world, int x, int z, int baseY, int halfWidth, Random random) {
        for (int dx = -halfWidth; dx <= halfWidth; dx++) {
            for (int dz = -halfWidth; dz <= halfWidth; dz++) {
                int absX = x + dx;
                int absZ = z + dz;
                // Surface path layer
                world.getBlockAt(absX, baseY, absZ).setType(Material.POLISHED_BLACKSTONE, false);
                world.getBlockAt(absX, baseY + 1, absZ).setType(Material.AIR, false);
                // About one cleared column in twenty gets a wall post at baseY + 1.
                if (random.nextDouble() < 0.05) world.getBlockAt(absX, baseY + 1, absZ).setType(Material.BLACKSTONE_WALL, false);
            }
        }
        // Provide a subtle foundation
        for (int dy = baseY - 1; dy >= baseY - 3; dy--) {
            for (int dx = -halfWidth; dx <= halfWidth; dx++) {
                for (int dz = -halfWidth; dz <= halfWidth; dz++) {
                    // The index comes from the patch center and the depth, not from the individual
                    // column, so each layer of one patch is a single material; Math.abs keeps the
                    // index non-negative when coordinates are negative.
                    world.getBlockAt(x + dx, dy, z + dz).setType(FOUNDATION_MATERIALS[Math.abs(x + z + dy) % FOUNDATION_MATERIALS.length], false);
                }
            }
        }
    }

    /**
     * Builds two hollow towers, a solid arch between them, a trench north of the wall with a plank
     * bridge, and small ornaments, all at fixed offsets from the gate center, which
     * generateAncientMegacity places on the north wall row.
     */
    private static void buildEntranceGate(World world, int gateCenterX, int gateCenterZ, int baseY, Random random, int rotation) {
        // Build a grand arched gate with twin watch towers on the north wall (z - CITY_RADIUS)
        int width = 18;
        int towerHeight = 26;
        int gateArchHeight = 14;
        int towerRadius = 5;
        int gateDepth = 10;

        int z = gateCenterZ;
        // With width 18 the towers stand at gateCenterX - 9 and gateCenterX + 9; the loop below
        // steps by width, so it visits exactly those two x values.
        int leftX = gateCenterX - width / 2;
        int rightX = gateCenterX + width / 2;

        // Twin towers
        for (int tx = leftX; tx <= rightX; tx += width) {
            // Column base
            for (int dx = -towerRadius; dx <= towerRadius; dx++) {
                for (int dz = -towerRadius; dz <= towerRadius; dz++) {
                    int absX = tx + dx;
                    int absZ = z + dz;
                    // Only the outer ring of each 11 × 11 tower footprint gets 26 blocks of brick;
                    // inside, only a floor is set at baseY and the blocks above it are left as
                    // they are.
                    if (Math.abs(dx) == towerRadius || Math.abs(dz) == towerRadius) {
                        // Walls
                        for (int h = 1; h <= towerHeight; h++) {
                            world.getBlockAt(absX, baseY + h, absZ).setType(Material.POLISHED_BLACKSTONE_BRICKS, false);
                        }
                    } else {
                        world.getBlockAt(absX, baseY, absZ).setType(Material.POLISHED_DEEPSLATE, false);
                    }
                }
            }
            // Crenellations
            for (int dx = -towerRadius - 1; dx <= towerRadius + 1; dx++) {
                int absX = tx + dx;
                world.getBlockAt(absX, baseY + towerHeight + 1, z - towerRadius - 1).setType(Material.CHISELED_DEEPSLATE, false);
                world.getBlockAt(absX, baseY + towerHeight + 1, z + towerRadius + 1).setType(Material.CHISELED_DEEPSLATE, false);
            }
        }

        // Gate arch between towers
        int archLeft = leftX + 7;
        int archRight = rightX - 7;
        for (int x = archLeft; x <= archRight; x++) {
            // Height falls with the larger distance to either end. Example: at x = gateCenterX the
            // distance is 2 and the column is 14 - 1 = 13 tall; at either end the distance is 4
            // and the column is 12 tall.
            int distance = Math.max(Math.abs(x - archLeft), Math.abs(archRight - x));
            int height = gateArchHeight - distance / 2;
            for (int hh = 1; hh <= height; hh++) {
                world.getBlockAt(x, baseY + hh, z).setType(Material.POLISHED_DEEPSLATE, false);
            }
        }

        // Portcullis-like bars
        for (int x = archLeft; x <= archRight; x += 2) {
            // Bars go at gateCenterX - 2, gateCenterX and gateCenterX + 2 at baseY + 12, replacing
            // the arch block at that height.
            world.getBlockAt(x, baseY + Math.max(1, gateArchHeight - 2), z).setType(Material.IRON_BARS, false);
        }

        // Moat/bridge approach
        int moatWidth = 10;
        int moatDepth = 4;
        // For 21 columns centered on the gate and 10 rows north of the wall (z - 1 to z - 10),
        // clears the four layers below baseY and floors them with basalt at baseY - 5; the layer
        // at baseY itself is not touched by this loop.
        for (int dx = -moatWidth; dx <= moatWidth; dx++) {
            for (int mz = 1; mz <= gateDepth; mz++) {
                // Dig moat edges
                for (int d = 0; d < moatDepth; d++) {
                    world.getBlockAt(gateCenterX + dx, baseY - d - 1, z - mz).setType(Material.AIR, false);
                }
                world.getBlockAt(gateCenterX + dx, baseY - moatDepth - 1, z - mz).setType(Material.BASALT, false);
            }
        }
        // Bridge planks
        for (int px = -8; px <= 8; px++) {
            world.getBlockAt(gateCenterX + px, baseY, z - 1).setType(Material.SPRUCE_PLANKS, false);
            if (Math.abs(px) <= 3) {
                world.getBlockAt(gateCenterX + px, baseY + 1, z - 1).setType(Material.CHAIN, false);
            }
        }

        // Lanterns and pennants
        world.getBlockAt(gateCenterX, baseY + 1, z - 2).setType(Material.IRON_BARS, false);
        world.getBlockAt(gateCenterX - 2, baseY + 3, z).setType(Material.LANTERN, false);
        world.getBlockAt(gateCenterX + 2, baseY + 3, z).setType(Material.LANTERN, false);
        for (int tx = leftX; tx <= rightX; tx += width) {
            // Offsets -4, 0 and 4 give three pennants per tower, each a concrete block topped by a
            // wall block, above the crenellation layer.
            for (int dx = -towerRadius + 1; dx <= towerRadius - 1; dx += 4) {
                world.getBlockAt(tx + dx, baseY + towerHeight + 2, z).setType(Material.PURPLE_CONCRETE, false);
                world.getBlockAt(tx + dx, baseY + towerHeight + 3, z).setType(Material.BLACKSTONE_WALL, false);
            }
        }
    }

    /**
     * Always places the road surface at baseY.
     */
    private static void fillRoadSurface(World world, int x, int z, int baseY) {
        // Every road column gets this surface; posts and supports are decided per column below.
        world.getBlockAt(x, baseY, z).setType(Material.POLISHED_BLACKSTONE, false);
        // Seeded from the world seed and the block, like the city seed, so the same world always
        // gets the same road posts.
        if (new Random(world.getSeed() ^ (x * 341873128712L) ^ (z * 132897987541L)).nextDouble() < 0.08) {
            world.getBlockAt(x, baseY + 1, z).setType(Material.BLACKSTONE_WALL, false);
        }
        // Fills only air or cave air in the three layers under the road, leaving terrain and
        // foundation in place; (x + z + baseY) & 3 yields 0 to 3 even for negative sums, matching
        // the four foundation materials.
        for (int y = baseY - 1; y >= baseY - 3; y--) {
            Block support = world.getBlockAt(x, y, z);
            if (support.getType() == Material.AIR || support.getType() == Material.CAVE_AIR) {
                support.setType(FOUNDATION_MATERIALS[(x + z + baseY) & 3], false);
            }
        }
    }

    /**
     * Lays a disc of radius 22 over the avenue crossing, then adds the monument, the stair bands
     * and the corner columns in that order, each overwriting the floor where they meet.
     */
    private static void buildCentralPlaza(World world, int centerX, int centerZ, int baseY, Random random) {
        int radius = PLAZA_RADIUS;
        for (int relX = -radius; relX <= radius; relX++) {
            for (int relZ = -radius; relZ <= radius; relZ++) {
                double distance = Math.sqrt(relX * relX + relZ * relZ);
                int worldX = centerX + relX;
                int worldZ = centerZ + relZ;
                if (distance <= radius) {
                    Block floor = world.getBlockAt(worldX, baseY, worldZ);
                    // Columns within 0.4 of the radius, under 8.8 blocks out, get a glowstone
                    // floor; the rest of the disc gets polished deepslate.
                    floor.setType(distance < radius * 0.4 ? Material.GLOWSTONE : Material.POLISHED_DEEPSLATE, false);
                    // Posts only appear between 13.2 and 20.9 blocks out, and the random draw
                    // happens only for columns in that band, because && stops at the first false
                    // test.
                    if (distance > radius * 0.6 && distance < radius * 0.95 && random.nextDouble() < 0.10) {
                        world.getBlockAt(worldX, baseY + 1, worldZ).setType(Material.BLACKSTONE_WALL, false);
                    }
                }
                // About 6% of columns within 6.6 blocks get a brick; the monument built next
                // covers this area, so these bricks can end up beneath its raised concrete layer.
                if (distance <= radius * 0.3 && random.nextDouble() < 0.06) {
                    world.getBlockAt(worldX, baseY + 1, worldZ).setType(Material.POLISHED_BLACKSTONE_BRICKS, false);
                }
            }
        }

        buildPlazaMonument(world, centerX, centerZ, baseY, random);
        buildGrandStairs(world, centerX, centerZ, baseY, random);
        buildPlazaColumns(world, centerX, centerZ, baseY);
    }

    /**
     * A 13 × 13 brick rim at baseY + 1 carries an 11 × 11 light blue concrete layer at baseY + 2,
     * and a central shaft rises from baseY + 3.
     */
    private static void buildPlazaMonument(World world, int centerX, int centerZ, int baseY, Random random) {
        int monumentRadius = 6;
        for (int x = -monumentRadius; x <= monumentRadius; x++) {
            for (int z = -monumentRadius; z <= monumentRadius; z++) {
                int worldX = centerX + x;
                int worldZ = centerZ + z;
                if (Math.abs(x) == monumentRadius || Math.abs(z) == monumentRadius) {
                    world.getBlockAt(worldX, baseY + 1, worldZ).setType(Material.POLISHED_BLACKSTONE_BRICKS, false);
                }
                if (Math.abs(x) < monumentRadius && Math.abs(z) < monumentRadius) {
                    world.getBlockAt(worldX, baseY + 2, worldZ).setType(Material.LIGHT_BLUE_CONCRETE, false);
                }
            }
        }

        // height is 13 to 18, so the shaft is 11 to 16 blocks tall and the glowstone cap sits
        // between baseY + 14 and baseY + 19.
        int height = 13 + random.nextInt(6);
        for (int y = baseY + 3; y <= baseY + height; y++) {
            world.getBlockAt(centerX, y, centerZ).setType(Material.POLISHED_BLACKSTONE, false);
        }
        world.getBlockAt(centerX, baseY + height + 1, centerZ).setType(Material.GLOWSTONE, false);

        // Surrounding braziers
        world.getBlockAt(centerX + 2, baseY + 1, centerZ + 2).setType(Material.END_STONE_BRICKS, false);
        world.getBlockAt(centerX - 2, baseY + 1, centerZ + 2).setType(Material.END_STONE_BRICKS, false);
        world.getBlockAt(centerX + 2, baseY + 1, centerZ - 2).setType(Material.END_STONE_BRICKS, false);
        world.getBlockAt(centerX - 2, baseY + 1, centerZ - 2).setType(Material.END_STONE_BRICKS, false);
    }

    private static void buildGrandStairs(World world, int centerX, int centerZ, int baseY, Random random) {
        for (int d = 1; d <= 3; d++) {
            buildStairBand(world, centerX, centerZ, baseY, d, random);
        }
    }

    /**
     * Draws only the square outline of each band below the plaza: ring 1 has limit 22 at baseY -
     * 1, ring 2 limit 18 at baseY - 2 and ring 3 limit 14 at baseY - 3, each in one material drawn
     * from ROOF_MATERIALS.
     */
    private static void buildStairBand(World world, int centerX, int centerZ, int baseY, int ring, Random random) {
        int limit = PLAZA_RADIUS + 4 - ring * 4;
        int floorY = baseY - ring;
        Material stairMaterial = ROOF_MATERIALS[random.nextInt(ROOF_MATERIALS.length)];

        for (int x = -limit; x <= limit; x++) {
            for (int z = -limit; z <= limit; z++) {
                if (Math.abs(x) == limit || Math.abs(z) == limit) {
                    Block block = world.getBlockAt(centerX + x, floorY, centerZ + z);
                    block.setType(stairMaterial, false);
                }
            }
        }
    }

    /**
     * dx and dz each take only -2 and 2, so the four 12-high columns stand at (±20, ±20) from the
     * center, about 28.3 blocks away diagonally, outside the 22-block plaza disc.
     */
    private static void buildPlazaColumns(World world, int centerX, int centerZ, int baseY) {
        int spacing = 10;
        for (int dx = -2; dx <= 2; dx += 4) {
            for (int dz = -2; dz <= 2; dz += 4) {
                for (int h = 1; h <= 12; h++) {
                    world.getBlockAt(centerX + dx * spacing, baseY + h, centerZ + dz * spacing).setType(Material.CHISELED_DEEPSLATE, false);
                }
            }
        }
    }

    /**
     * Temple and citadel positions go through transform and turn with the layout; the obelisk
     * field uses fixed world offsets.
     */
    private static void buildDistricts(World world, int centerX, int centerZ, int baseY, int rotation, Random random) {
        buildGrandTempleCampus(world, centerX, centerZ, baseY, rotation, random);
        buildCitadelWing(world, centerX, centerZ, baseY, rotation, random);
        buildObeliskField(world, centerX, centerZ, baseY, random);
    }

    /**
     * Before rotation the temples sit at relative (-70, 60) and (-30, 90) and the sanctuary at
     * (-90, 10); with rotation 1, for example, (-70, 60) becomes (60, 70).
     */
    private static void buildGrandTempleCampus(World world, int centerX, int centerZ, int baseY, int rotation, Random random) {
        int[] templeA = transform(-70, 60, rotation);
        int[] templeB = transform(-30, 90, rotation);
        int[] hall = transform(-90, 10, rotation);

        buildTempleComplex(world, centerX + templeA[0], centerZ + templeA[1], baseY, random);
        buildTempleComplex(world, centerX + templeB[0], centerZ + templeB[1], baseY, random);
        buildSanctuary(world, centerX + hall[0], centerZ + hall[1], baseY, random);
    }

    /**
     * Before rotation the hall is at (60, -58), the archive at (44, -88) and the tower at (90,
     * -50); rotation 2 mirrors each through the center, so the hall lands at (-60, 58).
     */
    private static void buildCitadelWing(World world, int centerX, int centerZ, int baseY, int rotation, Random random) {
        int[] palace = transform(60, -58, rotation);
        int[] archive = transform(44, -88, rotation);
        int[] tower = transform(90, -50, rotation);

        buildAdministrativeHall(world, centerX + palace[0], centerZ + palace[1], baseY, random);
        buildArchiveComplex(world, centerX + archive[0], centerZ + archive[1], baseY, random);
        buildDefensiveTower(world, centerX + tower[0], centerZ + tower[1], baseY, random);
    }

    /**
     * These offsets are not rotated, and placeColossalObelisk receives baseY itself, so these
     * pyramids start on the surface layer rather than above it.
     */
    private static void buildObeliskField(World world, int centerX, int centerZ, int baseY, Random random) {
        placeColossalObelisk(world, centerX + 40, centerZ + 40, baseY, random);
        placeColossalObelisk(world, centerX - 44, centerZ + 46, baseY, random);
        placeColossalObelisk(world, centerX - 36, centerZ - 42, baseY, random);
    }

    private static void buildResidentialHouse(World world, int x, int z, int baseY, Random random) {
        int width = 9 + random.nextInt(4);
        int depth = 9 + random.nextInt(4);
        int height = 8 + random.nextInt(4);
        Material wall = WALL_MATERIALS[random.nextInt(WALL_MATERIALS.length)];
        Material roof = ROOF_MATERIALS[random.nextInt(ROOF_MATERIALS.length)];
        Material floor = FLOOR_MATERIALS[random.nextInt(FLOOR_MATERIALS.length)];

        for (int dx = -width; dx <= width; dx++) {
            for (int dz = -depth; dz <= depth; dz++) {
                int absX = x + dx;
                int absZ = z + dz;
                if (Math.abs(dx) == width || Math.abs(dz) == depth) {
                    for (int dy = 1; dy <= height; dy++) {
                        world.getBlockAt(absX, baseY + dy, absZ).setType(wall, false);
                    }
                } else {
                    world.getBlockAt(absX, baseY, absZ).setType(floor, false);
                    for (int dy = 1; dy <= height - 2; dy++) {
                        world.getBlockAt(absX, baseY + dy, absZ).setType(Material.AIR, false);
                    }
                }
                buildRoof(world, absX, absZ, baseY + height, roof);
            }
        }

        if (random.nextDouble() < 0.40) {
            world.getBlockAt(x, baseY + 1, z + depth).setType(Material.LANTERN, false);
        }
    }

    private static void buildNobleVilla(World world, int x, int z, int baseY, Random random) {
        int width = 16;
        int depth = 14;
        int height = 11;
        Material wall = Material.CHISELED_DEEPSLATE;
        Material floor = Material.POLISHED_DEEPSLATE;
        Material roof = Material.SMOOTH_BASALT;

        for (int dx = -width; dx <= width; dx++) {
            for (int dz = -depth; dz <= depth; dz++) {
                int absX = x + dx;
                int absZ = z + dz;
                if (Math.abs(dx) == width || Math.abs(dz) == depth) {
                    for (int dy = 1; dy <= height; dy++) {
                        world.getBlockAt(absX, baseY + dy, absZ).setType(wall, false);
                    }
                } else {
                    world.getBlockAt(absX, baseY, absZ).setType(floor, false);
                    world.getBlockAt(absX, baseY + 1, absZ).setType(Material.AIR, false);
                }
                buildRoof(world, absX, absZ, baseY + height, roof);
            }
        }

        buildColumnPortal(world, x - 6, baseY + 1, z, 8);
        buildColumnPortal(world, x + 6, baseY + 1, z, 8);
    }

    /**
     * The 41 × 37 footprint gets 15-high walls on its outline and a tile floor inside, and air at
     * baseY + 1 only at least four blocks in from the walls. buildRoof fills air at baseY + 15 but
     * leaves the wall tops, and the obelisk on top starts at baseY + 16.
     */
    private static void buildTempleComplex(World world, int x, int z, int baseY, Random random) {
        int width = 20;
        int depth = 18;
        int height = 15;
        Material wall = Material.POLISHED_BLACKSTONE_BRICKS;
        Material floor = Material.DEEPSLATE_TILES;
        Material roof = Material.BLACKSTONE;

        for (int dx = -width; dx <= width; dx++) {
            for (int dz = -depth; dz <= depth; dz++) {
                int absX = x + dx;
                int absZ = z + dz;
                if (Math.abs(dx) == width || Math.abs(dz) == depth) {
                    for (int dy = 1; dy <= height; dy++) {
                        world.getBlockAt(absX, baseY + dy, absZ).setType(wall, false);
                    }
                } else {
                    world.getBlockAt(absX, baseY, absZ).setType(floor, false);
                    if (Math.abs(dx) < width - 3 && Math.abs(dz) < depth - 3) {
                        world.getBlockAt(absX, baseY + 1, absZ).setType(Material.AIR, false);
                    }
                }
                buildRoof(world, absX, absZ, baseY + height, roof);
            }
        }

        placeObelisk(world, x, z, baseY + height + 1, random);
    }

    /**
     * A 21 × 21 room with eight-high brick walls on its outline, a floor and one cleared layer
     * inside, and a crying obsidian block at the center replacing that air.
     */
    private static void buildSanctuary(World world, int x, int z, int baseY, Random random) {
        int radius = 10;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int absX = x + dx;
                int absZ = z + dz;
                if (Math.abs(dx) == radius || Math.abs(dz) == radius) {
                    for (int dy = 1; dy <= 8; dy++) {
                        world.getBlockAt(absX, baseY + dy, absZ).setType(Material.DEEPSLATE_BRICKS, false);
                    }
                } else {
                    world.getBlockAt(absX, baseY, absZ).setType(Material.POLISHED_DEEPSLATE, false);
                    world.getBlockAt(absX, baseY + 1, absZ).setType(Material.AIR, false);
                }
            }
        }
        world.getBlockAt(x, baseY + 1, z).setType(Material.CRYING_OBSIDIAN, false);
    }

    private static void buildAltarGarden(World world, int x, int z, int baseY, Random random) {
        int size = 12;
        for (int dx = -size; dx <= size; dx++) {
            for (int dz = -size; dz <= size; dz++) {
                int absX = x + dx;
                int absZ = z + dz;
                if (Math.abs(dx) == size || Math.abs(dz) == size) {
                    world.getBlockAt(absX, baseY + 1, absZ).setType(Material.BLACKSTONE_WALL, false);
                }
                if (Math.abs(dx) < size && Math.abs(dz) < size) {
                    world.getBlockAt(absX, baseY, absZ).setType(Material.POLISHED_DEEPSLATE, false);
                    if (random.nextDouble() < 0.12) {
                        world.getBlockAt(absX, baseY + 1, absZ).setType(Material.DEAD_BUSH, false);
                    }
                }
            }
        }
        world.getBlockAt(x, baseY + 1, z).setType(Material.GOLD_BLOCK, false);
    }

    /**
     * Fixes the hall's 49 × 37 footprint, 12-block height and materials and hands them to
     * buildLargeBuilding, which also makes one random draw for its lantern.
     */
    private static void buildAdministrativeHall(World world, int x, int z, int baseY, Random random) {
        int width = 24;
        int depth = 18;
        int height = 12;
        Material wall = Material.CHISELED_DEEPSLATE;
        Material floor = Material.POLISHED_BLACKSTONE_BRICKS;
        Material roof = Material.DEEPSLATE_TILES;

        buildLargeBuilding(world, x, z, baseY, width, depth, height, wall, floor, roof, random);
    }

    private static void buildLibrary(World world, int x, int z, int baseY, Random random) {
        int width = 18;
        int depth = 14;
        int height = 11;
        Material wall = Material.POLISHED_DEEPSLATE;
        Material floor = Material.DEEPSLATE_TILES;
        Material roof = Material.POLISHED_BLACKSTONE;

        buildLargeBuilding(world, x, z, baseY, width, depth, height, wall, floor, roof, random);
        world.getBlockAt(x - 2, baseY + 1, z - 2).setType(Material.BOOKSHELF, false);
    }

    /**
     * Like the hall but 29 × 25 and 10 high; the four lanterns at dx -3, -1, 1 and 3 stand four
     * blocks north of the center, inside the room.
     */
    private static void buildArchiveComplex(World world, int x, int z, int baseY, Random random) {
        int width = 14;
        int depth = 12;
        int height = 10;
        Material wall = Material.POLISHED_DEEPSLATE;
        Material floor = Material.DEEPSLATE;
        Material roof = Material.SHROOMLIGHT;

        buildLargeBuilding(world, x, z, baseY, width, depth, height, wall, floor, roof, random);
        for (int dx = -3; dx <= 3; dx += 2) {
            world.getBlockAt(x + dx, baseY + 1, z - 4).setType(Material.LANTERN, false);
        }
    }

    private static void buildMarketRow(World world, int x, int z, int baseY, Random random) {
        int shops = 6;
        for (int i = 0; i < shops; i++) {
            int offsetX = x + i * 12;
            int offsetZ = z;
            int width = 5;
            int depth = 8;
            int height = 8;
            Material wall = WALL_MATERIALS[random.nextInt(WALL_MATERIALS.length)];
            Material floor = FLOOR_MATERIALS[random.nextInt(FLOOR_MATERIALS.length)];
            Material roof = ROOF_MATERIALS[random.nextInt(ROOF_MATERIALS.length)];

            buildLargeBuilding(world, offsetX, offsetZ, baseY, width, depth, height, wall, floor, roof, random);
            if (random.nextDouble() < 0.5) {
                world.getBlockAt(offsetX, baseY + 1, offsetZ + depth).setType(Material.WHITE_BANNER, false);
            }
        }
    }

    private static void buildWarehouseCluster(World world, int x, int z, int baseY, Random random) {
        int warehouseCount = 3;
        for (int i = 0; i < warehouseCount; i++) {
            int offsetX = x + (i - 1) * 18;
            int offsetZ = z;
            int width = 10;
            int depth = 14;
            int height = 9;
            Material wall = Material.DEEPSLATE_BRICKS;
            Material floor = Material.POLISHED_DEEPSLATE;
            Material roof = Material.BLACKSTONE;

            buildLargeBuilding(world, offsetX, offsetZ, baseY, width, depth, height, wall, floor, roof, random);
            world.getBlockAt(offsetX, baseY + 1, offsetZ).setType(Material.CHEST, false);
        }
    }

    private static void buildMinorPlaza(World world, int x, int z, int baseY, Random random) {
        int radius = 10;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int absX = x + dx;
                int absZ = z + dz;
                if (Math.abs(dx) == radius || Math.abs(dz) == radius) {
                    world.getBlockAt(absX, baseY + 1, absZ).setType(Material.CHISELED_DEEPSLATE, false);
                }
                if (Math.abs(dx) < radius && Math.abs(dz) < radius) {
                    world.getBlockAt(absX, baseY, absZ).setType(Material.DEEPSLATE_TILES, false);
                    if (random.nextDouble() < 0.10) {
                        world.getBlockAt(absX, baseY + 1, absZ).setType(Material.BLACKSTONE_WALL, false);
                    }
                }
            }
        }
    }

    private static void buildBarracks(World world, int x, int z, int baseY, Random random) {
        int width = 16;
        int depth = 20;
        int height = 10;
        Material wall = Material.POLISHED_BLACKSTONE_BRICKS;
        Material floor = Material.BLACKSTONE;
        Material roof = Material.POLISHED_BLACKSTONE;

        buildLargeBuilding(world, x, z, baseY, width, depth, height, wall, floor, roof, random);
        world.getBlockAt(x, baseY + 1, z + depth - 3).setType(Material.BLACKSTONE_WALL, false);
    }

    private static void buildInteriorWall(World world, int x, int z, int baseY, Random random) {
        int length = PLAZA_RADIUS * 2 + 12;
        int height = 10;
        for (int dx = -2; dx <= length; dx++) {
            for (int dy = 1; dy <= height; dy++) {
                world.getBlockAt(x + dx, baseY + dy, z).setType(Material.DEEPSLATE_BRICKS, false);
            }
        }

        for (int dx = 0; dx <= length; dx += 14) {
            buildDefensiveTower(world, x + dx, z + 2, baseY, random);
        }
    }

    /**
     * Solid, not hollow: every column in a disc of radius 7 (dx² + dz² ≤ 49) is filled from baseY
     * + 1 to the top, with height 16 to 21. The platform replaces the top layer as a square of
     * radius 5, so its corners at (±5, ±5), where 25 + 25 = 50 > 49, overhang the disc.
     */
    private static void buildDefensiveTower(World world, int x, int z, int baseY, Random random) {
        int radius = 7;
        int height = 16 + random.nextInt(6);
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx * dx + dz * dz <= radius * radius) {
                    for (int dy = 1; dy <= height; dy++) {
                        world.getBlockAt(x + dx, baseY + dy, z + dz).setType(Material.POLISHED_BLACKSTONE, false);
                    }
                }
            }
        }
        buildWatchPlatform(world, x, z, baseY + height, radius - 2);
    }

    /**
     * Overwrites one square layer: its outer ring becomes wall blocks and its inside polished
     * blackstone.
     */
    private static void buildWatchPlatform(World world, int x, int z, int y, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (Math.abs(dx) == radius || Math.abs(dz) == radius) {
                    world.getBlockAt(x + dx, y, z + dz).setType(Material.BLACKSTONE_WALL, false);
                } else {
                    world.getBlockAt(x + dx, y, z + dz).setType(Material.POLISHED_BLACKSTONE, false);
                }
            }
        }
    }

    /**
     * Shared shell: walls on the outline from baseY + 1 to baseY + height, a floor inside, air at
     * baseY + 1 except in the ring just inside the walls, and a roof that fills only air at baseY
     * + height. The draw for the 30% center lantern happens on every call, so it always counts
     * toward the shared sequence.
     */
    private static void buildLargeBuilding(World world, int x, int z, int baseY, int width, int depth, int height,
                                           Material wall, Material floor, Material roof, Random random) {
        for (int dx = -width; dx <= width; dx++) {
            for (int dz = -depth; dz <= depth; dz++) {
                int absX = x + dx;
                int absZ = z + dz;
                if (Math.abs(dx) == width || Math.abs(dz) == depth) {
                    for (int dy = 1; dy <= height; dy++) {
                        world.getBlockAt(absX, baseY + dy, absZ).setType(wall, false);
                    }
                } else {
                    world.getBlockAt(absX, baseY, absZ).setType(floor, false);
                    // With width 24, interior columns reach |dx| = 23 but air is set only up to
                    // |dx| = 22, so the ring touching the walls keeps whatever was at baseY + 1.
                    if (Math.abs(dx) < width - 1 && Math.abs(dz) < depth - 1) {
                        world.getBlockAt(absX, baseY + 1, absZ).setType(Material.AIR, false);
                    }
                }
                buildRoof(world, absX, absZ, baseY + height, roof);
            }
        }

        if (random.nextDouble() < 0.30) {
            world.getBlockAt(x, baseY + 1, z).setType(Material.LANTERN, false);
        }
    }

    /**
     * Only AIR or CAVE_AIR is replaced, so walls, terrain and anything else already at roof level
     * stay; that is why the roof call for a wall column changes nothing once the wall reaches that
     * height.
     */
    private static void buildRoof(World world, int x, int z, int y, Material roofMaterial) {
        Block block = world.getBlockAt(x, y, z);
        if (block.getType() == Material.AIR || block.getType() == Material.CAVE_AIR) {
            block.setType(roofMaterial, false);
        }
    }

    private static void buildColumnPortal(World world, int x, int baseY, int z, int height) {
        for (int dy = 0; dy < height; dy++) {
            world.getBlockAt(x, baseY + dy, z).setType(Material.POLISHED_BLACKSTONE, false);
            world.getBlockAt(x + 2, baseY + dy, z).setType(Material.POLISHED_BLACKSTONE, false);
        }
    }

    /**
     * A single column of 10 to 15 smooth basalt blocks starting at y, with a chiseled deepslate
     * cap on top.
     */
    private static void placeObelisk(World world, int x, int z, int y, Random random) {
        int height = 10 + random.nextInt(6);
        for (int dy = 0; dy < height; dy++) {
            world.getBlockAt(x, y + dy, z).setType(Material.SMOOTH_BASALT, false);
        }
        world.getBlockAt(x, y + height, z).setType(Material.CHISELED_DEEPSLATE, false);
    }

    /**
     * A stepped pyramid: the column at Chebyshev distance dist gets height - 2 × dist blocks.
     * Example: baseRadius 5 and height 20 give 20 blocks at the center, 18 at distance 1 and 10 at
     * the rim, with glowstone at y + 20; even the smallest case, 18 - 2 × 6 = 6, leaves rim
     * columns non-empty.
     */
    private static void placeColossalObelisk(World world, int x, int z, int y, Random random) {
        int baseRadius = 4 + random.nextInt(3);
        int height = 18 + random.nextInt(10);
        for (int dx = -baseRadius; dx <= baseRadius; dx++) {
            for (int dz = -baseRadius; dz <= baseRadius; dz++) {
                int dist = Math.max(Math.abs(dx), Math.abs(dz));
                for (int dy = 0; dy < height - dist * 2; dy++) {
                    world.getBlockAt(x + dx, y + dy, z + dz).setType(Material.POLISHED_BLACKSTONE, false);
                }
            }
        }
        world.getBlockAt(x, y + height, z).setType(Material.GLOWSTONE, false);
        // Places cracked bricks on one diagonal at (1, 1), (2, 2), (3, 3) and at (-1, -1), (-2,
        // -2), (-3, -3), all at y + height - 2; only the pair at distance 1 sits directly on a
        // column, whose top is y + height - 3.
        for (int layer = 0; layer < 3; layer++) {
            int inset = layer + 1;
            world.getBlockAt(x + inset, y + height - 2, z + inset).setType(Material.CRACKED_DEEPSLATE_BRICKS, false);
            world.getBlockAt(x - inset, y + height - 2, z - inset).setType(Material.CRACKED_DEEPSLATE_BRICKS, false);
        }
    }

    /**
     * Both positions are fixed world offsets, not rotated: the statue at (+48, +12) and the
     * obelisk at (-30, -76), each starting at baseY.
     */
    private static void buildPublicMonuments(World world, int centerX, int centerZ, int baseY, Random random) {
        placeStatue(world, centerX + 48, centerZ + 12, baseY, random);
        placeColossalObelisk(world, centerX - 30, centerZ - 76, baseY, random);
    }

    /**
     * The pillar starts at baseY, replacing the surface block, and rises 8 to 11 blocks; half the
     * time a glowstone sits one block east of it and one level above its last block.
     */
    private static void placeStatue(World world, int x, int z, int baseY, Random random) {
        int height = 8 + random.nextInt(4);
        for (int dy = 0; dy < height; dy++) {
            world.getBlockAt(x, baseY + dy, z).setType(Material.POLISHED_BLACKSTONE, false);
        }
        if (random.nextDouble() < 0.5) {
            world.getBlockAt(x + 1, baseY + height, z).setType(Material.GLOWSTONE, false);
        }
    }

    private static void placeRuinedArch(World world, int x, int z, int baseY, Random random) {
        int width = 8;
        int height = 9;
        for (int dx = -width; dx <= width; dx++) {
            if (Math.abs(dx) == width) {
                for (int dy = 1; dy <= height; dy++) {
                    world.getBlockAt(x + dx, baseY + dy, z).setType(Material.CHISELED_DEEPSLATE, false);
                }
            }
        }
        for (int dz = -1; dz <= 1; dz++) {
            world.getBlockAt(x - width + 1, baseY + 1, z + dz).setType(Material.AIR, false);
            world.getBlockAt(x + width - 1, baseY + 1, z + dz).setType(Material.AIR, false);
        }
    }

    private static void placeDryFountain(World world, int x, int z, int baseY, Random random) {
        int radius = 6;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                int absX = x + dx;
                int absZ = z + dz;
                if (dist <= radius) {
                    world.getBlockAt(absX, baseY, absZ).setType(Material.DEEPSLATE_BRICKS, false);
                    if (dist < radius - 1) {
                        world.getBlockAt(absX, baseY + 1, absZ).setType(Material.AIR, false);
                    }
                }
            }
        }
    }

    private static void placeGarden(World world, int x, int z, int baseY, Random random) {
        int radius = 10;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int absX = x + dx;
                int absZ = z + dz;
                if (Math.abs(dx) == radius || Math.abs(dz) == radius) {
                    world.getBlockAt(absX, baseY + 1, absZ).setType(Material.BLACKSTONE_WALL, false);
                }
                if (Math.abs(dx) < radius && Math.abs(dz) < radius) {
                    if (random.nextDouble() < 0.15) {
                        world.getBlockAt(absX, baseY + 1, absZ).setType(Material.DEAD_BUSH, false);
                    }
                    if (random.nextDouble() < 0.04) {
                        world.getBlockAt(absX, baseY + 2, absZ).setType(Material.LANTERN, false);
                    }
                }
            }
        }
    }

    /**
     * Rooms are carved at fixed, unrotated offsets below the base level: the crypt floor 8 below,
     * the chamber 10 below and the tunnel 12 below.
     */
    private static void buildUndergroundSecrets(World world, int centerX, int centerZ, int baseY, Random random) {
        buildCrypt(world, centerX + 18, centerZ - 18, baseY - 8, random);
        buildSecretChamber(world, centerX - 30, centerZ + 12, baseY - 10, random);
        buildSubterraneanTunnel(world, centerX + 20, centerZ + 20, centerX - 20, centerZ - 20, baseY - 12);
    }

    /**
     * Clears a 29 × 21 volume six blocks tall starting at floorY, then re-walls its outline to
     * full height; blocks below floorY and above floorY + 5 stay as they were.
     */
    private static void buildCrypt(World world, int x, int z, int floorY, Random random) {
        int width = 14;
        int depth = 10;
        for (int dx = -width; dx <= width; dx++) {
            for (int dz = -depth; dz <= depth; dz++) {
                int absX = x + dx;
                int absZ = z + dz;
                for (int dy = 0; dy < 6; dy++) {
                    world.getBlockAt(absX, floorY + dy, absZ).setType(Material.AIR, false);
                }
                if (Math.abs(dx) == width || Math.abs(dz) == depth) {
                    for (int dy = 0; dy < 6; dy++) {
                        world.getBlockAt(absX, floorY + dy, absZ).setType(Material.DEEPSLATE_BRICKS, false);
                    }
                }
            }
        }
        world.getBlockAt(x, floorY + 1, z).setType(Material.CRYING_OBSIDIAN, false);
    }

    /**
     * Clears a disc of radius 8, five blocks tall, then walls every column whose distance from the
     * center is between 6.8 and 9.2; that band reaches beyond the cleared disc into the corners of
     * the square, and the center block at floorY + 1 becomes blackstone.
     */
    private static void buildSecretChamber(World world, int x, int z, int floorY, Random random) {
        int radius = 8;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int absX = x + dx;
                int absZ = z + dz;
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist <= radius) {
                    for (int dy = 0; dy < 5; dy++) {
                        world.getBlockAt(absX, floorY + dy, absZ).setType(Material.AIR, false);
                    }
                }
                if (Math.abs(dist - radius) < 1.2) {
                    for (int dy = 0; dy < 5; dy++) {
                        world.getBlockAt(absX, floorY + dy, absZ).setType(Material.POLISHED_DEEPSLATE, false);
                    }
                }
            }
        }
        world.getBlockAt(x, floorY + 1, z).setType(Material.BLACKSTONE, false);
    }

    /**
     * Takes as many steps as the longer axis difference and rounds the interpolated point at each
     * step, clearing a 5 × 5 area five blocks tall there. From (+20, +20) to (-20, -20) that is 40
     * steps of one block per axis, with step 20 landing on the center.
     */
    private static void buildSubterraneanTunnel(World world, int x1, int z1, int x2, int z2, int floorY) {
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(z2 - z1));
        for (int i = 0; i <= steps; i++) {
            int x = x1 + (int) Math.round((x2 - x1) * ((double) i / steps));
            int z = z1 + (int) Math.round((z2 - z1) * ((double) i / steps));
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    int absX = x + dx;
                    int absZ = z + dz;
                    for (int dy = 0; dy < 5; dy++) {
                        world.getBlockAt(absX, floorY + dy, absZ).setType(Material.AIR, false);
                    }
                }
            }
        }
    }

    /**
     * Quarter-turn rotation of a relative offset: for (10, 0), rotation 1 gives (0, -10), 2 gives
     * (-10, 0) and 3 gives (0, 10). Any value other than 1, 2 or 3 returns the offset unchanged,
     * and each call allocates a new two-element array.
     */
    private static int[] transform(int relX, int relZ, int rotation) {
        switch (rotation) {
            case 1:
                return new int[]{relZ, -relX};
            case 2:
                return new int[]{-relX, -relZ};
            case 3:
                return new int[]{-relZ, relX};
            case 0:
            default:
                return new int[]{relX, relZ};
        }
    }
}
