/*
 * Checks plugin start and stop. The default config files are written, both commands answer, stats
 * reach stats.json only on stop, and an edited config file is kept and read on the next start.
 */
package com.github.quaderia.ultimatekillstreak;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class PluginStartTest extends ServerTestBase {

    @Test
    void startWritesTheDefaultsAnswersBothCommandsAndSavesOnStop() throws Exception {
        for (String name : List.of("config.yml", "messages.yml", "powers.yml")) {
            assertTrue(dataFile(name).isFile(), name);
        }
        String out = run("join Alice", "op Alice", "Alice /streak", "Alice /lumenfox");
        assertTrue(out.contains("[Alice menu] Kill Streak: 0 | Stats & Powers"), out);
        assertTrue(out.contains("LumenFox Cinematic Particles"), out);

        // Nothing has written the stats yet; the save happens on stop.
        assertFalse(dataFile("stats.json").exists());
        server.stop();
        assertTrue(Files.readString(dataFile("stats.json").toPath()).contains("\"name\": \"Alice\""));
    }

    @Test
    void aFileTheOwnerEditedIsKeptAndUsedOnTheNextStart() throws Exception {
        // The minimum streak is lowered to 2 before the restart.
        edit("config.yml", s -> s.replace("min-streak: 20", "min-streak: 2"));
        restart();
        // The restart keeps the edited file.
        assertTrue(Files.readString(dataFile("config.yml").toPath()).contains("min-streak: 2"));
        // With the lowered minimum, the bar now appears at a streak of 2.
        assertTrue(run("join Alice", "console /streak give Alice 2").contains("[Alice bossbar] ★ POWER LEVEL: 2 ★"));
    }
}
