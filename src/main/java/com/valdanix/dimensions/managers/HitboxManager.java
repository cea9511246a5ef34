/*
 * Keeps a fixed table of named boxes for each creature type, filled once when the class loads.
 * Each box holds a center vector, a size vector, a damage multiplier and a damageable flag.
 * Lookups lowercase the creature type and find a box by case-insensitive name. calculateDamage
 * scales a base damage by the multiplier of the named box, and getHitboxInfo formats the table as
 * text. The creature keys are the same as those of the model registry in DimensionManager.
 */
package com.valdanix.dimensions.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.util.Vector;

/**
 * Gestor de hitboxes detallados para criaturas
 * Define zonas especiales con multiplicadores de daño
 */
public class HitboxManager {

    /**
     * Representa una hitbox con sus propiedades
     */
    public static class Hitbox {
        /**
         * The fields are public and mutable. getHitboxes hands out the stored lists, so any change
         * a caller makes here affects every later lookup.
         */
        public String name;
        public Vector center;
        public Vector dimensions;
        public double damageMultiplier;
        /**
         * Only stored; calculateDamage applies the multiplier without reading this flag.
         */
        public boolean damageable;

        public Hitbox(String name, Vector center, Vector dimensions, double damageMultiplier, boolean damageable) {
            this.name = name;
            this.center = center;
            this.dimensions = dimensions;
            this.damageMultiplier = damageMultiplier;
            this.damageable = damageable;
        }

        /**
         * Shorthand for a normal box: multiplier 1.0 and damageable.
         */
        public Hitbox(String name, Vector center, Vector dimensions) {
            this(name, center, dimensions, 1.0, true);
        }
    }

    // Mapa de hitboxes por criatura
    private static final Map<String, List<Hitbox>> MOB_HITBOXES = new HashMap<>();

    static {
        // Runs once when the class loads, so the table is filled before any static method can read
        // it.
        initializeHitboxes();
    }

    /**
     * Inicializa todos los hitboxes para cada criatura
     */
    private static void initializeHitboxes() {
        // Keys are lowercase so they match the lowercased type in getHitboxes.
        MOB_HITBOXES.put("screamer", createScreamerHitboxes());

        MOB_HITBOXES.put("crabby", createCrabbyHitboxes());

        MOB_HITBOXES.put("enshrouder", createEnshrouderHitboxes());

        MOB_HITBOXES.put("soul_bearer", createSoulBearerHitboxes());

        MOB_HITBOXES.put("sentinel", createSentinelHitboxes());
    }

    /**
     * Hitboxes del Screamer
     */
    private static List<Hitbox> createScreamerHitboxes() {
        // Seven boxes. The head takes 1.2x, so a 10-damage hit there gives 12. The jaw takes 0.8x
        // and each of the four legs takes 0.6x.
        List<Hitbox> hitboxes = new ArrayList<>();

        // Torso
        hitboxes.add(new Hitbox("torso", new Vector(0, 0.3, 0), new Vector(1.75, 0.8, 1.3), 1.0, true));

        // Cabeza - bonus de daño
        hitboxes.add(new Hitbox("head", new Vector(1.1, 0.5, 0), new Vector(0.6, 0.7, 0.8), 1.2, true));

        // Mandíbula - daño reducido
        hitboxes.add(new Hitbox("jaw", new Vector(1.3, 0.1, 0), new Vector(0.4, 0.3, 0.6), 0.8, true));

        // Extremidades delanteras
        hitboxes.add(new Hitbox("leg_front_left", new Vector(0.6, 0.1, -0.5), new Vector(0.3, 0.4, 0.3), 0.6, true));
        hitboxes.add(new Hitbox("leg_front_right", new Vector(0.6, 0.1, 0.5), new Vector(0.3, 0.4, 0.3), 0.6, true));

        // Extremidades traseras
        hitboxes.add(new Hitbox("leg_back_left", new Vector(-0.6, 0.1, -0.5), new Vector(0.3, 0.4, 0.3), 0.6, true));
        hitboxes.add(new Hitbox("leg_back_right", new Vector(-0.6, 0.1, 0.5), new Vector(0.3, 0.4, 0.3), 0.6, true));

        return hitboxes;
    }

