/*
 * Checks /lumenfox particles: the permission check, the answers and bounds for on, off, amount and
 * style, and the aura drawn each tick. The aura's size follows the intensity, and style 2 uses its
 * own particle.
 */
package com.github.quaderia.ultimatekillstreak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class ParticleCommandTest extends ServerTestBase {

    @Test
    void particleSettingsAreAnsweredAndChecked() {
        run("join Alice", "join Bob", "op Alice");
        // Bob is not an operator.
        assertTrue(run("Bob /lumenfox particles on").contains("You do not have permission"));
        assertTrue(run("Alice /lumenfox particles on").contains("Cinematic particles enabled!"));
        // 50 counts as High and 15 as Low.
        assertTrue(run("Alice /lumenfox particles amount 50").contains("Particle intensity set to 50% (High)."));
        assertTrue(run("Alice /lumenfox particles amount 15").contains("(Low)."));
        assertTrue(run("Alice /lumenfox particles style 2").contains("Switched particle style to Style 2 (Fire God)."));
        for (String bad : new String[] {"amount 0", "amount 101", "amount many"}) {
            assertTrue(run("Alice /lumenfox particles " + bad).contains("valid intensity between 1 and 100"), bad);
        }
        for (String bad : new String[] {"style 7", "style x"}) {
            assertTrue(run("Alice /lumenfox particles " + bad).contains("valid style number between 1 and 6"), bad);
        }
        // An unknown subcommand gets the usage text.
        assertTrue(run("Alice /lumenfox sparkles on").contains("/lumenfox particles amount <1-100>"));
        assertTrue(run("Alice /lumenfox particles off").contains("Cinematic particles disabled!"));
        // The chosen style is kept after the particles are turned off.
        assertEquals(2, stats("Alice").getParticleStyle());
    }

    private int particlesInOneTick() {
        // The server keeps a running count of spawned particles per particle name.
        Map<String, Integer> counts = Bukkit.getServer().particles;
        int before = counts.values().stream().mapToInt(Integer::intValue).sum();
        run("tick 1");
        // The difference is the number of particles spawned during that single tick.
        return counts.values().stream().mapToInt(Integer::intValue).sum() - before;
    }

    @Test
    void theChosenAuraIsDrawnEachTickMoreAtAHigherAmountAndNoneWhenOff() {
        run("join Alice", "op Alice");
        // Particles start off for a new player.
        assertEquals(0, particlesInOneTick());
        run("Alice /lumenfox particles on");
        // At the default intensity of 50, which is the 1.0x multiplier, the aura draws 10
        // particles a tick.
        assertEquals(10, particlesInOneTick());
        run("Alice /lumenfox particles amount 100");
        // Intensity 100 doubles that to 20.
        assertEquals(20, particlesInOneTick());

        run("Alice /lumenfox particles style 2");
        int flames = Bukkit.getServer().particles.getOrDefault("SOUL_FIRE_FLAME", 0);
        particlesInOneTick();
        // Style 2 is the one that draws soul fire flames.
        assertTrue(Bukkit.getServer().particles.get("SOUL_FIRE_FLAME") > flames);

        run("Alice /lumenfox particles off");
        assertEquals(0, particlesInOneTick());
    }
}
