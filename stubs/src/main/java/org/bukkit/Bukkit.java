// Stand-in for the Paper API (not the real host): the static entry points the plug-in calls,
// handed on to the one running stand-in Server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.block.data.BlockData;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server running) {
        server = running;
    }

    public static Server getServer() {
        return server;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    /** Online players only: an exact name first, else the first whose name starts with it. */
    public static Player getPlayer(String name) {
        Player prefixed = null;
        for (Player p : server.getOnlinePlayers()) {
            if (p.getName().equalsIgnoreCase(name)) return p;
            if (prefixed == null && p.getName().toLowerCase().startsWith(name.toLowerCase())) prefixed = p;
        }
        return prefixed;
    }

    public static Player getPlayer(UUID uuid) {
        for (Player p : server.getOnlinePlayers()) {
            if (p.getUniqueId().equals(uuid)) return p;
        }
        return null;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static int getCurrentTick() {
        return server.getCurrentTick();
    }

    /** Every online player and the console get it; it is printed once. */
    public static int broadcastMessage(String message) {
        server.show("[broadcast]", message);
        return server.getOnlinePlayers().size();
    }

    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }

    public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
        return new BossBar(title, color, style);
    }

    public static BlockData createBlockData(Material material) {
        return new BlockData(material);
    }
}
