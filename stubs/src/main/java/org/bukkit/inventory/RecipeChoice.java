// Stand-in for the Bukkit API, written from the calls of ShadowLightDimensions (not Bukkit's code).
package org.bukkit.inventory;

import org.bukkit.Material;

public interface RecipeChoice {
    boolean test(ItemStack item);

    /** Matches only items equal to the given one, meta included. */
    class ExactChoice implements RecipeChoice {
        private final ItemStack item;

        public ExactChoice(ItemStack item) {
            this.item = item.clone();
        }

        @Override
        public boolean test(ItemStack other) {
            return item.isSimilar(other);
        }
    }

    /** Matches any item of the material. */
    class MaterialChoice implements RecipeChoice {
        private final Material material;

        public MaterialChoice(Material material) {
            this.material = material;
        }

        @Override
        public boolean test(ItemStack other) {
            return other != null && other.getType() == material;
        }
    }
}
