/*
 * Checks the /streak admin subcommands (give, remove, reset) against the stats stored for the
 * player, their answers to bad input and missing permission, and what tab completion offers to
 * operators and to other players.
 */
package com.github.quaderia.ultimatekillstreak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The admin subcommands of /streak and the tab completion of both commands. */
class CommandTest extends ServerTestBase {

    @Test
    void giveRemoveAndResetChangeTheStreakAndAnswer() {
        run("join Alice");
        assertTrue(run("console /streak give Alice 5").contains("Gave 5 kills to Alice's active streak. New streak: 5"));
        // 5 minus 2 leaves 3.
        assertTrue(run("console /streak remove Alice 2").contains("New streak: 3"));
        // Removing more than the streak floors it at 0; it does not go to minus 7.
        assertTrue(run("console /streak remove Alice 10").contains("New streak: 0"));
        run("console /streak give Alice 4");
        assertTrue(run("console /streak reset Alice").contains("Reset Alice's active streak to 0."));
        assertEquals(0, stats("Alice").getCurrentStreak());
    }

    @Test
    void badAdminCommandsAreAnswered() {
        run("join Alice", "join Bob");
        assertTrue(run("console /streak give Alice").contains("Usage: /streak give <player> <kills>"));
        assertTrue(run("console /streak remove").contains("Usage: /streak remove <player> <kills>"));
        assertTrue(run("console /streak reset").contains("Usage: /streak reset <player>"));
        assertTrue(run("console /streak reset Zed").contains("Player 'Zed' not found or is offline."));
        // A negative count gets the same answer as a word.
        assertTrue(run("console /streak give Alice -1").contains("Please specify a valid number."));
        assertTrue(run("console /streak remove Alice abc").contains("Please specify a valid number."));
        // Bob is not an operator.
        assertTrue(run("Bob /streak give Alice 5").contains("[Bob] [UltimateKillStreak] You do not have permission"));
        assertTrue(run("console /streak dance").contains("Unknown subcommand"));
        // None of the refused commands changed Alice's streak.
        assertEquals(0, stats("Alice").getCurrentStreak());
    }

    @Test
    void tabCompletionOffersWhatTheSenderMayUse() {
        run("join Alice", "join Bob", "op Alice");
        // Bob, a non-operator, is offered only top.
        assertTrue(run("tab Bob /streak ").contains("[Bob tab] [top]\n"));
        // The operator sees the admin subcommands that begin with "re", in sorted order.
        assertTrue(run("tab Alice /streak re").contains("[Alice tab] [reload, remove, reset]\n"));
        // The player name is matched without regard to case.
        assertTrue(run("tab Alice /streak give b").contains("[Alice tab] [Bob]\n"));
        assertTrue(run("tab Alice /streak top ").contains("[Alice tab] []\n"));
        // /lumenfox offers Bob nothing, since he lacks its permission.
        assertTrue(run("tab Bob /lumenfox ").contains("[Bob tab] []\n"));
        assertTrue(run("tab Alice /lumenfox particles ").contains("[Alice tab] [on, off, amount, style]\n"));
        assertTrue(run("tab Alice /lumenfox particles style ").contains("[Alice tab] [1, 2, 3, 4, 5, 6]\n"));
    }
}
