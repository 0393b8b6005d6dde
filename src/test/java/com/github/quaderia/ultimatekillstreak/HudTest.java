/*
 * Checks the boss bar and the action bar. The power-level bar appears at the minimum streak,
 * follows each kill and goes on death. The action bar shows the unlock format for a while after a
 * streak rises, then the plain format, and a ready message when bamboo is held at a high enough
 * streak.
 */
package com.github.quaderia.ultimatekillstreak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HudTest extends ServerTestBase {

    @Test
    void theBossBarShowsFromTheMinimumStreakFollowsItAndGoesOnDeath() {
        // 19 is below the default minimum streak of 20, so no bar is shown yet.
        assertFalse(run("join Alice", "join Bob", "console /streak give Alice 19").contains("POWER LEVEL"));
        assertTrue(run("kill Alice Bob").contains("[Alice bossbar] ★ POWER LEVEL: 20 ★"));
        assertTrue(run("kill Alice Bob").contains("[Alice bossbar] ★ POWER LEVEL: 21 ★"));
        // Alice's death removes her bar.
        assertTrue(run("kill Bob Alice").contains("[Alice bossbar] removed: ★ POWER LEVEL: 21 ★"));
    }

    @Test
    void theActionBarShowsTheStreakUnlessTheUnlockAnimationOrReadyBambooHasIt() {
        run("join Alice", "join Bob", "kill Alice Bob", "tick 20");
        // Just after her kill, Alice's action bar uses the unlock-animation format.
        assertEquals("⚔ STREAK: 1   🏆 HIGHEST: 1", stripped("Alice"));
        // Bob, with no kill, shows the plain format.
        assertEquals("STREAK: 0 | HIGHEST: 0", stripped("Bob"));
        run("tick 100");
        // After 100 more ticks Alice's bar is back to the plain format.
        assertEquals("STREAK: 1 | HIGHEST: 1", stripped("Alice"));

        // The 120 ticks let the unlock animation end, so the bamboo message is not covered by it.
        run("console /streak give Alice 21", "tick 120", "hold Alice bamboo", "tick 20");
        assertEquals("BAMBOO OF JUDGMENT READY", stripped("Alice"));
    }

    private String stripped(String name) {
        return org.bukkit.ChatColor.stripColor(player(name).getActionBar());
    }
}
