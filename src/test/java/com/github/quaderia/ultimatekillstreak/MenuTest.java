/*
 * Checks the /streak menu: it refuses the console, shows the player's stats and each power's state
 * (unlocked, locked with its requirement, or on cooldown), gives an activator only once per
 * inventory, refuses locked powers and closes on slot 49.
 */
package com.github.quaderia.ultimatekillstreak;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MenuTest extends ServerTestBase {

    @Test
    void theConsoleGetsNoMenu() {
        assertTrue(run("console /streak").contains("[console] [UltimateKillStreak] This command can only be executed by a player."));
    }

    @Test
    void theMenuShowsStatsAndEachPowersState() {
        // Bob's kill gives Alice one death before her streak is set to 12.
        String out = run("join Alice", "join Bob", "kill Bob Alice", "console /streak give Alice 12", "Alice /streak");
        assertTrue(out.contains("4: YOUR STATISTICS | Current streak: 12 | Highest streak: 12 | Kills: 0 | Deaths: 1\n"), out);
        // A passive power has no activator to offer.
        assertTrue(out.contains("10: Speed | Speed I and a speed aura. | [ UNLOCKED ]\n"), out);
        // Dash, an active power within Alice's streak, offers its activator.
        assertTrue(out.contains("15: Dash | Launches you forward. | [ UNLOCKED ] | ⚡ CLICK TO RECEIVE ACTIVATOR ITEM ⚡\n"), out);
        // Shockwave needs 18, above her streak of 12.
        assertTrue(out.contains("16: Shockwave | Knocks back and hurts everyone around you. | [ LOCKED ] | Requires: 18 kills\n"), out);

        out = run("click Alice 15", "use Alice", "Alice /streak");
        // The remaining cooldown is 5 or 6 seconds, depending on rounding just after the use.
        assertTrue(out.matches("(?s).*15: Dash \\| Launches you forward\\. \\| \\[ COOLDOWN \\] \\| Available in: [56]s\n.*"), out);
    }

    @Test
    void clicksGiveAnActivatorOnceRefuseLockedPowersAndClose() {
        run("join Alice", "console /streak give Alice 12", "Alice /streak");
        assertTrue(run("click Alice 15").contains("Received activator item for: Dash"));
        // The second click is refused because the activator is already in her inventory.
        assertTrue(run("click Alice 15").contains("You already have this activator in your inventory!"));
        assertTrue(run("click Alice 16").contains("You have not unlocked this power yet!"));
        // Every click is cancelled, so nothing leaves the menu.
        assertNotNull(player("Alice").getOpenInventory().getItem(16));
        assertTrue(run("click Alice 49").contains("[Alice menu] closed"));
        // The closed menu leaves no open inventory.
        assertNull(player("Alice").getOpenInventory());
    }
}
