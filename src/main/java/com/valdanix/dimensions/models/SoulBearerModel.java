/*
 * Keeps fixed model dimensions and a texture path for the Soul Bearer mob, read through the
 * getters, getScale and toString.
 */
package com.valdanix.dimensions.models;

import org.bukkit.entity.LivingEntity;
import org.bukkit.util.Vector;

public class SoulBearerModel {
    
    private final double width;
    private final double height;
    private final double depth;
    
    private final String textureFile;
    
    public SoulBearerModel() {
        // All three sides are equal, so getScale gives a uniform cube scale; under the metres
        // times 0.375 rule that is 1.20m per side.
        this.width = 0.45;
        this.height = 0.45;
        this.depth = 0.45;
        this.textureFile = "mobs/soul_bearer";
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
        // Returns a new vector on each call, so callers may modify it freely.
        return new Vector(width, height, depth);
    }
    
    @Override
    public String toString() {
        return "SoulBearerModel{width=" + width + ", height=" + height + 
               ", depth=" + depth + ", texture='" + textureFile + "'}";
    }
}
