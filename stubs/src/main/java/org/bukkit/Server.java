// Stand-in for the Paper API (not the real host): the running server that the plug-in sees. It
// holds the online players, the one world, the scheduler, the events, the commands read from
// plugin.yml and the particle and sound counts; standin.StandInServer drives it from the console.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    public final Map<String, Integer> particles = new TreeMap<>();
    public final Map<String, Integer> sounds = new TreeMap<>();

    private final PrintStream out;
    private final World world = new World(this);
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final List<Player> dead = new ArrayList<>();
    private int currentTick;

    public Server(PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld() {
        return world;
    }

    public int getCurrentTick() {
        return currentTick;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public void addPlayer(Player player) {
        players.put(player.getName(), player);
        world.addEntity(player);
    }

    public void removePlayer(Player player) {
        players.remove(player.getName());
        world.removeEntity(player);
        player.setOnline(false);
    }

    /** Prints what someone is shown, without colour codes. */
    public void show(String who, String text) {
        out.println(who + " " + ChatColor.stripColor(text));
    }

    public void count(Map<String, Integer> counts, String what, int n) {
        counts.merge(what, n, Integer::sum);
    }

    /** One tick: the scheduler's due tasks, then every entity, then the respawns. */
    public void tick() {
        currentTick++;
        scheduler.runDue(currentTick);
        world.tick();
        respawnDead();
    }

    public void respawnLater(Player player) {
        dead.add(player);
    }

    public void respawnDead() {
        dead.forEach(Player::respawn);
        dead.clear();
    }

    public void addCommand(PluginCommand command) {
        commands.put(command.getName(), command);
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** plugin.yml's default: true, false, op or not op. An undeclared permission is for ops. */
    public void setPermissionDefault(String permission, String def) {
        permissionDefaults.put(permission.toLowerCase(), def.toLowerCase());
    }

    public boolean hasPermission(boolean op, String permission) {
        return switch (permissionDefaults.getOrDefault(permission.toLowerCase(), "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    /** A typed command without its slash, e.g. "streak give Alice 5". */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The suggestions for the last word; a line that ends in a space asks about a new word. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.stripLeading().split(" +", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) return List.of();
        return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
