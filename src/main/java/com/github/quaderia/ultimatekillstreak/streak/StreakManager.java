package com.github.quaderia.ultimatekillstreak.streak;

import com.github.quaderia.ultimatekillstreak.UltimateKillStreak;
import com.github.quaderia.ultimatekillstreak.config.ConfigValues;
import com.github.quaderia.ultimatekillstreak.storage.PlayerStats;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/**
 * Central manager handling streak values, milestones, boss bars, and streak logic.
 */
public class StreakManager {

    private final UltimateKillStreak plugin;
    /**
     * Holds an entry only between handleJoin and handleQuit or cleanAll, so getStreakData can
     * return null.
     */
    private final Map<UUID, PlayerStreakData> activeData = new HashMap<>();

    public StreakManager(UltimateKillStreak plugin) {
        this.plugin = plugin;
    }

    /**
     * Loads a player's data on join and initializes their streak state.
     */
    public void handleJoin(Player player) {
        UUID uuid = player.getUniqueId();
        PlayerStats stats = plugin.getStorage().getOrCreate(uuid, player.getName());
        PlayerStreakData data = new PlayerStreakData(uuid);
        // A fresh entry replaces any earlier one, so cooldowns never carry over a rejoin.
        activeData.put(uuid, data);

        // If reset on disconnect is enabled, reset the streak to 0 but keep other stats.
        if (plugin.getConfigs().getValues().resetStreakOnDisconnect) {
            stats.setCurrentStreak(0);
        } else {
            // Apply active streak display bar if streak reaches the configured minimum
            int current = stats.getCurrentStreak();
            if (current >= plugin.getConfigs().getValues().bossBarMinStreak) {
                updateBossBar(player, current);
            }
        }
    }

    /**
     * Saves data and clears memory on player quit.
     */
    public void handleQuit(Player player) {
        UUID uuid = player.getUniqueId();
        // The entry is removed first, so later lookups for this player return null.
        PlayerStreakData data = activeData.remove(uuid);
        if (data != null && data.getActiveBossBar() != null) {
            data.getActiveBossBar().removeAll();
        }

        // Update stats to disconnect state
        PlayerStats stats = plugin.getStorage().getOrCreate(uuid, player.getName());
        if (plugin.getConfigs().getValues().resetStreakOnDisconnect) {
            stats.setCurrentStreak(0);
        }

        plugin.getStorage().save(true);
    }

    /**
     * Registers a successful PVP kill, increasing streak and handling milestone checks.
     */
    public void addKill(Player player) {
        UUID uuid = player.getUniqueId();
        PlayerStats stats = plugin.getStorage().getOrCreate(uuid, player.getName());
        stats.incrementKills();
        stats.incrementCurrentStreak();
        
        int newStreak = stats.getCurrentStreak();
        // Milestones match the exact new value, so a power unlocks only when the streak equals its
        // killsRequired.
        checkMilestones(player, newStreak);
        
        // Update Boss Bar
        if (newStreak >= plugin.getConfigs().getValues().bossBarMinStreak) {
            updateBossBar(player, newStreak);
        }

        // Save immediately on kills
        plugin.getStorage().save(true);
    }

    /**
     * Removes kills as penalty.
     */
    public void removeKills(Player player, int kills) {
        UUID uuid = player.getUniqueId();
        PlayerStats stats = plugin.getStorage().getOrCreate(uuid, player.getName());
        int current = stats.getCurrentStreak();
        // Clamped at 0. For example, a streak of 3 minus 5 gives 0. A negative count raises the
        // streak without a milestone check.
        int newStreak = Math.max(0, current - kills);
        stats.setCurrentStreak(newStreak);

        if (newStreak < plugin.getConfigs().getValues().bossBarMinStreak) {
            removeBossBar(player);
        } else {
            updateBossBar(player, newStreak);
        }

        plugin.getStorage().save(true);
    }

    /**
     * Directly sets a player's streak value.
     */
    public void setStreak(Player player, int streak) {
        UUID uuid = player.getUniqueId();
        PlayerStats stats = plugin.getStorage().getOrCreate(uuid, player.getName());
        int oldStreak = stats.getCurrentStreak();
        stats.setCurrentStreak(streak);

        // Only the target value is checked. Jumping from 2 to 10 skips any power that needs 5.
        if (streak > oldStreak) {
            checkMilestones(player, streak);
        }

        if (streak >= plugin.getConfigs().getValues().bossBarMinStreak) {
            updateBossBar(player, streak);
        } else {
            removeBossBar(player);
        }

        plugin.getStorage().save(true);
    }

