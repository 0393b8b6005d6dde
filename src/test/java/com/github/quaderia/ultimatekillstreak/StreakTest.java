package com.github.quaderia.ultimatekillstreak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.quaderia.ultimatekillstreak.storage.PlayerStats;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Kill streaks, milestone unlocks and the powers.yml behind them. */
class StreakTest extends ServerTestBase {

    /**
     * Packs streak, kills and deaths into one list so that a single assertEquals checks all three.
     */
    private List<Integer> streakKillsDeaths(String name) {
        PlayerStats s = stats(name);
        return List.of(s.getCurrentStreak(), s.getKills(), s.getDeaths());
    }

    @Test
    void aKillRaisesTheKillersStreakAndADeathResetsIt() {
        run("join Alice", "join Bob", "kill Alice Bob", "kill Alice Bob");
        assertEquals(List.of(2, 2, 0), streakKillsDeaths("Alice"));

        // Bob's kill ends Alice's streak: her kills stay 2 and her deaths go to 1, while Bob, who
        // died twice, now has streak 1, kills 1, deaths 2.
        String out = run("kill Bob Alice");
        assertTrue(out.contains("[Alice] [UltimateKillStreak] Your kill streak of 2 was reset because you died."), out);
        assertEquals(List.of(0, 2, 1), streakKillsDeaths("Alice"));
        assertEquals(List.of(1, 1, 2), streakKillsDeaths("Bob"));
    }

    @Test
    void aDeathWithoutKillerOrByOneselfGivesNoKill() {
        // Neither death gives a kill: a given streak adds no kills, so each of the two deaths only
        // ends a streak of 3.
        run("join Alice", "console /streak give Alice 3", "die Alice", "console /streak give Alice 3", "kill Alice Alice");
        assertEquals(List.of(0, 0, 2), streakKillsDeaths("Alice"));
    }

    @Test
    void aPowerUnlocksAtItsStreakWithTheAnimation() {
        String out = run("join Alice", "join Bob", "kill Alice Bob");
        assertTrue(out.contains("[Alice] [UltimateKillStreak] POWER UNLOCKED! You unlocked the Speed Power!"), out);
        assertTrue(out.contains("[Alice title] ⚡ POWER UNLOCKED ⚡ / Speed"), out);
        assertTrue(out.contains("[Alice bossbar] ⚡ Your Power Has Evolved! ⚡"), out);
        assertTrue(out.contains("[broadcast] [UltimateKillStreak] STREAK! Alice has reached a kill streak of 1!"), out);
        // The action bar shows after one tick, and the boss bar is gone by 100 ticks.
        assertTrue(run("tick 1").contains("[Alice actionbar] ⚔ STREAK: 1   🏆 HIGHEST: 1"));
        assertTrue(run("tick 100").contains("[Alice bossbar] removed: ⚡ Your Power Has Evolved! ⚡"));

        // A second kill brings the streak to 2, where nothing unlocks.
        assertFalse(run("kill Alice Bob").contains("POWER UNLOCKED"));
        // 18 unlocks a power but is no broadcast streak; 20 is both, and Meteor is a broadcast tier.
        out = run("console /streak give Alice 16");
        // The streak goes from 2 to 2 + 16 = 18.
        assertTrue(out.contains("You unlocked the Shockwave Power!") && !out.contains("[broadcast]"), out);
        // 18 + 2 = 20.
        out = run("console /streak give Alice 2");
        assertTrue(out.contains("[broadcast] ⚡ Alice has unlocked Meteor Shower!"), out);
        assertTrue(out.contains("has reached a kill streak of 20!"), out);
    }

    @Test
    void reloadAppliesAnEditedPowersFile() throws Exception {
        // The trailing newline keeps longer counts such as 10 from matching, so only a requirement
        // of exactly 1 becomes 2.
        edit("powers.yml", s -> s.replace("kills-required: 1\n", "kills-required: 2\n"));
        run("console /streak reload", "join Alice", "join Bob");
        // After the reload, streak 1 unlocks nothing and streak 2 unlocks Speed.
        assertFalse(run("kill Alice Bob").contains("Speed Power"));
        assertTrue(run("kill Alice Bob").contains("You unlocked the Speed Power!"));
    }
}
