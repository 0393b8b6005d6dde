/*
 * Checks that the active powers fire and do what they should, from the menu activators and from
 * the bamboo hit that PowerListener turns into power calls. Each test raises Alice's streak from
 * the console, takes an activator and uses it on Bob, who is placed at a set spot. The test then
 * checks health, position or the printed lines. Ticks move the scheduled parts of a power forward,
 * so a check that comes before or after a number of ticks tells whether an effect is immediate or
 * delayed.
 */
package com.github.quaderia.ultimatekillstreak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Objects;

import org.junit.jupiter.api.Test;

/** The activators from the menu, the Bamboo of Judgment and what PowerListener does with them. */
class ActivePowerTest extends ServerTestBase {

    /** Alice, at the given streak, takes the activator in that menu slot and holds it. */
    private void takeActivator(int streak, int menuSlot) {
        // Slot 49 is clicked after the power's slot because it closes the menu, as MenuTest shows,
        // so later commands act on the world and not on the open inventory.
        run("join Alice", "join Bob", "console /streak give Alice " + streak, "Alice /streak", "click Alice " + menuSlot, "click Alice 49");
        // This rests on items filling the inventory from slot 0 with no gaps, so the new activator
        // sits at the last filled index; with one item the count 1 gives slot 0.
        long held = Arrays.stream(player("Alice").getInventory().getContents()).filter(Objects::nonNull).count() - 1;
        // Selecting that slot makes the activator the main-hand item that "use" right-clicks with.
        run("slot Alice " + held);
    }

    private double health(String name) {
        return player(name).getHealth();
    }

    @Test
    void dashMovesTheCaster() {
        takeActivator(12, 15);
        run("use Alice", "tick 10");
        assertTrue(player("Alice").getLocation().getZ() > 3);
    }

    @Test
    void shockwavePushesAndHurtsThenTellsTheSecondsLeft() {
        takeActivator(18, 16);
        run("move Bob 2 64 0", "use Alice");
        // Bob stands 2 blocks away and loses 4 health on the spot, from 20 to 16.
        assertEquals(16.0, health("Bob"));
        // He is pushed along positive x, the side he stands on.
        assertTrue(player("Bob").getVelocity().getX() > 0);

        // Whole seconds left plus one: 15 or 16 just after the use.
        assertTrue(run("use Alice").matches("(?s).*\\[Alice\\] \\[UltimateKillStreak\\] Available in: 1[56]s\n.*"));
        // The refused second use dealt no damage.
        assertEquals(16.0, health("Bob"));
    }

    @Test
    void meteorsDamageWhereTheyLandAndSpareTheShooter() throws Exception {
        // The edit leaves a single meteor with radius 0, so exactly one hit is counted.
        edit("powers.yml", s -> s.replace("meteor-count: 5\n    radius: 8.0", "meteor-count: 1\n    radius: 0"));
        // The reload makes the edited powers.yml take effect.
        run("console /streak reload");
        takeActivator(20, 19);
        run("move Bob 1 64 0", "use Alice", "tick 10");
        // Ten ticks after the cast the meteor has not landed yet.
        assertEquals(20.0, health("Bob"));
        run("tick 20");
        // One impact costs 6 health: 20 minus the 6.0 that onMeteorImpact uses when the power
        // config sets no damage.
        assertEquals(14.0, health("Bob"));
        // Alice is the shooter and is skipped in the impact loop.
        assertEquals(20.0, health("Alice"));
    }

    @Test
    void blackHolePullsTowardsItsCentre() {
        takeActivator(25, 21);
        run("move Bob 0 64 8", "use Alice", "tick 5");
        assertTrue(player("Bob").getLocation().getZ() < 7);
    }

    @Test
    void timeFreezeStopsMovementUntilItThaws() {
        takeActivator(30, 22);
        run("move Bob 0 64 3", "use Alice");
        // The move is cancelled by onFrozenMove, since Bob is in the frozen set and his position
        // would change.
        assertTrue(run("move Bob 0 64 5").contains("[server] Bob can't move"));
        // He stays at his frozen z of 3.
        assertEquals(3.0, player("Bob").getLocation().getZ());

        // The freeze wears off within 100 ticks, and Bob can then walk.
        assertTrue(run("tick 100").contains("You are no longer frozen!"));
        run("move Bob 0 64 5");
        assertEquals(5.0, player("Bob").getLocation().getZ());
    }

