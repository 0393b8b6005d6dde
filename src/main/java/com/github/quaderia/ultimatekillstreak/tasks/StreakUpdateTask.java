package com.github.quaderia.ultimatekillstreak.tasks;

import com.github.quaderia.ultimatekillstreak.UltimateKillStreak;
import com.github.quaderia.ultimatekillstreak.config.ConfigValues;
import com.github.quaderia.ultimatekillstreak.storage.PlayerStats;
import com.github.quaderia.ultimatekillstreak.streak.PlayerStreakData;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Background task running on a repeating timer (every 1 sec = 20 ticks).
 * Runs passive power updates, shows the streak HUD or the bamboo ready status, and auto-saves data.
 */
public class StreakUpdateTask implements Runnable {

    private final UltimateKillStreak plugin;
    /**
     * Counts game ticks, on the assumption that each run is 20 ticks apart.
     */
    private long tickCount = 0;

    public StreakUpdateTask(UltimateKillStreak plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        // Advanced before the save check, so the first auto-save fires after a full interval. For
        // example, saveInterval 60 saves on the 60th run, at tick 1200.
        tickCount += 20;

        // Run passive modifiers
        plugin.getPowerManager().runPassiveUpdate();

        ConfigValues cv = plugin.getConfigs().getValues();

        // Action bar: Bamboo of Judgment held in main hand, else the streak
        if (cv.actionBarEnabled) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                boolean bambooReady = false;
                if (plugin.getPowerManager().hasPower(player, "22_bamboo_judgment")) {
                    ItemStack mainHand = player.getInventory().getItemInMainHand();
                    // Display Ready status in ActionBar if held in mainhand and not on cooldown, 
                    // but ONLY if they are not currently playing the unlock animation.
                    if (mainHand != null && mainHand.getType() == Material.BAMBOO) {
                        PlayerStreakData data = plugin.getStreakManager().getStreakData(player.getUniqueId());
                        // Players without a streak entry never see the ready message.
                        if (data != null && data.getCooldown("22_bamboo_judgment") <= 0L) {
                            // The unlock animation's action bar takes priority. Re-sending every
                            // run keeps the ready text from fading.
                            if (!plugin.getPowerManager().isShowingUnlockActionBar(player.getUniqueId())) {
                                String msg = ChatColor.GREEN + "" + ChatColor.BOLD + "BAMBOO OF JUDGMENT READY";
                                player.sendActionBar(msg);
                                bambooReady = true;
                            }
                        }
                    }
                }

                // The streak HUD yields to the bamboo ready message and to the unlock animation.
                if (!bambooReady && !plugin.getPowerManager().isShowingUnlockActionBar(player.getUniqueId())) {
                    PlayerStats stats = plugin.getStorage().getOrCreate(player.getUniqueId(), player.getName());
                    player.sendActionBar(cv.actionBarFormat
                            .replace("{streak}", String.valueOf(stats.getCurrentStreak()))
                            .replace("{highest_streak}", String.valueOf(stats.getHighestStreak())));
                }
            }
        }

        // Auto-save stats if intervals align
        long saveIntervalTicks = cv.saveInterval * 20L;
        // A saveInterval of zero or less turns auto-save off. Both values are multiples of 20, so
        // the modulo lines up exactly.
        if (saveIntervalTicks > 0 && tickCount % saveIntervalTicks == 0) {
            plugin.getStorage().save(true);
        }
    }
}
