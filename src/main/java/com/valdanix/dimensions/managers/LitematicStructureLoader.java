package com.valdanix.dimensions.managers;

import java.io.File;

import org.bukkit.World;

/**
 * Placeholder for placing .litematic structure files in the world.
 * Currently places nothing and always returns false.
 */
public class LitematicStructureLoader {

    /**
     * Always returns false; callers must treat false as nothing placed.
     */
    public static boolean placeLitematic(World world, File structureFile, int x, int y, int z) throws Exception {
        return false;
    }
}
