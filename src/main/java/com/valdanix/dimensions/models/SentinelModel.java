/*
 * Keeps fixed model dimensions and a texture path for the Sentinel mob. They are set in the
 * constructor and returned by the getters, getScale and toString.
 */
package com.valdanix.dimensions.models;

import org.bukkit.entity.LivingEntity;
import org.bukkit.util.Vector;

public class SentinelModel {
    
    private final double width;
    private final double height;
    private final double depth;
    
    private final String textureFile;
    
    public SentinelModel() {
        // Under the metres times 0.375 rule ScreamerModel documents, these come to 1.80m wide,
        // 3.00m high and 1.65m deep, so this model is taller than it is wide.
        this.width = 0.675;
        this.height = 1.125;
        this.depth = 0.61875;
        this.textureFile = "mobs/sentinel";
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
        return "SentinelModel{width=" + width + ", height=" + height + 
               ", depth=" + depth + ", texture='" + textureFile + "'}";
    }
}
