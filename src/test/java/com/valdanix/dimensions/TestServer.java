package com.valdanix.dimensions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.stub.Host;

/**
 * One server for the tests of a class (each class runs in a JVM of its own): the host of stubs/
 * enables the plug-in once, since enabling builds both dimensions. A resourcepack.zip is put in
 * the data folder first, as an admin would.
 */
final class TestServer {
    static final File DIR = new File("target/test-server");
    static final File DATA = new File(DIR, "plugins/ShadowLightDimensions");
    static byte[] pack;
    private static Host host;
    private static final AtomicInteger players = new AtomicInteger();

    private TestServer() {
    }

    /**
     * Synchronized so that tests running in parallel still start a single host.
     */
    static synchronized Host host() throws Exception {
        if (host == null) {
            if (DIR.exists()) {
                try (var files = Files.walk(DIR.toPath())) {
                    // Reverse order deletes files before the folders that hold them, because
                    // File.delete fails on a folder that is not empty. Failures are ignored.
                    files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
                }
            }
            DATA.mkdirs();
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("pack.mcmeta"));
                out.write("{\"pack\":{\"pack_format\":34,\"description\":\"Sombra y Luz\"}}".getBytes());
            }
            // Kept so that tests can compare with the exact bytes written to the data folder.
            pack = zip.toByteArray();
            Files.write(new File(DATA, "resourcepack.zip").toPath(), pack);
            // Starting enables the plug-in, so the pack must already be on disk by this point.
            host = Host.start(DIR, new File("target/classes"));
        }
        return host;
    }

    static ShadowLightDimensions plugin() throws Exception {
        return (ShadowLightDimensions) host().getPlugin();
    }

    /**
     * A new player joins and walks to a spot of the main world of its own, 500 blocks from any
     * other, so that the mobs, messages and boss bars of one test never reach another.
     */
    static Player join(boolean op) throws Exception {
        int n = players.incrementAndGet();
        Player player = host().join("Jugador" + n, op);
        // Spots are 500.5 blocks apart along x, for example player 3 at x 1501.5. The .5 puts the
        // player in the middle of the block.
        player.teleport(new Location(player.getWorld(), n * 500.5, 64, 0.5));
        return player;
    }
}
