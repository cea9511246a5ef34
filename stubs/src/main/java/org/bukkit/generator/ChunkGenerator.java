// Stand-in for the Bukkit API, written from the calls of ShadowLightDimensions (not Bukkit's code).
package org.bukkit.generator;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.World;

public abstract class ChunkGenerator {

    /** Blocks of one chunk, 16 x 16 columns from {@link World#MIN_HEIGHT} to {@link World#MAX_HEIGHT}. */
    public interface ChunkData {
        void setBlock(int x, int y, int z, Material material);

        Material getType(int x, int y, int z);
    }

    /** The stand-in has no biomes: generators receive null. */
    public interface BiomeGrid {
    }

    public ChunkData generateChunkData(World world, Random random, int x, int z, BiomeGrid biome) {
        // Returns an empty chunk; Bukkit's default throws UnsupportedOperationException when a
        // generator does not override it.
        return createChunkData(world);
    }

    protected final ChunkData createChunkData(World world) {
        return new ChunkBlocks();
    }

    /** The stand-in's block store; writes outside the chunk or the height range are dropped. */
    public static final class ChunkBlocks implements ChunkData {
        private static final Material[] MATERIALS = Material.values();
        private final byte[] blocks = new byte[16 * 16 * (World.MAX_HEIGHT - World.MIN_HEIGHT)];

        private static int index(int x, int y, int z) {
            if (x < 0 || x > 15 || z < 0 || z > 15 || y < World.MIN_HEIGHT || y >= World.MAX_HEIGHT) {
                return -1;
            }
            return ((y - World.MIN_HEIGHT) * 16 + z) * 16 + x;
        }

        @Override
        public void setBlock(int x, int y, int z, Material material) {
            int i = index(x, y, z);
            if (i >= 0) {
                blocks[i] = (byte) material.ordinal();
            }
        }

        @Override
        public Material getType(int x, int y, int z) {
            int i = index(x, y, z);
            return i < 0 ? Material.AIR : MATERIALS[blocks[i] & 0xFF];
        }
    }
}
