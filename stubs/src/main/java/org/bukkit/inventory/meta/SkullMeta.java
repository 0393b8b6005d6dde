// Stand-in for the Paper API (not the real host): a player head's meta.
package org.bukkit.inventory.meta;

import org.bukkit.entity.Player;

public class SkullMeta extends ItemMeta {
    private String owner;

    public boolean setOwningPlayer(Player player) {
        owner = player.getName();
        return true;
    }
}
