/*
 * Holds every parsed setting as public fields, which load fills from three YAML configurations:
 * plain settings from config, color-translated text from messages, and one PowerConfig per key
 * under powers. Text with & color codes is converted once here, so callers only swap placeholders
 * such as {streak} or {player}. Material, color and style names are upper-cased but never checked
 * against the game's enums; callers resolve them. load clears and refills the power map in place,
 * so the map from getPowers stays the same object across reloads.
 */
package com.github.quaderia.ultimatekillstreak.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigValues {

    // Config
    public String storageType;
    public int saveInterval;
    public boolean actionBarEnabled;
    public String actionBarFormat;
    public boolean bossBarEnabled;
    public int bossBarMinStreak;
    public String bossBarTitle;
    public String bossBarColor;
    public String bossBarStyle;
    public boolean resetStreakOnDisconnect;
    public boolean broadcastStreaks;

    // Messages
    public String prefix;
    public String noPermission;
    public String playerOnly;
    public String playerNotFound;
    public String invalidNumber;
    public String reloadSuccess;
    
    public String msgStreakGive;
    public String msgStreakRemove;
    public String msgStreakReset;
    public String msgSelfDeath;
    public String msgStreakBroadcast;
    public String msgPowerUnlocked;
    
    public String leaderboardHeader;
    public String leaderboardFormat;
    public String leaderboardFooter;
    
    // GUI settings
    public String guiTitle;
    public String guiStatsMaterial;
    public String guiStatsName;
    /**
     * Never null: a missing list gives an empty list from getStringList, and translateList maps
     * null to an empty list.
     */
    public List<String> guiStatsLore;
    public String guiPowerLockedStatus;
    public String guiPowerLockedUnlock;
    public String guiPowerUnlockedStatus;
    public String guiPowerCooldownStatus;
    public String guiPowerCooldownLore;
    public String guiBackMaterial;
    public String guiBackName;
    public String guiFillerMaterial;
    public String guiFillerName;

    // Powers mapping
    private final Map<String, PowerConfig> powers = new HashMap<>();

    /**
     * One power's fixed fields, plus settings, which keeps the raw YAML value of every other
     * sub-key for power-specific tuning read through the typed getters below.
     */
    public static class PowerConfig {
        public String id;
        public boolean enabled;
        public int killsRequired;
        public String name;
        public String material;
        public int guiSlot;
        public List<String> description;
        public Map<String, Object> settings = new HashMap<>();

        /**
         * Accepts any Number, so a YAML 2.5 returns 2 by truncation; a missing key or a non-number
         * such as the string "5" returns def.
         */
        public int getInt(String key, int def) {
            Object val = settings.get(key);
            if (val instanceof Number number) return number.intValue();
            return def;
        }

        /**
         * Integer values widen, so a YAML 3 returns 3.0; anything that is not a Number returns
         * def.
         */
        public double getDouble(String key, double def) {
            Object val = settings.get(key);
            if (val instanceof Number number) return number.doubleValue();
            return def;
        }

        /**
         * Only a real Boolean counts, so the quoted string "true" returns def.
         */
        public boolean getBoolean(String key, boolean def) {
            Object val = settings.get(key);
            if (val instanceof Boolean b) return b;
            return def;
        }

        /**
         * Any non-null value is turned into text with toString, so a number 5 gives "5".
         */
        public String getString(String key, String def) {
            Object val = settings.get(key);
            if (val != null) return val.toString();
            return def;
        }
    }

    /**
     * Each read passes a default, so a key missing from a file takes the hard-coded value and
     * never leaves a field unset.
     */
    public void load(FileConfiguration config, FileConfiguration messages, FileConfiguration powersConfig) {
        // Config loading
        this.storageType = config.getString("storage.type", "JSON").toUpperCase();
        this.saveInterval = config.getInt("storage.save-interval", 300);
        
        this.actionBarEnabled = config.getBoolean("action-bar.enabled", true);
        this.actionBarFormat = translate(config.getString("action-bar.format", "&e&lSTREAK: &6&l{streak} &7| &b&lHIGHEST: &3&l{highest_streak}"));
        
        this.bossBarEnabled = config.getBoolean("boss-bar.enabled", true);
        this.bossBarMinStreak = config.getInt("boss-bar.min-streak", 20);
        this.bossBarTitle = translate(config.getString("boss-bar.title", "&e&l★ POWER LEVEL: &c&l{streak} &e&l★"));
        // Upper-cased, so red in the file is stored as RED.
        this.bossBarColor = config.getString("boss-bar.color", "RED").toUpperCase();
        this.bossBarStyle = config.getString("boss-bar.style", "SOLID").toUpperCase();
        
        this.resetStreakOnDisconnect = config.getBoolean("settings.reset-streak-on-disconnect", false);
        this.broadcastStreaks = config.getBoolean("settings.broadcast-streaks", true);

        // Message loading
        this.prefix = translate(messages.getString("prefix", "&8[&eUltimateKillStreak&8] &r"));
        this.noPermission = translate(messages.getString("no-permission", "&cYou do not have permission to execute this command."));
        this.playerOnly = translate(messages.getString("player-only", "&cThis command can only be executed by a player."));
        this.playerNotFound = translate(messages.getString("player-not-found", "&cPlayer '{player}' not found or is offline."));
        this.invalidNumber = translate(messages.getString("invalid-number", "&cPlease specify a valid number."));
        this.reloadSuccess = translate(messages.getString("reload-success", "&aConfiguration files reloaded successfully!"));
        
        this.msgStreakGive = translate(messages.getString("streak.give", "&aGave &e{kills} &akills to &e{player}&a's active streak. New streak: &e{streak}"));
        this.msgStreakRemove = translate(messages.getString("streak.remove", "&aRemoved &e{kills} &akills from &e{player}&a's active streak. New streak: &e{streak}"));
        this.msgStreakReset = translate(messages.getString("streak.reset", "&aReset &e{player}&a's active streak to 0."));
        this.msgSelfDeath = translate(messages.getString("streak.self-death", "&cYour kill streak of &e{streak} &cwas reset because you died."));
        this.msgStreakBroadcast = translate(messages.getString("streak.broadcast", "&e&lSTREAK! &6{player} &7has reached a kill streak of &e{streak}&7!"));
        this.msgPowerUnlocked = translate(messages.getString("streak.power-unlocked", "&a&lPOWER UNLOCKED! &eYou unlocked the &f{power} &ePower!"));
        
        this.leaderboardHeader = translate(messages.getString("leaderboard.header", "&8&m==================&r &e&lTOP STREAKS &8&m=================="));
        this.leaderboardFormat = translate(messages.getString("leaderboard.format", "&e{rank}. &f{player} &7- Highest Streak: &6{highest_streak} &7(Kills: &b{kills}&7, Deaths: &c{deaths}&7)"));
        this.leaderboardFooter = translate(messages.getString("leaderboard.footer", "&8&m================================================"));
        
        this.guiTitle = translate(messages.getString("gui.title", "&0Kill Streak: {streak} | Stats & Powers"));
        // Upper-cased and not color-translated, since it names a material rather than display
        // text.
        this.guiStatsMaterial = messages.getString("gui.stats-item.material", "PLAYER_HEAD").toUpperCase();
        this.guiStatsName = translate(messages.getString("gui.stats-item.name", "&e&lYOUR STATISTICS"));
        this.guiStatsLore = translateList(messages.getStringList("gui.stats-item.lore"));
        
        this.guiPowerLockedStatus = translate(messages.getString("gui.power-locked.lore-status", "&c&l[ LOCKED ]"));
        this.guiPowerLockedUnlock = translate(messages.getString("gui.power-locked.lore-unlock", "&7Requires: &e{kills} kills"));
        
        this.guiPowerUnlockedStatus = translate(messages.getString("gui.power-unlocked.lore-status", "&a&l[ UNLOCKED ]"));
        
        this.guiPowerCooldownStatus = translate(messages.getString("gui.power-cooldown.lore-status", "&e&l[ COOLDOWN ]"));
        this.guiPowerCooldownLore = translate(messages.getString("gui.power-cooldown.lore-cooldown", "&7Available in: &c{seconds}s"));
        
        this.guiBackMaterial = messages.getString("gui.back-item.material", "BARRIER").toUpperCase();
        this.guiBackName = translate(messages.getString("gui.back-item.name", "&c&lClose Menu"));
        
        this.guiFillerMaterial = messages.getString("gui.filler-item.material", "GRAY_STAINED_GLASS_PANE").toUpperCase();
        // The default is a single space, so filler items display a blank name.
        this.guiFillerName = translate(messages.getString("gui.filler-item.name", " "));

        // Powers loading
        powers.clear();
        // Without a powers section the map stays empty and no power items are shown.
        if (powersConfig.getConfigurationSection("powers") != null) {
            // getKeys(false) lists only direct children, so each power id is exactly one level
            // below powers.
            for (String key : powersConfig.getConfigurationSection("powers").getKeys(false)) {
                String path = "powers." + key;
                PowerConfig pc = new PowerConfig();
                pc.id = key;
                pc.enabled = powersConfig.getBoolean(path + ".enabled", true);
                pc.killsRequired = powersConfig.getInt(path + ".kills-required", 0);
                // With no name set, the id itself is shown, e.g. key dash displays as dash.
                pc.name = translate(powersConfig.getString(path + ".name", key));
                pc.material = powersConfig.getString(path + ".material", "STONE").toUpperCase();
                // Powers with no gui-slot all default to slot 0.
                pc.guiSlot = powersConfig.getInt(path + ".gui-slot", 0);
                pc.description = translateList(powersConfig.getStringList(path + ".description"));
                
                // Load all other sub-nodes as generic settings values
                if (powersConfig.getConfigurationSection(path) != null) {
                    for (String subKey : powersConfig.getConfigurationSection(path).getKeys(false)) {
                        if (!subKey.equals("enabled") && !subKey.equals("kills-required") && 
                            !subKey.equals("name") && !subKey.equals("material") && 
                            !subKey.equals("gui-slot") && !subKey.equals("description")) {
                            pc.settings.put(subKey, powersConfig.get(path + "." + subKey));
                        }
                    }
                }
                
                powers.put(key, pc);
            }
        }
    }

    public Map<String, PowerConfig> getPowers() {
        return powers;
    }

    public PowerConfig getPower(String id) {
        return powers.get(id);
    }

    /**
     * Null becomes an empty string, so callers can chain replace calls; &c and similar codes
     * become the section-sign color form.
     */
    public String translate(String text) {
        if (text == null) return "";
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Returns a new list of translated lines; null gives an immutable empty list.
     */
    public List<String> translateList(List<String> list) {
        if (list == null) return List.of();
        return list.stream()
                .map(this::translate)
                .collect(Collectors.toList());
    }
}
