package com.valdanix.dimensions.mobs;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.entity.EntityType;

/**
 * ShadowMobStats — Stats y balance de todos los mobs del Mundo Sombra.
 *
 * Escala de combate:
 *   - Mobs comunes: 12–35 PV
 *   - Sentinel:     280 PV
 *   - Boss:         600 PV (El Enshrouder)
 */
public class ShadowMobStats {

    // ─── MOB TYPES ───────────────────────────────────────────────────────────
    public static final String SCREAMER     = "screamer";
    /**
     * Registry keys are lowercase because get and isAbyssalMob lowercase the id before lookup.
     */
    public static final String CRABBY       = "crabby";
    public static final String ENSHROUDER   = "enshrouder";
    public static final String SOUL_BEARER  = "soul_bearer";
    public static final String SENTINEL     = "sentinel";

    // ─── MOB DATA ────────────────────────────────────────────────────────────
    public static class MobData {
        /**
         * Must equal the registry key and stay lowercase, or get and isAbyssalMob will not find
         * the entry.
         */
        public final String  id;
        public final String  displayName;
        public final EntityType baseEntity;    // entidad Minecraft "padre"
        public final double  maxHealth;        // PV máximos
        public final double  speed;            // movimiento
        public final double  meleeDamage;      // daño cuerpo a cuerpo
        public final int     xpDrop;           // XP al matarlo
        public final boolean isBoss;
        public final String  textureId;        // ID para el resource pack
        /**
         * Each mob uses a distinct value (2001 to 2005), which lets the resource pack tell them
         * apart.
         */
        public final int     customModelData;  // Custom Model Data
        public final double  hitboxWidth;
        public final double  hitboxHeight;

        /**
         * Plain immutable holder. Arguments go straight into the fields with no checks, so the
         * order of the twelve parameters must match at every call site.
         */
        public MobData(String id, String displayName, EntityType baseEntity,
                       double maxHealth, double speed, double meleeDamage,
                       int xpDrop, boolean isBoss, String textureId,
                       int customModelData, double hitboxWidth, double hitboxHeight) {
            this.id              = id;
            this.displayName     = displayName;
            this.baseEntity      = baseEntity;
            this.maxHealth       = maxHealth;
            this.speed           = speed;
            this.meleeDamage     = meleeDamage;
            this.xpDrop          = xpDrop;
            this.isBoss          = isBoss;
            this.textureId       = textureId;
            this.customModelData = customModelData;
            this.hitboxWidth     = hitboxWidth;
            this.hitboxHeight    = hitboxHeight;
        }
    }

    // ─── REGISTRY DE MOBS ────────────────────────────────────────────────────
    private static final Map<String, MobData> REGISTRY = new HashMap<>();

    static {
        // ── SCREAMER ───────────────────────────────────────────────────────
        // Base: Spider
        REGISTRY.put(SCREAMER, new MobData(
            SCREAMER,
            ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "✦ Screamer",
            EntityType.SPIDER,
            35.0,    // PV
            0.28,    // velocidad
            6.0,     // daño melee
            8,       // XP
            false,
            "screamer",
            2001,    // Custom Model Data
            0.9, 1.4
        ));

        // ── CRABBY — variante más pequeña y rápida ─────────────────────────
        REGISTRY.put(CRABBY, new MobData(
            CRABBY,
            ChatColor.AQUA + "✦ Crabby",
            EntityType.CAVE_SPIDER,
            18.0,    // PV — más frágil que Screamer
            0.32,    // más rápido
            4.0,     // menos daño
            4,       // menos XP
            false,
            "crabby",
            2002,
            0.8, 0.5
        ));

        // ── ENSHROUDER — BOSS ──────────────────────────────────────────────
        // Base: Warden
        REGISTRY.put(ENSHROUDER, new MobData(
            ENSHROUDER,
            ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "☠ El Enshrouder ☠",
            EntityType.WARDEN,
            600.0,   // PV
            0.22,    // lento
            20.0,    // daño enorme
            150,     // XP alto
            true,    // ES BOSS
            "enshrouder",
            2003,
            3.0,     // ancho
            6.0      // alto
        ));

        // ── SOUL BEARER ────────────────────────────────────────────────────
        REGISTRY.put(SOUL_BEARER, new MobData(
            SOUL_BEARER,
            ChatColor.BLUE + "✦ Soul Bearer",
            EntityType.VEX,
            12.0,    // muy frágil
            0.35,    // rápido
            2.0,     // bajo daño melee
            3,       // poco XP
            false,
            "soul_bearer",
            2004,
            0.5, 0.7 // muy pequeño
        ));

        // ── SENTINEL ───────────────────────────────────────────────────────
        // Base: Ravager
        REGISTRY.put(SENTINEL, new MobData(
            SENTINEL,
            ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "⚔ Sentinel",
            EntityType.RAVAGER,
            280.0,   // muy resistente
            0.18,    // lento pero devastador
            16.0,    // daño alto
            60,      // bastante XP
            false,
            "sentinel",
            2005,
            2.5, 2.5
        ));
    }

    // ─── HELPERS ─────────────────────────────────────────────────────────────

    /**
     * Obtiene los stats de un mob por su ID.
     */
    public static MobData get(String mobId) {
        // Keys are stored in lowercase, so lookup ignores case; an unknown id returns null and a
        // null id throws NullPointerException.
        return REGISTRY.get(mobId.toLowerCase());
    }

    /**
     * Comprueba si un ID corresponde a un mob del Mundo Sombra.
     */
    public static boolean isAbyssalMob(String mobId) {
        // Uses the same lowercase rule as get, so an id that passes here always resolves there; a
        // null id throws.
        return REGISTRY.containsKey(mobId.toLowerCase());
    }

    /**
     * Obtiene el primer MobData cuyo EntityType base coincide, o null.
     */
    public static MobData getByEntityType(EntityType type) {
        // HashMap iteration order is unspecified, so if two entries ever share a base entity,
        // which one is returned can vary.
        for (MobData data : REGISTRY.values()) {
            if (data.baseEntity == type) return data;
        }
        // Reached when no registered mob uses this base entity, e.g. a plain ZOMBIE.
        return null;
    }

    /**
     * Lista todos los mobs registrados.
     */
    public static Map<String, MobData> getAll() {
        // This is a read-only view, not a copy: callers cannot modify it, but it shows the
        // registry as it stands.
        return Collections.unmodifiableMap(REGISTRY);
    }
}
