/*
 * Stores the Screamer mob's fixed model size and texture path, exposed through the getters, a
 * width-height-depth vector and a one-line toString.
 */
package com.valdanix.dimensions.models;

import org.bukkit.entity.LivingEntity;
import org.bukkit.util.Vector;

/**
 * Fixed model dimensions for Screamer. Each value is metres times 0.375: 2.10m, 2.40m and 1.80m.
 */
public class ScreamerModel {
    
    private final double width;
    private final double height;
    private final double depth;
    
    private final String textureFile;
    
    public ScreamerModel() {
        // Worked check of the class rule: 2.10 × 0.375 = 0.7875, 2.40 × 0.375 = 0.9 and 1.80 ×
        // 0.375 = 0.675.
        this.width = 0.7875;
        this.height = 0.9;
        this.depth = 0.675;
        this.textureFile = "mobs/screamer";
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
        // A fresh Vector per call means changes a caller makes to it never reach this model's
        // final fields.
        return new Vector(width, height, depth);
    }
    
    @Override
    public String toString() {
        return "ScreamerModel{width=" + width + ", height=" + height + 
               ", depth=" + depth + ", texture='" + textureFile + "'}";
    }
}