    /**
     * Resets a player's streak back to 0 (e.g. on death).
     */
    public void resetStreak(Player player, boolean died) {
        UUID uuid = player.getUniqueId();
        PlayerStats stats = plugin.getStorage().getOrCreate(uuid, player.getName());
        
        int current = stats.getCurrentStreak();
        // At streak 0 there is no message and cooldowns stay. Only the death is counted and saved.
        if (current > 0) {
            stats.setCurrentStreak(0);
            removeBossBar(player);

            PlayerStreakData data = activeData.get(uuid);
            if (data != null) {
                // Cooldowns are cleared only when a streak is actually lost.
                data.clearCooldowns();
            }

            if (died) {
                stats.incrementDeaths();
                String msg = plugin.getConfigs().getValues().msgSelfDeath
                        .replace("{streak}", String.valueOf(current));
                player.sendMessage(plugin.getConfigs().getValues().prefix + msg);
            }

            plugin.getStorage().save(true);
        } else {
            if (died) {
                stats.incrementDeaths();
                plugin.getStorage().save(true);
            }
        }
    }

    /**
     * Gets a player's current streak.
     */
    public int getStreak(Player player) {
        PlayerStats stats = plugin.getStorage().getOrCreate(player.getUniqueId(), player.getName());
        return stats.getCurrentStreak();
    }

    /**
     * Gets active streak runtime data for a player.
     */
    public PlayerStreakData getStreakData(UUID uuid) {
        return activeData.get(uuid);
    }

    // --- Milestone Reward Handling ---
    private void checkMilestones(Player player, int newStreak) {
        ConfigValues cv = plugin.getConfigs().getValues();

        // Check if the killstreak matches any perk unlock stage
        for (ConfigValues.PowerConfig pc : cv.getPowers().values()) {
            // The break means only the first matching enabled power unlocks per streak. Which one
            // comes first follows the iteration order of getPowers().
            if (pc.enabled && pc.killsRequired == newStreak) {
                // Unlocked!
                String powerUnlockedMsg = cv.msgPowerUnlocked
                        .replace("{power}", pc.name);
                player.sendMessage(cv.prefix + powerUnlockedMsg);

                // Play the unlock animation
                plugin.getPowerManager().startPowerUnlockAnimation(player, pc);

                // Broadcast server streak milestone (every 5 kills and selected streaks)
                if (cv.broadcastStreaks && (newStreak % 5 == 0 || newStreak == 1 || newStreak == 3 || newStreak == 8 || newStreak == 12)) {
                    String broadcastMsg = cv.msgStreakBroadcast
                            .replace("{player}", player.getName())
                            .replace("{streak}", String.valueOf(newStreak));
                    Bukkit.broadcastMessage(cv.prefix + broadcastMsg);
                }
                break;
            }
        }
    }

    private void updateBossBar(Player player, int streak) {
        ConfigValues cv = plugin.getConfigs().getValues();
        PlayerStreakData data = activeData.get(player.getUniqueId());
        if (!cv.bossBarEnabled || data == null) return;

        String title = cv.bossBarTitle.replace("{streak}", String.valueOf(streak));
        // One bar per player, made on first need and retitled afterwards.
        if (data.getActiveBossBar() == null) {
            BossBar bar = Bukkit.createBossBar(title, BarColor.valueOf(cv.bossBarColor), BarStyle.valueOf(cv.bossBarStyle));
            bar.addPlayer(player);
            data.setActiveBossBar(bar);
        } else {
            data.getActiveBossBar().setTitle(title);
        }
    }

    private void removeBossBar(Player player) {
        PlayerStreakData data = activeData.get(player.getUniqueId());
        if (data != null && data.getActiveBossBar() != null) {
            data.getActiveBossBar().removeAll();
            // Nulled so a later reset or removal does not call removeAll again.
            data.setActiveBossBar(null);
        }
    }

    /**
     * Cleans all active runtime objects (e.g. bossbars) on disabling.
     */
    public void cleanAll() {
        for (PlayerStreakData data : activeData.values()) {
            if (data.getActiveBossBar() != null) {
                data.getActiveBossBar().removeAll();
            }
        }
        // Afterwards getStreakData returns null for every player until handleJoin runs for them
        // again.
        activeData.clear();
    }
}
