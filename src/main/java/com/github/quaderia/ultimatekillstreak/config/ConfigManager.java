/*
 * Creates the plugin's data folder, copies the bundled config.yml, messages.yml and powers.yml out
 * of the jar into it when they are missing, then loads all three as YAML and hands them to one
 * shared ConfigValues for parsing. init must run before reload, because reload reads the File
 * fields that init assigns. reload parses into the same ConfigValues instance, so code holding
 * getValues() sees the new values without fetching it again, and then refreshes the particle
 * manager if one is set.
 */
package com.github.quaderia.ultimatekillstreak.config;

import com.github.quaderia.ultimatekillstreak.UltimateKillStreak;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {
    private final UltimateKillStreak plugin;
    /**
     * Created once and refilled on every reload rather than replaced.
     */
    private final ConfigValues values;

    private File configFile;
    private File messagesFile;
    private File powersFile;

    private FileConfiguration config;
    private FileConfiguration messages;
    private FileConfiguration powers;

    public ConfigManager(UltimateKillStreak plugin) {
        this.plugin = plugin;
        this.values = new ConfigValues();
    }

    public void init() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }

        this.configFile = new File(plugin.getDataFolder(), "config.yml");
        this.messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        this.powersFile = new File(plugin.getDataFolder(), "powers.yml");

        saveDefaultFile("config.yml", configFile);
        saveDefaultFile("messages.yml", messagesFile);
        saveDefaultFile("powers.yml", powersFile);

        reload();
    }

    /**
     * Writes only when the target is absent, so files edited on disk survive restarts; an
     * IOException is logged and init still goes on to reload.
     */
    private void saveDefaultFile(String resourcePath, File targetFile) {
        if (!targetFile.exists()) {
            try (InputStream in = plugin.getResource(resourcePath)) {
                if (in != null) {
                    Files.copy(in, targetFile.toPath());
                } else {
                    // Fallback to empty file if template not found inside jar
                    targetFile.createNewFile();
                }
            } catch (IOException e) {
                plugin.getLogger().severe("Failed to create default file " + targetFile.getName() + ": " + e.getMessage());
            }
        }
    }

    public void reload() {
        config = YamlConfiguration.loadConfiguration(configFile);
        messages = YamlConfiguration.loadConfiguration(messagesFile);
        powers = YamlConfiguration.loadConfiguration(powersFile);

        values.load(config, messages, powers);

        // Skipped when no particle manager is set, so reload can run before one is created.
        if (plugin.getParticleManager() != null) {
            plugin.getParticleManager().reload();
        }
    }

    public ConfigValues getValues() {
        return values;
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public FileConfiguration getMessages() {
        return messages;
    }

    public FileConfiguration getPowers() {
        return powers;
    }
}
