// Stand-in for the Bukkit API, written from the calls of ShadowLightDimensions (not Bukkit's code).
package org.bukkit.inventory;

/** A player's armour slots and hands; the stand-in holds no other slots. */
public class PlayerInventory extends EntityEquipment {
}
