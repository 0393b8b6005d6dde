package com.github.quaderia.ultimatekillstreak.storage;

import com.github.quaderia.ultimatekillstreak.UltimateKillStreak;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;

/**
 * Every player's stats, kept in stats.json in the plugin data folder, keyed by UUID.
 */
public class JsonStorage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final UltimateKillStreak plugin;
    private final File file;
    private final Map<UUID, PlayerStats> stats = new LinkedHashMap<>();

    public JsonStorage(UltimateKillStreak plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "stats.json");
    }

    /**
     * A missing file is a first start. A file that can't be read is logged and left untouched
     * until the next save.
     */
    public void load() {
        stats.clear();
        if (!file.exists()) return;
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Map<UUID, PlayerStats> loaded = GSON.fromJson(reader, new TypeToken<Map<UUID, PlayerStats>>() {}.getType());
            if (loaded != null) stats.putAll(loaded);
        } catch (IOException | JsonParseException e) {
            plugin.getLogger().severe("Failed to load " + file.getName() + ": " + e.getMessage());
        }
    }

    /**
     * The JSON is built on the calling thread, so an asynchronous save writes a snapshot while
     * the main thread goes on changing the stats. onDisable needs save(false), which writes
     * before returning.
     */
    public void save(boolean async) {
        String json = GSON.toJson(stats);
        if (async) {
            Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> write(json));
        } else {
            write(json);
        }
    }

    private synchronized void write(String json) {
        try {
            file.getParentFile().mkdirs();
            try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
                writer.write(json);
            }
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save " + file.getName() + ": " + e.getMessage());
        }
    }

    /** The name is kept current, so a renamed player shows under the new name. */
    public PlayerStats getOrCreate(UUID uuid, String name) {
        PlayerStats ps = stats.computeIfAbsent(uuid, id -> new PlayerStats(name));
        ps.setName(name);
        return ps;
    }

    public PlayerStats getOffline(UUID uuid) {
        return stats.get(uuid);
    }

    /** Highest streak first; at most n entries. */
    public List<PlayerStats> getTopStreaks(int n) {
        List<PlayerStats> sorted = new ArrayList<>(stats.values());
        sorted.sort(Comparator.comparingInt(PlayerStats::getHighestStreak).reversed());
        return sorted.subList(0, Math.min(n, sorted.size()));
    }
}
