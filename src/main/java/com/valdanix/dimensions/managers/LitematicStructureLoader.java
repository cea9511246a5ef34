package com.valdanix.dimensions.managers;

import java.io.File;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Places the blocks of a .litematic structure file (gzip-compressed NBT) in a world.
 */
public class LitematicStructureLoader {

    /**
     * Places every non-air block of every region of the file, offset by the given origin.
     *
     * @return true if at least one block was placed, false if the file holds none
     * @throws Exception if the file cannot be read
     */
    public static boolean placeLitematic(World world, File structureFile, int x, int y, int z) throws Exception {
        // Unlimited reader: the default one stops at about 128 KB, less than many structures.
        CompoundBinaryTag root = BinaryTagIO.unlimitedReader().read(structureFile.toPath(), BinaryTagIO.Compression.GZIP);
        CompoundBinaryTag regions = root.getCompound("Regions");
        boolean placed = false;

        for (String regionName : regions.keySet()) {
            CompoundBinaryTag region = regions.getCompound(regionName);
            CompoundBinaryTag pos = region.getCompound("Position");
            CompoundBinaryTag size = region.getCompound("Size");
            int sizeX = size.getInt("x");
            int sizeY = size.getInt("y");
            int sizeZ = size.getInt("z");
            // A negative size reaches toward lower coordinates.
            int minX = x + pos.getInt("x") + (sizeX < 0 ? sizeX + 1 : 0);
            int minY = y + pos.getInt("y") + (sizeY < 0 ? sizeY + 1 : 0);
            int minZ = z + pos.getInt("z") + (sizeZ < 0 ? sizeZ + 1 : 0);
            sizeX = Math.abs(sizeX);
            sizeY = Math.abs(sizeY);
            sizeZ = Math.abs(sizeZ);

            ListBinaryTag palette = region.getList("BlockStatePalette");
            if (palette.isEmpty()) {
                continue;
            }
            Material[] materials = new Material[palette.size()];
            for (int i = 0; i < materials.length; i++) {
                Material material = Material.matchMaterial(palette.getCompound(i).getString("Name"));
                materials[i] = material == null || material.isAir() ? null : material;
            }

            int bits = Math.max(2, 32 - Integer.numberOfLeadingZeros(palette.size() - 1));
            long[] states = region.getLongArray("BlockStates");

            for (int by = 0; by < sizeY; by++) {
                for (int bz = 0; bz < sizeZ; bz++) {
                    for (int bx = 0; bx < sizeX; bx++) {
                        long index = ((long) by * sizeZ + bz) * sizeX + bx;
                        int entry = paletteIndex(states, index, bits);
                        Material material = entry < materials.length ? materials[entry] : null;
                        if (material == null) {
                            continue;
                        }
                        world.getBlockAt(minX + bx, minY + by, minZ + bz).setType(material, false);
                        placed = true;
                    }
                }
            }
        }
        return placed;
    }

    /** Reads entry {@code index} of {@code bits} bits, packed from the lowest bit up; it may span two longs. */
    static int paletteIndex(long[] states, long index, int bits) {
        long bitIndex = index * bits;
        int word = (int) (bitIndex >>> 6);
        int offset = (int) (bitIndex & 63);
        long value = states[word] >>> offset;
        if (offset + bits > 64) {
            value |= states[word + 1] << (64 - offset);
        }
        return (int) (value & ((1L << bits) - 1));
    }
}
