/*
 * Forwards player join, quit and death events to the plugin's managers: joins go to the streak
 * manager, quits go to both the streak and power managers, and a death resets the victim's streak
 * before any kill is credited to the killer.
 */
package com.github.quaderia.ultimatekillstreak.listeners;

import com.github.quaderia.ultimatekillstreak.UltimateKillStreak;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {

    private final UltimateKillStreak plugin;

    public PlayerListener(UltimateKillStreak plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        plugin.getStreakManager().handleJoin(event.getPlayer());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        plugin.getStreakManager().handleQuit(event.getPlayer());
        plugin.getPowerManager().handleQuit(event.getPlayer());
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        
        // Reset the victim's streak
        plugin.getStreakManager().resetStreak(victim, true);

        // Add kill for the killer
        Player killer = victim.getKiller();
        // When no player killed the victim, or the victim killed themselves, the streak is still
        // reset above but no kill is credited.
        if (killer != null && killer != victim) {
            plugin.getStreakManager().addKill(killer);
        }
    }
}