    /**
     * Hitboxes del Crabby
     */
    private static List<Hitbox> createCrabbyHitboxes() {
        // Eight boxes; the six legs all take 0.4x, so a 5-damage hit on a leg gives 2.
        List<Hitbox> hitboxes = new ArrayList<>();

        // Cuerpo central
        hitboxes.add(new Hitbox("body", new Vector(0, 0.2, 0), new Vector(1.5, 0.6, 0.8), 1.0, true));

        // Cabeza - vulnerable
        hitboxes.add(new Hitbox("head", new Vector(0.5, 0.3, 0), new Vector(0.4, 0.4, 0.6), 1.1, true));

        // Patas - muchas zonas de bajo daño
        hitboxes.add(new Hitbox("leg_front_left", new Vector(0.4, 0.05, -0.6), new Vector(0.2, 0.15, 0.2), 0.4, true));
        hitboxes.add(new Hitbox("leg_front_right", new Vector(0.4, 0.05, 0.6), new Vector(0.2, 0.15, 0.2), 0.4, true));
        hitboxes.add(new Hitbox("leg_mid_left", new Vector(0.0, 0.05, -0.7), new Vector(0.2, 0.15, 0.2), 0.4, true));
        hitboxes.add(new Hitbox("leg_mid_right", new Vector(0.0, 0.05, 0.7), new Vector(0.2, 0.15, 0.2), 0.4, true));
        hitboxes.add(new Hitbox("leg_back_left", new Vector(-0.4, 0.05, -0.6), new Vector(0.2, 0.15, 0.2), 0.4, true));
        hitboxes.add(new Hitbox("leg_back_right", new Vector(-0.4, 0.05, 0.6), new Vector(0.2, 0.15, 0.2), 0.4, true));

        return hitboxes;
    }

    /**
     * Hitboxes del Enshrouder
     */
    private static List<Hitbox> createEnshrouderHitboxes() {
        List<Hitbox> hitboxes = new ArrayList<>();

        // Cuerpo central - vulnerable
        hitboxes.add(new Hitbox("body", new Vector(0, 1.5, 0), new Vector(1.2, 1.5, 1.2), 1.2, true));

        // Núcleo - zona crítica
        hitboxes.add(new Hitbox("core", new Vector(0, 1.5, 0), new Vector(0.6, 0.8, 0.6), 1.5, true));

        // Tentáculos
        hitboxes.add(new Hitbox("tentacle_front", new Vector(0, 2.5, 0.8), new Vector(0.4, 1.5, 0.4), 0.8, true));
        hitboxes.add(new Hitbox("tentacle_back", new Vector(0, 2.5, -0.8), new Vector(0.4, 1.5, 0.4), 0.8, true));
        hitboxes.add(new Hitbox("tentacle_left", new Vector(-0.8, 2.5, 0), new Vector(0.4, 1.5, 0.4), 0.8, true));
        hitboxes.add(new Hitbox("tentacle_right", new Vector(0.8, 2.5, 0), new Vector(0.4, 1.5, 0.4), 0.8, true));

        return hitboxes;
    }

    /**
     * Hitboxes del Soul Bearer
     */
    private static List<Hitbox> createSoulBearerHitboxes() {
        // Two boxes; the face takes slightly less than the body.
        List<Hitbox> hitboxes = new ArrayList<>();

        // Cuerpo
        hitboxes.add(new Hitbox("body", new Vector(0, 0.4, 0), new Vector(0.8, 0.8, 0.8), 1.0, true));

        // Cara
        hitboxes.add(new Hitbox("face", new Vector(0, 0.45, 0.35), new Vector(0.5, 0.4, 0.2), 0.9, true));

        return hitboxes;
    }