    @Test
    void deathBeamKillsWhatIsInItsLineOnly() {
        takeActivator(35, 23);
        // Bob is straight ahead at z 10. Carol is 5 blocks to the side at the same distance.
        String out = run("join Carol", "move Bob 0 64 10", "move Carol 5 64 10", "use Alice");
        assertTrue(out.contains("[server] Bob died"), out);
        assertFalse(out.contains("Carol died"), out);
    }

    @Test
    void thunderStormHurtsAround() {
        takeActivator(40, 24);
        run("move Bob 0 64 10", "use Alice", "tick 1");
        assertTrue(health("Bob") < 20.0);
    }

    @Test
    void earthSplitterHurtsAhead() {
        takeActivator(45, 25);
        run("move Bob 0 64 4", "use Alice", "tick 10");
        // At most 10 health left means the split dealt at least 10 damage.
        assertTrue(health("Bob") <= 10.0);
    }

    @Test
    void divineJudgmentKillsSurvivalPlayersAfterItsFallWithTheDeathTitle() {
        takeActivator(50, 30);
        run("join Carol", "gamemode Carol creative", "use Alice");
        // No one dies in the first 100 ticks, which shows the kill comes only after the fall.
        assertFalse(run("tick 100").contains("died"));
        String out = run("tick 30");
        // The title comes from onJudgedDeath, because Bob died while in the judged set.
        assertTrue(out.contains("[server] Bob died") && out.contains("[Bob title] JUDGED / A god has struck you down"), out);
        // Creative Carol is spared.
        assertFalse(out.contains("Carol died"), out);
    }

    @Test
    void divineJudgmentGivesBackTheSkyWhenItsCasterLeavesBeforeTheFall() {
        takeActivator(50, 30);
        // Casting changes the sky Bob sees to rain and night.
        assertTrue(run("use Alice", "look Bob").contains("weather DOWNFALL, time 18000"));
        // The sky goes back to normal once the caster quits before the fall.
        assertFalse(run("tick 20", "quit Alice", "tick 1", "look Bob").contains("weather"));
    }

    @Test
    void blazeGodKillsPlayersWithin30BlocksThenRecharges() {
        takeActivator(60, 32);
        String out = run("join Carol", "move Bob 0 64 10", "move Carol 0 64 40", "use Alice");
        // The JUDGED title is only sent on the death of a player in the judged set, so it proves
        // Bob was killed at 10 blocks.
        assertTrue(out.contains("[Bob title] JUDGED"), out);
        // Carol, at 40 blocks, is out of the 30-block reach.
        assertFalse(out.contains("Carol died"), out);
        // The second use is refused because the power is recharging.
        assertTrue(run("use Alice").contains("Blaze God is recharging..."));
    }

    @Test
    void aPowerIsRefusedWithoutTheStreak() {
        takeActivator(18, 16);
        // The reset comes after the activator was taken, so Alice holds the item without the
        // streak it needs.
        run("move Bob 2 64 0", "console /streak reset Alice");
        assertTrue(run("use Alice").contains("You do not have the required streak for this power!"));
        assertEquals(20.0, health("Bob"));
    }

    @Test
    void bambooExecutesWithABroadcastAndNoDeathTitleThenRecharges() {
        // At streak 22 the bamboo hit goes to tryActivateBambooJudgment, and the execution has
        // finished within 30 ticks.
        String out = run("join Alice", "join Bob", "console /streak give Alice 22", "hold Alice bamboo", "hit Alice Bob", "tick 30");
        assertTrue(out.contains("[server] Bob died"), out);
        assertTrue(out.contains("[broadcast] Alice has executed Bob using the Bamboo of Judgment!"), out);
        // onJudgedDeath checks the bamboo set first, so this death gets no title.
        assertFalse(out.contains("[Bob title]"), out);
        assertTrue(run("hit Alice Bob").contains("Bamboo of Judgment is recharging... (20s)"));
    }
}
