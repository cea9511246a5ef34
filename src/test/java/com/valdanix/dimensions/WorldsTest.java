/*
 * Checks the blocks the plug-in generates in its Shadow and Light dimensions by reading them
 * straight from the worlds of the shared TestServer, and checks what /dimension reload keeps and
 * rebuilds. The first world lookup starts the host and enables the plug-in. The reload test swaps
 * the Shadow World object, and shadow() looks the world up again on each call, so the other Shadow
 * tests read whichever Shadow is current. They still pass only because a rebuilt Shadow has the
 * same layout, which the reload test checks with assertMegacity.
 */
package com.valdanix.dimensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class WorldsTest {

    /**
     * Not cached in a field: after a reload the manager hands out a different Shadow World, and a
     * cached one would be unloaded.
     */
    private static World shadow() throws Exception {
        return TestServer.plugin().getDimensionManager().getShadowWorld();
    }

    private static World light() throws Exception {
        return TestServer.plugin().getDimensionManager().getLightWorld();
    }

    @Test
    void shadowPlatformTopsAtY75UnderTheCeiling() throws Exception {
        World world = shadow();
        Set<Material> platformTop = EnumSet.of(Material.POLISHED_BLACKSTONE, Material.BLACKSTONE, Material.SOUL_LANTERN,
                Material.AMETHYST_BLOCK, Material.POLISHED_DEEPSLATE, Material.DEEPSLATE_BRICKS);
        // La megaciudad pavimenta y 76 y rehace y 73..75 bajo sus calles; donde y 76 quedó libre
        // la plataforma no se ha tocado.
        int free = 0;
        // Samples every 10 blocks inside radius 110: x -105, z 5 gives 11050 < 12100 and is
        // tested, while x 85, z 75 gives 12850 and is skipped. A column with anything at y 76
        // belongs to the city and is skipped too.
        for (int x = -105; x <= 105; x += 10) {
            for (int z = -105; z <= 105; z += 10) {
                if (x * x + z * z >= 110 * 110 || world.getBlockAt(x, 76, z).getType() != Material.AIR) {
                    continue;
                }
                free++;
                assertTrue(platformTop.contains(world.getBlockAt(x, 75, z).getType()), "cima en " + x + "," + z);
                assertTrue(world.getBlockAt(x, 40, z).getType().isSolid());
            }
        }
        // Without this floor count the loop would pass trivially if the city covered every sampled
        // column.
        assertTrue(free >= 10, "columnas libres: " + free);

        // At the origin the column is open from y 100 to 271, and at least 25 of the 48 blocks
        // from y 272 to 319 must be solid to form the ceiling.
        for (int y = 100; y < 272; y++) {
            assertTrue(world.getBlockAt(0, y, 0).isPassable(), "y " + y);
        }
        int ceiling = 0;
        for (int y = 272; y < 320; y++) {
            ceiling += world.getBlockAt(0, y, 0).getType().isSolid() ? 1 : 0;
        }
        assertTrue(ceiling >= 25, "techo: " + ceiling);
    }

    @Test
    void lightHasSkyIslandsOutsideTheCentreAndTheMainTemple() throws Exception {
        World world = light();
        boolean island = false;
        // Walks east along z 0 from x 91 and stops at the first column whose top is grass between
        // y 58 and 80 with air at y 10, meaning land that floats instead of rising from the
        // ground.
        for (int x = 91; x < 500 && !island; x++) {
            int top = world.getHighestBlockYAt(x, 0);
            island = world.getBlockAt(x, top, 0).getType() == Material.GRASS_BLOCK && top >= 58 && top <= 80
                    && world.getBlockAt(x, 10, 0).getType() == Material.AIR;
        }
        assertTrue(island);
        // A highest block of World.MIN_HEIGHT at 60,60 means neither the temple nor any island
        // reaches that column.
        assertEquals(World.MIN_HEIGHT, world.getHighestBlockYAt(60, 60));

        assertEquals(Material.SMOOTH_QUARTZ, world.getBlockAt(10, 63, 10).getType());
        assertEquals(Material.SMOOTH_QUARTZ, world.getBlockAt(10, 64, -20).getType());
        assertEquals(Material.GOLD_BLOCK, world.getBlockAt(0, 64, 0).getType());
        assertEquals(Material.GOLD_BLOCK, world.getBlockAt(-2, 64, 3).getType());
        assertEquals(Material.QUARTZ_BLOCK, world.getBlockAt(20, 70, 0).getType());
        // La puerta del templo atraviesa el muro frontal (z -26) sobre el suelo, bajo el dintel.
        for (int y = 65; y <= 69; y++) {
            // The five doorway blocks y 65..69 must be air, with the quartz lintel at y 70 checked
            // next.
            assertEquals(Material.AIR, world.getBlockAt(0, y, -26).getType(), "y " + y);
        }
        assertEquals(Material.QUARTZ_BLOCK, world.getBlockAt(0, 70, -26).getType());
    }

    @Test
    void towersStandAboveGroundAndCaveFloorsAreColoured() throws Exception {
        World world = shadow();
        // Torre del Vacío en 250,250: el terreno no pasa de y 100 ahí y el cuerpo llega al menos a y 105.
        for (int y = 101; y <= 104; y++) {
            for (int[] d : new int[][] {{7, 0}, {-7, 0}, {0, 7}, {0, -7}}) {
                // The four axis points 7 blocks from 250,250 form the basalt shell from y 101 to
                // 104.
                assertEquals(Material.BASALT, world.getBlockAt(250 + d[0], y, 250 + d[1]).getType(), "y " + y);
            }
            // The core alternates by height: only y 102 of 101..104 is a multiple of 6, so it
            // alone must be gray concrete and the rest deepslate.
            assertEquals(y % 6 == 0 ? Material.GRAY_CONCRETE : Material.DEEPSLATE, world.getBlockAt(250, y, 250).getType());
        }
        // Torre de vigilancia de Luz en 240,240: por encima de islas y árboles, por debajo de y 110.
        World lumen = light();
        for (int y = 90; y < 110; y++) {
            // The Light tower's ring: axis points at distance 8 plus 5,5 (about 7.07 away), all
            // quartz for each y from 90 to 109.
            for (int[] d : new int[][] {{8, 0}, {-8, 0}, {0, 8}, {0, -8}, {5, 5}}) {
                assertEquals(Material.QUARTZ_BLOCK, lumen.getBlockAt(240 + d[0], y, 240 + d[1]).getType(), "y " + y);
            }
        }
        // Las cuevas de color del este quedan bajo tierra: su suelo (un 30 % de una capa) es de hormigón.
        assertTrue(colouredFloor(world, 180, 180, Material.BLUE_CONCRETE) >= 20);
        // Same quadrant colours as the trees and arches: the cave at x +180, z -180 is red.
        assertTrue(colouredFloor(world, 180, -180, Material.RED_CONCRETE) >= 20);
    }

    /** The largest number of concrete blocks in one layer of the cave's disc, over the floor heights possible. */
    private static int colouredFloor(World world, int cx, int cz, Material concrete) {
        int best = 0;
        // Tries every floor height from 40 to 56, so the test does not depend on where the cave
        // floor was placed.
        for (int y = 40; y <= 56; y++) {
            int count = 0;
            for (int x = cx - 17; x <= cx + 17; x++) {
                for (int z = cz - 17; z <= cz + 17; z++) {
                    // The disc has radius 17: offset 12,12 gives 288 ≤ 289 and is counted, while
                    // 13,12 gives 313 and is not.
                    if ((x - cx) * (x - cx) + (z - cz) * (z - cz) <= 17 * 17 && world.getBlockAt(x, y, z).getType() == concrete) {
                        count++;
                    }
                }
            }
            // Takes the best single layer instead of a sum, so concrete scattered across several
            // heights cannot add up to the threshold.
            best = Math.max(best, count);
        }
        return best;
    }

    @Test
    void treesWearTheirQuadrantColourAndCavesTheirAccent() throws Exception {
        World world = shadow();
        Map<Material, Integer> trees = new java.util.EnumMap<>(Material.class);
        Set<Material> wool = EnumSet.of(Material.BLUE_WOOL, Material.PURPLE_WOOL, Material.GREEN_WOOL, Material.RED_WOOL);
        // The grid centres are -420, -300, -180, -60, 60, 180, 300 and 420 on each axis, never 0.
        // Cells more than 500 from the origin are skipped (420,300 gives about 516; 420,180 gives
        // about 457 and stays). |gx|+|gz| is 120 only for the four cells at ±60,±60 next to the
        // city.
        for (int gx = -420; gx <= 420; gx += 120) {
            for (int gz = -420; gz <= 420; gz += 120) {
                if (Math.hypot(gx, gz) > 500 || Math.abs(gx) + Math.abs(gz) == 120) {
                    continue;
                }
                for (int x = gx - 15; x <= gx + 15; x++) {
                    for (int z = gz - 15; z <= gz + 15; z++) {
                        // Quadrant by sign, with x 0 and z 0 counted as positive: x ≥ 0, z < 0
                        // expects red.
                        Material expected = x >= 0 ? (z >= 0 ? Material.BLUE_WOOL : Material.RED_WOOL)
                                : (z >= 0 ? Material.PURPLE_WOOL : Material.GREEN_WOOL);
                        // Un árbol: dos bloques de copa sobre la punta de un tronco de roble oscuro.
                        for (int y = 318; y > 42; y--) {
                            Material top = world.getBlockAt(x, y, z).getType();
                            // A crown top is wool with air above, the same wool below and dark oak
                            // log two blocks down. The lower crown block fails because wool, not
                            // air, sits above it, so each column matches once.
                            if (!wool.contains(top) || !world.getBlockAt(x, y + 1, z).getType().isAir()
                                    || world.getBlockAt(x, y - 1, z).getType() != top
                                    || world.getBlockAt(x, y - 2, z).getType() != Material.DARK_OAK_LOG) {
                                continue;
                            }
                            int base = y - 2;
                            // Walks down to the lowest log. The trunk-to-crown height y - base
                            // must be 5 to 7, with solid ground under the trunk and the crown
                            // below the ceiling at y 272.
                            while (world.getBlockAt(x, base - 1, z).getType() == Material.DARK_OAK_LOG) {
                                base--;
                            }
                            String where = "árbol en " + x + "," + base + "," + z;
                            assertEquals(expected, top, where);
                            assertTrue(y - base >= 5 && y - base <= 7, where);
                            assertTrue(world.getBlockAt(x, base - 1, z).getType().isSolid(), where);
                            assertTrue(y < 272, where);
                            trees.merge(top, 1, Integer::sum);
                        }
                    }
                }
            }
        }
        // Each of the four wools must appear at least once, and the total at least 12.
        assertEquals(wool, trees.keySet(), "árboles: " + trees);
        assertTrue(trees.values().stream().mapToInt(Integer::intValue).sum() >= 12, "árboles: " + trees);

        // El arco de entrada de cada cueva: acento apilado en x del centro, 3 bloques dentro del radio (14..19).
        int[][] caves = {{180, 180}, {-180, 180}, {-180, -180}, {180, -180}};
        Material[] accents = {Material.BLUE_WOOL, Material.PURPLE_WOOL, Material.GREEN_WOOL, Material.RED_WOOL};
        for (int i = 0; i < caves.length; i++) {
            boolean arch = false;
            // Looks 11 to 16 blocks north of each cave centre along the centre's x, between y 53
            // and 71, for two stacked blocks of that cave's accent.
            for (int z = caves[i][1] - 16; z <= caves[i][1] - 11 && !arch; z++) {
                for (int y = 53; y <= 71 && !arch; y++) {
                    arch = world.getBlockAt(caves[i][0], y, z).getType() == accents[i]
                            && world.getBlockAt(caves[i][0], y + 1, z).getType() == accents[i];
                }
            }
            assertTrue(arch, "cueva " + accents[i]);
        }
    }

    @Test
    void megacityStandsAfterEnableAndAfterAReloadByAnAdmin() throws Exception {
        World oldShadow = shadow();
        World oldLight = light();
        assertMegacity(oldShadow);

        Player player = TestServer.join(false);
        // A non-op player is refused, and the same Shadow World object proves nothing was rebuilt.
        TestServer.host().command(player, "/dimension reload");
        assertEquals("No tienes permiso para usar este comando.", CommandsTest.last(player));
        assertSame(oldShadow, shadow());

        // Con un jugador dentro, Luz sigue cargada y conserva su carpeta.
        Player admin = TestServer.join(true);
        // The admin goes back home in finally so a failing command does not leave a player
        // standing in Light for later checks.
        Location home = admin.getLocation();
        admin.teleport(new Location(oldLight, 0, 100, 0));
        try {
            TestServer.host().command(admin, "/dimension reload");
        } finally {
            admin.teleport(home);
        }
        assertEquals("Configuración recargada y dimensiones actualizadas.", CommandsTest.last(admin));
        World newShadow = shadow();
        // Shadow is always rebuilt as a new, unloaded-old world. Light stays the same object only
        // because the admin stood in it.
        assertNotSame(oldShadow, newShadow);
        assertSame(oldLight, light());
        assertTrue(oldLight.getWorldFolder().isDirectory());
        assertFalse(oldShadow.isLoaded());
        assertMegacity(newShadow);
        // Block 0,99,0 of the new Shadow must be blackstone as well as the plaza checks.
        assertEquals(Material.BLACKSTONE, newShadow.getBlockAt(0, 99, 0).getType());
        assertEquals(Material.GOLD_BLOCK, light().getBlockAt(0, 64, 0).getType());
    }

    /** The plaza at floor y 76: glowstone heart, deepslate ring, monument, braziers and the four columns. */
    private static void assertMegacity(World world) {
        // Fixed sample points: glowstone heart at 0,0 and 4,-5, deepslate ring at 12,-3 and -3,15,
        // then monument blocks at y 77 and 78.
        assertEquals(Material.GLOWSTONE, world.getBlockAt(0, 76, 0).getType());
        assertEquals(Material.GLOWSTONE, world.getBlockAt(4, 76, -5).getType());
        assertEquals(Material.POLISHED_DEEPSLATE, world.getBlockAt(12, 76, -3).getType());
        assertEquals(Material.POLISHED_DEEPSLATE, world.getBlockAt(-3, 76, 15).getType());
        assertEquals(Material.END_STONE_BRICKS, world.getBlockAt(-2, 77, 2).getType());
        assertEquals(Material.LIGHT_BLUE_CONCRETE, world.getBlockAt(3, 78, -3).getType());
        // The monument's shaft: polished blackstone at 0,0 from y 79 to 89, and a chiselled
        // deepslate column at -20,20.
        for (int y = 79; y <= 89; y++) {
            assertEquals(Material.POLISHED_BLACKSTONE, world.getBlockAt(0, y, 0).getType());
        }
        for (int y = 77; y <= 88; y++) {
            assertEquals(Material.CHISELED_DEEPSLATE, world.getBlockAt(-20, y, 20).getType());
        }
        // Los dos templos (41 x 37, obelisco sobre el techo en y 91) no se cortan: dentro de
        // cada uno no hay muros de ladrillo de piedra negra pulida.
        int temples = 0;
        // Each obelisk shows as blackstone at y 91 under smooth basalt at y 92. Around each one,
        // the 39 x 35 area at wall height y 81 must hold no polished blackstone bricks; finding
        // some would mean another temple's wall cuts into it.
        for (int x = -119; x <= 119; x++) {
            for (int z = -119; z <= 119; z++) {
                if (world.getBlockAt(x, 91, z).getType() != Material.BLACKSTONE
                        || world.getBlockAt(x, 92, z).getType() != Material.SMOOTH_BASALT) {
                    continue;
                }
                temples++;
                for (int dx = -19; dx <= 19; dx++) {
                    for (int dz = -17; dz <= 17; dz++) {
                        assertFalse(world.getBlockAt(x + dx, 81, z + dz).getType() == Material.POLISHED_BLACKSTONE_BRICKS,
                                "templo en " + x + "," + z + ": muro en " + (x + dx) + "," + (z + dz));
                    }
                }
            }
        }
        // Exactly two markers: a wider obelisk or a third temple would also fail here.
        assertEquals(2, temples);
    }
}
