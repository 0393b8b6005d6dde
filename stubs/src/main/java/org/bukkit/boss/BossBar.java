// Stand-in for the Paper API (not the real host): a boss bar; each change that a player sees is
// printed for that player.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class BossBar {
    private final List<Player> players = new ArrayList<>();
    private String title;

    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
    }

    private void show(Player player, String text) {
        Bukkit.getServer().show("[" + player.getName() + " bossbar]", text);
    }

    public void setTitle(String title) {
        this.title = title;
        players.forEach(p -> show(p, title));
    }

    public void addPlayer(Player player) {
        if (players.contains(player)) return;
        players.add(player);
        show(player, title);
    }

    public void removePlayer(Player player) {
        if (players.remove(player)) show(player, "removed: " + title);
    }

    public void removeAll() {
        new ArrayList<>(players).forEach(this::removePlayer);
    }
}
