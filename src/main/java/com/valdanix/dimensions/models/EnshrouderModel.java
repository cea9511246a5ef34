/*
 * Holds the El Enshrouder boss model's fixed width, height, depth and texture path. They are set
 * once in the constructor and read through the getters, getScale and toString.
 */
package com.valdanix.dimensions.models;

import org.bukkit.entity.LivingEntity;
import org.bukkit.util.Vector;

/**
 * EnshrouderModel - Jefe El Enshrouder
 * Escala: 3.30m (ancho)/3.90m (alto)/1.80m (profundidad) (base 0.375m)
 */
public class EnshrouderModel {
    
    /**
     * All three sizes are final and equal metres times 0.375; for example, 3.30m × 0.375 gives the
     * 1.2375 width.
     */
    private final double width;
    private final double height;
    private final double depth;
    
    private final String textureFile;
    
    public EnshrouderModel() {
        // Enshrouder - Jefe de Mundo Sombra
        this.width = 1.2375;                 // 3.30m
        this.height = 1.4625;                // 3.90m
        this.depth = 0.675;                  // 1.80m
        
        this.textureFile = "mobs/enshrouder";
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
    
    /**
     * Escala del modelo como vector.
     */
    public Vector getScale() {
        // Builds a new Vector on each call, with x as width, y as height and z as depth, so a
        // caller that changes the returned vector does not alter this model.
        return new Vector(width, height, depth);
    }
    
    @Override
    public String toString() {
        return "EnshrouderModel{width=" + width + ", height=" + height + 
               ", depth=" + depth + ", texture='" + textureFile + "'}";
    }
}
