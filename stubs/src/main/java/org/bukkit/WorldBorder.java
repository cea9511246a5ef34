// Stand-in for the Bukkit API, written from the calls of ShadowLightDimensions (not Bukkit's code).
package org.bukkit;

public class WorldBorder {
    private final World world;
    private double centerX;
    private double centerZ;
    private double size = 59999968;
    private int warningDistance = 5;
    private int warningTime = 15;

    WorldBorder(World world) {
        this.world = world;
    }

    public void setCenter(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public Location getCenter() {
        return new Location(world, centerX, 0, centerZ);
    }

    public void setSize(double size) {
        // Bukkit rejects sizes below 1 or above the maximum; this stub stores any value.
        this.size = size;
    }

    public double getSize() {
        return size;
    }

    public void setWarningDistance(int distance) {
        warningDistance = distance;
    }

    public int getWarningDistance() {
        return warningDistance;
    }

    public void setWarningTime(int seconds) {
        warningTime = seconds;
    }

    public int getWarningTime() {
        return warningTime;
    }
}
