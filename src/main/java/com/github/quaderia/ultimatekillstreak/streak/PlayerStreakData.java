/*
 * Keeps one player's in-memory power cooldowns and boss bar. Cooldowns are stored as expiry
 * timestamps in milliseconds, and a power with no entry reads as zero time left.
 */
package com.github.quaderia.ultimatekillstreak.streak;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.boss.BossBar;

/**
 * Class storing temporary runtime streak data, cooldowns, and boss bars for active players.
 */
public class PlayerStreakData {
    private final UUID uuid;
    /**
     * Maps a power id to the epoch-millisecond time its cooldown ends; the getter exposes this
     * live map.
     */
    private final Map<String, Long> cooldowns = new HashMap<>();
    private BossBar activeBossBar;

    public PlayerStreakData(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }

    public Map<String, Long> getCooldowns() {
        return cooldowns;
    }

    public long getCooldown(String powerId) {
        Long time = cooldowns.get(powerId);
        if (time == null) return 0L;
        // Example: an expiry of 10,000 with the clock at 7,500 leaves 2,500; past expiry the
        // result clamps to zero.
        long remaining = time - System.currentTimeMillis();
        return remaining > 0 ? remaining : 0L;
    }

    public void setCooldown(String powerId, long seconds) {
        cooldowns.put(powerId, System.currentTimeMillis() + (seconds * 1000L));
    }

    public void clearCooldowns() {
        cooldowns.clear();
    }

    public BossBar getActiveBossBar() {
        return activeBossBar;
    }

    public void setActiveBossBar(BossBar bossBar) {
        this.activeBossBar = bossBar;
    }
}
