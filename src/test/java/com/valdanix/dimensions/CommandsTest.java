/*
 * Exercises the /dimension and /adminplugin commands through the shared test server: delayed
 * travel between dimensions and back home, usage and unknown-subcommand replies, case-insensitive
 * tab completion, and placing a .litematic structure written here as gzip NBT. The helpers build
 * each region the way the assertions read it back: a palette list, a signed size per axis and
 * block states packed from the lowest bit into longs, with x varying fastest, then z, then y.
 * Replies are read from the end of the player's message log with colour codes stripped.
 */
package com.valdanix.dimensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class CommandsTest {

    static String last(Player player) {
        return fromEnd(player, 1);
    }

    /**
     * n = 1 is the newest message and n = 2 the one before it.
     */
    private static String fromEnd(Player player, int n) {
        return ChatColor.stripColor(player.getMessages().get(player.getMessages().size() - n));
    }

    @Test
    void travelsToEachDimensionAfter30TicksAndComesHome() throws Exception {
        Player player = TestServer.join(false);
        Location start = player.getLocation();
        World shadow = TestServer.plugin().getDimensionManager().getShadowWorld();
        World light = TestServer.plugin().getDimensionManager().getLightWorld();
        try {
            TestServer.host().command(player, "/dimension Sombra");
            // Travel waits exactly 30 ticks: after 29 the player is still at the start, and on the
            // 30th they are at 0,100,0.
            TestServer.host().tick(29);
            assertEquals(start, player.getLocation());
            TestServer.host().tick(1);
            assertEquals(new Location(shadow, 0, 100, 0), player.getLocation());
            assertEquals("¡Bienvenido a la dimensión de Sombra!", last(player));

            // Both capitalisations pick Sombra. Asking again from inside it is refused at once,
            // with no tick.
            TestServer.host().command(player, "/dimension sombra");
            assertEquals("Ya te encuentras en la dimensión de Sombra.", last(player));

            // De Sombra directamente a Luz: el punto de retorno sigue siendo el de origen.
            TestServer.host().command(player, "/dimension luz");
            TestServer.host().tick(30);
            assertEquals(new Location(light, 0, 100, 0), player.getLocation());

            // Going home happens immediately and uses the spot saved before the first jump, even
            // after hopping from Sombra to Luz.
            TestServer.host().command(player, "/dimension home");
            assertEquals(start, player.getLocation());
            assertEquals("Has regresado a tu hogar.", last(player));

            // El punto guardado se usa una sola vez: luego el spawn del mundo principal, o la cama.
            TestServer.host().command(player, "/dimension home");
            assertEquals(Bukkit.getWorlds().get(0).getSpawnLocation(), player.getLocation());
            Location bed = start.clone().add(3, 0, 4);
            player.setBedSpawnLocation(bed);
            TestServer.host().command(player, "/dimension home");
            assertEquals(bed, player.getLocation());
        } finally {
            // Puts the player back whatever assertion failed, so later tests on the shared server
            // start from the same place.
            player.teleport(start);
        }
    }

    @Test
    void answersUsageAndUnknownSubcommands() throws Exception {
        Player player = TestServer.join(false);
        TestServer.host().command(player, "/dimension");
        assertEquals("Uso: /dimension <sombra|luz|home|reload>", last(player));
        TestServer.host().command(player, "/dimension Nether");
        // The unknown name is echoed in lower case: Nether becomes nether.
        assertEquals("Subcomando desconocido: nether", last(player));
    }

    @Test
    void completesBothCommandsByPrefixIgnoringCase() throws Exception {
        Player player = TestServer.join(true);
        PluginCommand dimension = TestServer.plugin().getCommand("dimension");
        PluginCommand admin = TestServer.plugin().getCommand("adminplugin");
        // An empty prefix lists every subcommand in order, and matching ignores case: RE gives
        // reload. Once the first argument is complete, nothing more is offered.
        assertEquals(List.of("sombra", "luz", "home", "reload"), complete(player, dimension, ""));
        assertEquals(List.of("reload"), complete(player, dimension, "RE"));
        assertEquals(List.of(), complete(player, dimension, "sombra", ""));
        assertEquals(List.of("spawn", "structure"), complete(player, admin, "S"));
        // For adminplugin the second word depends on the first: after spawn come mob names
        // starting with s, after structure come both worlds. A partial first word such as sp
        // offers no second-level list.
        assertEquals(List.of("screamer", "soul_bearer", "sentinel"), complete(player, admin, "SPAWN", "s"));
        assertEquals(List.of("shadow", "light"), complete(player, admin, "structure", ""));
        assertEquals(List.of(), complete(player, admin, "sp", "s"));
    }

    private static List<String> complete(Player player, PluginCommand command, String... args) {
        return command.getTabCompleter().onTabComplete(player, command, command.getName(), args);
    }

    @Test
    void placesTheLitematicBlockForBlockAt0_76_0OfShadow() throws Exception {
        Player admin = TestServer.join(true);
        World world = TestServer.plugin().getDimensionManager().getShadowWorld();
        // The command looks for the file in the plugin's data folder, which is where it is written
        // and deleted.
        File file = new File(TestServer.DATA, "structure.litematic");
        try {
            // Región con tamaño negativo en x y z: llega hacia coordenadas menores (paleta de 3, 2 bits).
            List<Material> small = new ArrayList<>();
            // A null entry means the block must keep what was there before. Here it stands for
            // air.
            small.add(null);
            small.add(Material.GOLD_BLOCK);
            small.add(Material.END_STONE_BRICKS);
            // The states are 12 entries cycling 0,1,2, so every palette entry is used. At 2 bits
            // each they fill 24 bits of a single long.
            int[] a = new int[2 * 2 * 3];
            for (int i = 0; i < a.length; i++) {
                a[i] = i % 3;
            }
            // Paleta de 6 (3 bits): la entrada 21 ocupa los bits 63..65, entre dos longs; oak_stairs no existe.
            List<Material> big = new ArrayList<>();
            big.add(null);
            big.add(Material.GLOWSTONE);
            big.add(null);
            big.add(Material.PURPLE_CONCRETE);
            big.add(Material.QUARTZ_PILLAR);
            big.add(Material.IRON_BLOCK);
            // The states are 27 entries at 3 bits, 81 bits over two longs. Entry 21 holds (21 + 2)
            // % 6 = 5, the iron block, and straddles both longs.
            int[] b = new int[27];
            for (int i = 0; i < b.length; i++) {
                b[i] = (i + 2) % 6;
            }
            CompoundBinaryTag regions = CompoundBinaryTag.builder()
                    .put("negativa", region(70, -15, 60, -2, 2, -3, palette("minecraft:air", "minecraft:gold_block",
                            "minecraft:end_stone_bricks"), pack(a, 2)))
                    .put("paleta", region(60, -16, 60, 3, 3, 3, palette("minecraft:air", "minecraft:glowstone",
                            "minecraft:oak_stairs", "minecraft:purple_concrete", "minecraft:quartz_pillar",
                            "minecraft:iron_block"), pack(b, 3)))
                    .build();
            // Ambas regiones caen dentro de la plataforma maciza, para ver que aire y nombres desconocidos no tocan nada.
            Material[][][] before = new Material[20][3][7];
            for (int x = 0; x < 20; x++) {
                for (int y = 0; y < 3; y++) {
                    for (int z = 0; z < 7; z++) {
                        before[x][y][z] = world.getBlockAt(55 + x, 60 + y, 56 + z).getType();
                        // Every block in it is solid, so any air or unknown entry the loader wrote
                        // would show up as a changed block.
                        assertTrue(before[x][y][z].isSolid());
                    }
                }
            }
            write(file, regions);
            TestServer.host().command(admin, "/adminplugin structure shadow");
            assertEquals("Estructura .litematic colocada en shadow en 0,76,0.", last(admin));
            assertRegion(world, before, 69, 61, 58, 2, 2, 3, a, small);
            assertRegion(world, before, 60, 60, 60, 3, 3, 3, b, big);

            // A region whose palette holds only air places nothing, and the command reports that
            // as a failure.
            write(file, CompoundBinaryTag.builder().put("vacia", region(0, 0, 0, 2, 1, 1,
                    palette("minecraft:air"), pack(new int[2], 2))).build());
            TestServer.host().command(admin, "/adminplugin structure shadow");
            assertEquals("No se pudo colocar la estructura. Revisa el archivo .litematic.", last(admin));

            // Three bytes that are not gzip NBT make loading throw. The reply carries the
            // loading-error prefix.
            Files.write(file.toPath(), new byte[] {1, 2, 3});
            TestServer.host().command(admin, "/adminplugin structure shadow");
            assertTrue(last(admin).startsWith("Error cargando la estructura: "), last(admin));
        } finally {
            Files.deleteIfExists(file.toPath());
        }
        TestServer.host().command(admin, "/adminplugin structure shadow");
        // These two replies are checked as the second-to-last message, because each of these
        // commands sends a further line after it.
        assertEquals("No se encontró el archivo structure.litematic en la carpeta del plugin.", fromEnd(admin, 2));
        TestServer.host().command(admin, "/adminplugin structure nether");
        assertEquals("Mundo desconocido: nether", fromEnd(admin, 2));
    }

    /** Each block of the region, from its lowest corner, is its palette entry, or what was there for air and unknown names. */
    private static void assertRegion(World world, Material[][][] before, int minX, int minY, int minZ,
                                     int sizeX, int sizeY, int sizeZ, int[] states, List<Material> palette) {
        for (int y = 0; y < sizeY; y++) {
            for (int z = 0; z < sizeZ; z++) {
                for (int x = 0; x < sizeX; x++) {
                    // The index is (y * sizeZ + z) * sizeX + x. In the 2×2×3 region, for example,
                    // x 1, y 1, z 2 is (1*3+2)*2+1 = 11, the last entry.
                    Material placed = palette.get(states[(y * sizeZ + z) * sizeX + x]);
                    int wx = minX + x;
                    int wy = minY + y;
                    int wz = minZ + z;
                    // For air or an unknown name, the expected block is the snapshot block at that
                    // spot, shifted by the snapshot's origin 55,60,56.
                    Material expected = placed != null ? placed : before[wx - 55][wy - 60][wz - 56];
                    assertEquals(expected, world.getBlockAt(wx, wy, wz).getType(), wx + "," + wy + "," + wz);
                }
            }
        }
    }

    private static CompoundBinaryTag xyz(int x, int y, int z) {
        return CompoundBinaryTag.builder().putInt("x", x).putInt("y", y).putInt("z", z).build();
    }

    private static ListBinaryTag palette(String... names) {
        List<BinaryTag> entries = new ArrayList<>();
        for (String name : names) {
            CompoundBinaryTag.Builder entry = CompoundBinaryTag.builder().putString("Name", name);
            // Names ending in stairs or pillar get axis and facing properties. That way the
            // palette mixes plain entries with entries that carry a Properties compound.
            if (name.endsWith("stairs") || name.endsWith("pillar")) {
                entry.put("Properties", CompoundBinaryTag.builder().putString("axis", "y").putString("facing", "north").build());
            }
            entries.add(entry.build());
        }
        return ListBinaryTag.from(entries);
    }

    private static CompoundBinaryTag region(int px, int py, int pz, int sx, int sy, int sz, ListBinaryTag palette,
                                            long[] states) {
        return CompoundBinaryTag.builder().put("Position", xyz(px, py, pz)).put("Size", xyz(sx, sy, sz))
                .put("BlockStatePalette", palette).putLongArray("BlockStates", states).build();
    }

    /** Packs the entries from the lowest bit upward; an entry may run on into the next long. */
    private static long[] pack(int[] values, int bits) {
        // This rounds up to whole longs: 12 × 2 = 24 bits needs 1 long, and 27 × 3 = 81 bits needs
        // 2.
        long[] out = new long[(values.length * bits + 63) / 64];
        for (int i = 0; i < values.length; i++) {
            int bit = i * bits;
            // bit >>> 6 picks the long and bit & 63 the offset inside it. Bits shifted past the
            // top are lost here.
            out[bit >>> 6] |= (long) values[i] << (bit & 63);
            if ((bit & 63) + bits > 64) {
                // Those lost bits go to the bottom of the next long. For entry 21 at 3 bits,
                // offset 63 keeps bit 0 in the first long, and value >>> 1 fills bits 0..1 of the
                // second.
                out[(bit >>> 6) + 1] |= (long) values[i] >>> (64 - (bit & 63));
            }
        }
        return out;
    }

    private static void write(File file, CompoundBinaryTag regions) throws Exception {
        CompoundBinaryTag root = CompoundBinaryTag.builder().put("Regions", regions).build();
        // The regions are wrapped in a root compound under Regions and written gzip-compressed,
        // the form the structure command loads in this test.
        BinaryTagIO.writer().write(root, file.toPath(), BinaryTagIO.Compression.GZIP);
    }
}