    /**
     * Hitboxes del Sentinel
     */
    private static List<Hitbox> createSentinelHitboxes() {
        // Nine boxes, with the torso at 1.1x and the back legs at the lowest value, 0.8x.
        List<Hitbox> hitboxes = new ArrayList<>();

        // Torso - zona principal
        hitboxes.add(new Hitbox("torso", new Vector(0, 1.2, 0), new Vector(1.5, 1.3, 1.0), 1.1, true));

        // Cabeza
        hitboxes.add(new Hitbox("head", new Vector(0, 2.0, 0), new Vector(0.7, 0.8, 0.7), 1.0, true));

        // Armadura
        hitboxes.add(new Hitbox("armor_back", new Vector(-0.8, 1.5, 0), new Vector(0.6, 1.2, 0.8), 0.9, true));

        // Extremidades
        hitboxes.add(new Hitbox("leg_front_left", new Vector(0.5, 0.4, -0.7), new Vector(0.5, 0.8, 0.4), 0.9, true));
        hitboxes.add(new Hitbox("leg_front_right", new Vector(0.5, 0.4, 0.7), new Vector(0.5, 0.8, 0.4), 0.9, true));
        hitboxes.add(new Hitbox("leg_back_left", new Vector(-0.8, 0.4, -0.7), new Vector(0.5, 0.8, 0.4), 0.8, true));
        hitboxes.add(new Hitbox("leg_back_right", new Vector(-0.8, 0.4, 0.7), new Vector(0.5, 0.8, 0.4), 0.8, true));

        // Garras
        hitboxes.add(new Hitbox("claw_left", new Vector(0.8, 1.0, -0.4), new Vector(0.3, 0.5, 0.3), 1.0, true));
        hitboxes.add(new Hitbox("claw_right", new Vector(0.8, 1.0, 0.4), new Vector(0.3, 0.5, 0.3), 1.0, true));

        return hitboxes;
    }

    /**
     * Obtiene los hitboxes para una criatura específica
     */
    public static List<Hitbox> getHitboxes(String mobType) {
        // A null mobType throws from toLowerCase. An unknown type gets a new empty list that is
        // not stored, while a known type gets the stored list itself.
        return MOB_HITBOXES.getOrDefault(mobType.toLowerCase(), new ArrayList<>());
    }

    /**
     * Obtiene un hitbox específico
     */
    public static Hitbox getHitbox(String mobType, String hitboxName) {
        List<Hitbox> hitboxes = getHitboxes(mobType);
        // Returns the first box, in insertion order, whose name matches ignoring case, or null
        // when none matches.
        return hitboxes.stream()
                .filter(h -> h.name.equalsIgnoreCase(hitboxName))
                .findFirst()
                .orElse(null);
    }

    /**
     * Calcula el daño modificado basado en el hitbox golpeado
     */
    public static double calculateDamage(String mobType, String hitboxName, double baseDamage) {
        // An unknown type or box name leaves the base damage unchanged instead of failing.
        Hitbox hitbox = getHitbox(mobType, hitboxName);
        if (hitbox == null) {
            return baseDamage;
        }
        return baseDamage * hitbox.damageMultiplier;
    }

    /**
     * Obtiene información legible de los hitboxes de una criatura
     */
    public static String getHitboxInfo(String mobType) {
        // An unknown type yields only the header line. The multiplier goes through String.format,
        // which uses the default locale, so the decimal separator may be a comma. The sizes use
        // plain double text, for example "1.75x0.8x1.3".
        List<Hitbox> hitboxes = getHitboxes(mobType);
        StringBuilder info = new StringBuilder();
        info.append("Hitboxes para ").append(mobType.toUpperCase()).append(":\n");

        for (Hitbox hitbox : hitboxes) {
            info.append("  - ").append(hitbox.name)
                    .append(" | Daño: ").append(String.format("%.1f", hitbox.damageMultiplier))
                    .append("x | Dims: ").append(hitbox.dimensions.getX()).append("x")
                    .append(hitbox.dimensions.getY()).append("x")
                    .append(hitbox.dimensions.getZ()).append("\n");
        }

        return info.toString();
    }
}
