// Stand-in for the Bukkit API, written from the calls of ShadowLightDimensions (not Bukkit's code).
package org.bukkit;

import org.bukkit.generator.ChunkGenerator.ChunkBlocks;

public class Chunk {
    private final World world;
    private final int x;
    private final int z;
    final ChunkBlocks blocks;
    private boolean forceLoaded;

    Chunk(World world, int x, int z, ChunkBlocks blocks) {
        this.world = world;
        this.x = x;
        this.z = z;
        this.blocks = blocks;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public boolean isForceLoaded() {
        return forceLoaded;
    }

    /**
     * Only stores the flag here; in Bukkit, forcing a chunk also keeps it loaded.
     */
    public void setForceLoaded(boolean forced) {
        this.forceLoaded = forced;
    }
}
