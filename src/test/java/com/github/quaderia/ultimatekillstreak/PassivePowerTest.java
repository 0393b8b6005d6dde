/*
 * Checks the passive powers, which the plugin applies once a second. Each streak step adds or
 * raises potion effects, and a fire aura burns survival players near a high-streak player but
 * spares creative ones.
 */
package com.github.quaderia.ultimatekillstreak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.potion.PotionEffect;
import org.junit.jupiter.api.Test;

class PassivePowerTest extends ServerTestBase {

    /** Effect name to level, as the player has them now. */
    private Map<String, Integer> effects(String name) {
        // A TreeMap keeps the names sorted, so later key lists come out in alphabetical order.
        Map<String, Integer> levels = new TreeMap<>();
        // The amplifier counts from 0, so adding 1 gives the level, e.g. Speed II has amplifier 1.
        for (PotionEffect e : player(name).getActivePotionEffects()) levels.put(e.getType().name(), e.getAmplifier() + 1);
        return levels;
    }

    @Test
    void eachSecondTheStreakGivesItsEffects() {
        run("join Alice", "tick 20");
        assertEquals(Map.of(), effects("Alice"));
        // The gives add up, giving streaks of 1, 3, 5 and then 8.
        run("console /streak give Alice 1", "tick 20");
        assertEquals(Map.of("SPEED", 1), effects("Alice"));
        run("console /streak give Alice 2", "tick 20");
        assertEquals(Map.of("SPEED", 2, "JUMP_BOOST", 1), effects("Alice"));
        run("console /streak give Alice 2", "tick 20");
        assertEquals(Map.of("SPEED", 2, "JUMP_BOOST", 1, "STRENGTH", 1, "RESISTANCE", 1), effects("Alice"));
        run("console /streak give Alice 3", "tick 20");
        // At streak 8 there are seven effects, listed alphabetically.
        assertEquals(List.of("HASTE", "JUMP_BOOST", "NIGHT_VISION", "REGENERATION", "RESISTANCE", "SPEED", "STRENGTH"),
                List.copyOf(effects("Alice").keySet()));
        assertEquals(2, effects("Alice").get("HASTE"));
    }

    @Test
    void theFireAuraBurnsSurvivalPlayersNearbyAndSparesCreativeOnes() {
        // At streak 10 Alice's fire aura reaches Bob, 2 blocks away in survival, while Carol, in
        // creative, is spared.
        run("join Alice", "join Bob", "join Carol", "gamemode Carol creative",
                "move Bob 2 64 0", "move Carol -2 64 0", "console /streak give Alice 10", "tick 20");
        assertTrue(player("Bob").getFireTicks() > 0);
        assertEquals(0, player("Carol").getFireTicks());
    }
}
