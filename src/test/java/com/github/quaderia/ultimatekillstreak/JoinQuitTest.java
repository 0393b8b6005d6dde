/*
 * Checks what a quit and a rejoin do to a player's streak: it is kept and its boss bar comes back,
 * or it is reset when the config asks for that, and a quit during the unlock animation removes
 * that animation's bar.
 */
package com.github.quaderia.ultimatekillstreak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class JoinQuitTest extends ServerTestBase {

    @Test
    void theStreakAndItsBossBarStayOverARejoin() {
        // The 120 ticks let the unlock animation finish before the quit.
        run("join Alice", "console /streak give Alice 20", "tick 120", "quit Alice");
        assertTrue(run("join Alice").contains("[Alice bossbar] ★ POWER LEVEL: 20 ★"));
        assertEquals(20, stats("Alice").getCurrentStreak());
    }

    @Test
    void theStreakIsResetOnDisconnectWhenConfigured() throws Exception {
        edit("config.yml", s -> s.replace("reset-streak-on-disconnect: false", "reset-streak-on-disconnect: true"));
        run("console /streak reload", "join Alice", "console /streak give Alice 5", "quit Alice", "join Alice");
        assertEquals(0, stats("Alice").getCurrentStreak());
        // Only the current streak is reset; the highest of 5 stays.
        assertEquals(5, stats("Alice").getHighestStreak());
    }

    @Test
    void quittingDuringTheUnlockAnimationRemovesItsBossBar() {
        run("join Alice", "console /streak give Alice 1");
        // Right after a streak of 1 is given, the unlock bar is still showing.
        assertTrue(run("quit Alice").contains("[Alice bossbar] removed: ⚡ Your Power Has Evolved! ⚡"));
    }
}
