/*
 * Checks stats storage: every stat survives a restart through stats.json, /streak top ranks at
 * most ten players by highest streak, a reset keeps the highest streak, and the auto-save writes
 * the file every save interval.
 */
package com.github.quaderia.ultimatekillstreak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.quaderia.ultimatekillstreak.storage.PlayerStats;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class StorageTest extends ServerTestBase {

    @Test
    void statsSurviveARestart() throws Exception {
        // Alice wins twice (streak 2), dies once (streak 0) and wins again (streak 1), for 3 kills
        // and 1 death.
        run("join Alice", "join Bob", "op Alice", "kill Alice Bob", "kill Alice Bob", "kill Bob Alice", "kill Alice Bob",
                "Alice /lumenfox particles on", "Alice /lumenfox particles amount 80", "Alice /lumenfox particles style 4");
        // The restart reloads the stats from stats.json.
        restart();
        run("join Alice");
        PlayerStats alice = stats("Alice");
        assertEquals(List.of(1, 2, 3, 1), List.of(alice.getCurrentStreak(), alice.getHighestStreak(), alice.getKills(), alice.getDeaths()));
        assertTrue(alice.isParticlesEnabled());
        assertEquals(80, alice.getParticleIntensity());
        assertEquals(4, alice.getParticleStyle());
    }

    @Test
    void topListsTheTenBestFirstOrSaysThereAreNone() {
        assertTrue(run("console /streak top").contains("No statistics recorded yet."));

        // Bob's kill gives him streak 1. Alice then wins twice, for a highest of 2, kills 2 and
        // deaths 1, while Bob ends with kills 1 and deaths 2.
        String out = run("join Alice", "join Bob", "kill Bob Alice", "kill Alice Bob", "kill Alice Bob", "console /streak top");
        assertTrue(out.contains("[console] 1. Alice - Highest Streak: 2 (Kills: 2, Deaths: 1)\n"
                + "[console] 2. Bob - Highest Streak: 1 (Kills: 1, Deaths: 2)\n"), out);

        // With ten more players there are twelve entries, so the list must stop at ten.
        for (int i = 0; i < 10; i++) run("join P" + i);
        out = run("console /streak top");
        assertTrue(out.contains("10. ") && !out.contains("11. "), out);
    }

    @Test
    void aGivenStreakRaisesTheHighestAndAResetKeepsIt() {
        run("join Alice", "console /streak give Alice 7", "console /streak reset Alice");
        assertEquals(0, stats("Alice").getCurrentStreak());
        // setCurrentStreak raised the highest streak to 7, and the reset leaves it there.
        assertEquals(7, stats("Alice").getHighestStreak());
    }

    @Test
    void autoSaveWritesTheStatsEverySaveInterval() throws Exception {
        // 2 seconds is 40 ticks.
        edit("config.yml", s -> s.replace("save-interval: 300", "save-interval: 2"));
        run("console /streak reload", "join Alice", "join Bob", "kill Alice Bob", "tick 1");
        // Files.delete fails if the file is absent, so a save has already written it by this
        // point.
        Files.delete(dataFile("stats.json").toPath());

        run("tick 39");
        // 39 ticks after the deletion nothing has been saved yet.
        assertFalse(dataFile("stats.json").exists());
        run("tick 1");
        // The 40th tick after the deletion brings the save.
        assertTrue(Files.readString(dataFile("stats.json").toPath()).contains("\"kills\": 1"));
    }
}
