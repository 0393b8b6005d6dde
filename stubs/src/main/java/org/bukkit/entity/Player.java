// Stand-in for the Paper API (not the real host): an online player. What the player is shown
// (chat, titles, action bars, menus) is printed by the server without colour codes; an action
// bar only when its text changes. A player who dies fires PlayerDeathEvent, with the player who
// dealt the last damage as killer, stays dead for the rest of that console line or tick, and
// then respawns where they fell, at full health.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.WeatherType;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean op;
    private boolean online = true;
    private boolean dead;
    private GameMode gameMode = GameMode.SURVIVAL;
    private Inventory openInventory;
    private String actionBar = "";
    private WeatherType playerWeather;
    private long playerTime = -1;

    public Player(String name, Location location) {
        // Offline-mode ids: the same name always gets the same id, so stats follow the name.
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location, 0.6, 1.8);
        this.name = name;
    }

    private Server server() {
        return Bukkit.getServer();
    }

    private void show(String what, String text) {
        server().show("[" + name + (what.isEmpty() ? "" : " " + what) + "]", text);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        show("", message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return server().hasPermission(op, permission);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** Prints the menu: its title, then each slot that shows an item with a name. */
    public void openInventory(Inventory menu) {
        openInventory = menu;
        show("menu", menu.getTitle());
        for (int i = 0; i < menu.getSize(); i++) {
            ItemStack item = menu.getItem(i);
            if (item != null && !ChatColor.stripColor(item.toString()).isBlank()) {
                StringBuilder line = new StringBuilder("  " + i + ": " + item);
                for (String lore : item.getItemMeta().getLore()) {
                    if (!lore.isBlank()) line.append(" | ").append(lore);
                }
                show("menu", line.toString());
            }
        }
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void closeInventory() {
        if (openInventory != null) show("menu", "closed");
        openInventory = null;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        getWorld().playSound(location, sound, volume, pitch);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("title", title + " / " + subtitle);
    }

    public void sendActionBar(String message) {
        if (!message.equals(actionBar)) show("actionbar", message);
        actionBar = message;
    }

    public String getActionBar() {
        return actionBar;
    }

    public void setPlayerWeather(WeatherType type) {
        playerWeather = type;
    }

    public void resetPlayerWeather() {
        playerWeather = null;
    }

    public WeatherType getPlayerWeather() {
        return playerWeather;
    }

    /** -1 while the player follows the world's time. */
    public long getPlayerTime() {
        return playerTime;
    }

    public void setPlayerTime(long time, boolean relative) {
        playerTime = time;
    }

    public void resetPlayerTime() {
        playerTime = -1;
    }

    public Player getKiller() {
        return getLastDamager() instanceof Player killer ? killer : null;
    }

    /** A dead player does not die again before the respawn. */
    @Override
    protected void die() {
        if (dead) return;
        dead = true;
        Player killer = getKiller();
        server().show("[server]", name + " died" + (killer != null ? ", killed by " + killer.getName() : ""));
        server().getPluginManager().callEvent(new PlayerDeathEvent(this));
        server().respawnLater(this);
    }

    public void respawn() {
        restore();
        dead = false;
    }
}
