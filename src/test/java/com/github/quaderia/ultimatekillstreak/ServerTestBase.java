package com.github.quaderia.ultimatekillstreak;

import com.github.quaderia.ultimatekillstreak.storage.PlayerStats;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.UnaryOperator;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Starts the plug-in as the README's start command does: the stand-in server reads plugin.yml
 * and calls onEnable. Tests then feed it console lines.
 */
public abstract class ServerTestBase {
    @TempDir
    protected File folder;
    protected StandInServer server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void startServer() throws ReflectiveOperationException {
        server = new StandInServer(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    protected void restart() throws ReflectiveOperationException {
        server.stop();
        startServer();
    }

    /** Runs console lines and returns what they printed. */
    protected String run(String... lines) {
        out.reset();
        for (String line : lines) server.run(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    protected UltimateKillStreak plugin() {
        return (UltimateKillStreak) server.getPlugin();
    }

    protected Player player(String name) {
        return Bukkit.getPlayer(name);
    }

    protected PlayerStats stats(String name) {
        return plugin().getStorage().getOffline(player(name).getUniqueId());
    }

    protected File dataFile(String name) {
        return new File(folder, "plugins/UltimateKillStreak/" + name);
    }

    /** Edits a file in the data folder, as a server owner would. */
    protected void edit(String name, UnaryOperator<String> change) throws IOException {
        Files.writeString(dataFile(name).toPath(), change.apply(Files.readString(dataFile(name).toPath())));
    }
}
