// Stand-in for the Bukkit API, written from the calls of ShadowLightDimensions (not Bukkit's code).
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.boss.BossBar;
import org.bukkit.inventory.PlayerInventory;

/** A connected player: what the plug-in sends is kept in order and printed as plain text. */
public class Player extends LivingEntity {
    private final String name;
    private final List<String> messages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<BossBar> bossBars = new ArrayList<>();
    private boolean op;
    private Location bedSpawn;
    private String resourcePackUrl;
    private byte[] resourcePackHash;

    public Player(String name) {
        this.name = name;
        this.type = EntityType.PLAYER;
        this.equipment = new PlayerInventory();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    /**
     * Entity.hasPermission returns this flag, so ops hold every permission and others none, unlike
     * Bukkit, which also weighs attachments and each permission's default.
     */
    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // The three timings are ignored here, and getTitles keeps the title without its subtitle.
        titles.add(title);
        System.out.println("[" + name + "] (título) " + ChatColor.stripColor(title) + " - " + ChatColor.stripColor(subtitle));
    }

    /** The stand-in plays nothing. */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public PlayerInventory getInventory() {
        return (PlayerInventory) equipment;
    }

    public Location getBedSpawnLocation() {
        return bedSpawn == null ? null : bedSpawn.clone();
    }

    public void setBedSpawnLocation(Location location) {
        this.bedSpawn = location;
    }

    public void setResourcePack(String url, byte[] hash) {
        this.resourcePackUrl = url;
        this.resourcePackHash = hash.clone();
    }

    // ── What the client received (stand-in only) ──────────────
    public List<String> getMessages() {
        return messages;
    }

    public List<String> getTitles() {
        return titles;
    }

    public List<BossBar> getBossBars() {
        return bossBars;
    }

    public String getResourcePackUrl() {
        return resourcePackUrl;
    }

    public byte[] getResourcePackHash() {
        return resourcePackHash;
    }
}
