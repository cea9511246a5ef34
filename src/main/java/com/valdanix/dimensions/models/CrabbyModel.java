/*
 * Holds the Crabby mob's fixed render dimensions and texture path. The constructor sets them once,
 * the getters expose them, and getScale packs them into a vector.
 */
package com.valdanix.dimensions.models;

import org.bukkit.entity.LivingEntity;
import org.bukkit.util.Vector;

public class CrabbyModel {
    
    private final double width;
    private final double height;
    private final double depth;
    
    private final String textureFile;
    
    public CrabbyModel() {
        // Read as metres times 0.375, the rule ScreamerModel states, these come to 2.40m wide,
        // 0.90m high and 1.65m deep.
        this.width = 0.9;
        this.height = 0.3375;
        this.depth = 0.61875;
        this.textureFile = "mobs/crabby";
    }
    
    public double getWidth() {
        return width;
    }
    
    public double getHeight() {
        return height;
    }
    
    public double getDepth() {
        return depth;
    }
    
    public String getTextureFile() {
        return textureFile;
    }
    
    public void render(LivingEntity entity) {
        
    }
    
    public Vector getScale() {
        return new Vector(width, height, depth);
    }
    
    @Override
    public String toString() {
        return "CrabbyModel{width=" + width + ", height=" + height + 
               ", depth=" + depth + ", texture='" + textureFile + "'}";
    }
}
