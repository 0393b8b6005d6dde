// Stand-in for the Paper API (not the real host): one item, with its meta made on first use.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /** Null for AIR, which has no meta. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        if (meta == null) meta = type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
        return meta;
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }

    /** Its display name, else its material. */
    @Override
    public String toString() {
        return meta != null && meta.getDisplayName() != null ? meta.getDisplayName() : type.name();
    }
}
