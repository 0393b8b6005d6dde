/*
 * Bootstraps the plugin: onEnable builds the config, JSON storage, streak, power, GUI and particle
 * components in a fixed order and passes the plugin instance to each, so they can reach one
 * another through the getters below. It then registers three listeners and the streak and lumenfox
 * commands, and starts a repeating StreakUpdateTask. onDisable tears these down, skipping any
 * component whose field was never assigned. Each getter returns null until onEnable has assigned
 * its field.
 */
package com.github.quaderia.ultimatekillstreak;

import com.github.quaderia.ultimatekillstreak.commands.SaifTheOGCommand;
import com.github.quaderia.ultimatekillstreak.commands.StreakCommand;
import com.github.quaderia.ultimatekillstreak.config.ConfigManager;
import com.github.quaderia.ultimatekillstreak.gui.StreakGUI;
import com.github.quaderia.ultimatekillstreak.listeners.PlayerListener;
import com.github.quaderia.ultimatekillstreak.listeners.PowerListener;
import com.github.quaderia.ultimatekillstreak.particles.CinematicParticleManager;
import com.github.quaderia.ultimatekillstreak.powers.PowerManager;
import com.github.quaderia.ultimatekillstreak.storage.JsonStorage;
import com.github.quaderia.ultimatekillstreak.streak.StreakManager;
import com.github.quaderia.ultimatekillstreak.tasks.StreakUpdateTask;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class UltimateKillStreak extends JavaPlugin {

    private ConfigManager configs;
    private JsonStorage storage;
    private StreakManager streakManager;
    private PowerManager powerManager;
    private StreakGUI gui;
    private CinematicParticleManager particleManager;

    @Override
    public void onEnable() {
        // Initialize configurations
        configs = new ConfigManager(this);
        // Config is initialised and storage loaded before any manager is built, so a constructor
        // that calls getConfigs() or getStorage() gets a set-up object rather than null.
        configs.init();

        // Initialize storage
        storage = new JsonStorage(this);
        storage.load();

        // Initialize managers
        streakManager = new StreakManager(this);
        powerManager = new PowerManager(this);
        gui = new StreakGUI(this);

        // Handle players who are already online, e.g. after a reload
        for (Player p : Bukkit.getOnlinePlayers()) {
            streakManager.handleJoin(p);
        }

        // Register event listeners
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        getServer().getPluginManager().registerEvents(new PowerListener(this), this);
        // The GUI instance itself is the listener, so the object returned by getGui() is the one
        // that receives its events.
        getServer().getPluginManager().registerEvents(gui, this);

        // Register command executor and tab completer
        StreakCommand cmd = new StreakCommand(this);
        getCommand("streak").setExecutor(cmd);
        getCommand("streak").setTabCompleter(cmd);

        // Initialize Cinematic Particle Manager
        particleManager = new CinematicParticleManager(this);
        particleManager.start();

        // Register Particle Cinematic Command
        SaifTheOGCommand saifCmd = new SaifTheOGCommand(this);
        getCommand("lumenfox").setExecutor(saifCmd);
        getCommand("lumenfox").setTabCompleter(saifCmd);

        // Start the periodic update task (every second)
        Bukkit.getScheduler().runTaskTimer(this, new StreakUpdateTask(this), 20L, 20L);

        getLogger().info("UltimateKillStreak has been successfully enabled!");
    }

    @Override
    public void onDisable() {
        // Clean up managers, save data and stop particles
        if (streakManager != null) {
            streakManager.cleanAll();
        }
        if (powerManager != null) {
            powerManager.cleanAll();
        }
        if (storage != null) {
            storage.save(false);
        }
        if (particleManager != null) {
            particleManager.stop();
        }

        getLogger().info("UltimateKillStreak has been disabled!");
    }

    public ConfigManager getConfigs() {
        return configs;
    }

    public JsonStorage getStorage() {
        return storage;
    }

    public StreakManager getStreakManager() {
        return streakManager;
    }

    public PowerManager getPowerManager() {
        return powerManager;
    }

    public StreakGUI getGui() {
        return gui;
    }

    public CinematicParticleManager getParticleManager() {
        return particleManager;
    }
}
