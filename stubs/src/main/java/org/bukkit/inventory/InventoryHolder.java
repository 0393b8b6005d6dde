// Stand-in for the Paper API (not the real host).
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
