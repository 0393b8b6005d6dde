// Stand-in for a Paper server (not the real host): it loads the plug-in that plugin.yml names,
// gives it plugins/<name> under the folder it is given as its data folder, enables it, and turns
// console lines into players, commands, events and ticks. Time moves only with "tick", so the
// same lines give the same run. The words are listed in the README.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads plugin.yml from the class path rather than from a jar in a plugins folder as Paper does,
 * and builds and enables the plug-in in the constructor; main then passes each standard-input line
 * to run until a stop word or the end of input.
 */
public final class StandInServer {
    private final Server server;
    private final JavaPlugin plugin;
    private final Set<String> ops = new HashSet<>();
    private boolean stopped;

    /** Loads the plug-in whose plugin.yml is on the class path and enables it. */
    public StandInServer(File folder, PrintStream out) throws ReflectiveOperationException {
        server = new Server(out);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml on the class path");
            description = new Yaml().load(in);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(server, new File(folder, "plugins/" + name), name);
        for (Object command : section(description, "commands").keySet()) {
            server.addCommand(new PluginCommand(command.toString()));
        }
        section(description, "permissions").forEach((permission, settings) -> {
            Object def = settings instanceof Map<?, ?> m ? m.get("default") : null;
            server.setPermissionDefault(permission.toString(), String.valueOf(def != null ? def : "op"));
        });
        plugin.onEnable();
        server.show("[server]", name + " enabled");
    }

    private static Map<?, ?> section(Object map, String key) {
        return map instanceof Map<?, ?> m && m.get(key) instanceof Map<?, ?> found ? found : Map.of();
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public static void main(String[] args) throws Exception {
        // The plug-in's log on one short line each, apart from what players are shown.
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        StandInServer standIn = new StandInServer(new File(args.length > 0 ? args[0] : "server"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!standIn.stopped && (line = in.readLine()) != null) {
            standIn.run(line);
        }
        standIn.stop();
    }

    /** Calls onDisable once. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        plugin.onDisable();
        server.show("[server]", "stopped");
    }

    /** One console line. A mistake in it is printed, and the server goes on. */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            if (w[0].isEmpty() || w[0].startsWith("#")) return;
            if (w.length > 1 && w[1].startsWith("/")) {
                server.dispatchCommand(sender(w[0]), line.substring(line.indexOf('/') + 1));
                return;
            }
            switch (w[0]) {
                case "join" -> join(w[1]);
                case "quit" -> quit(player(w[1]));
                case "op" -> {
                    ops.add(w[1]);
                    player(w[1]).setOp(true);
                }
                case "kill" -> hit(player(w[1]), player(w[2]), player(w[2]).getHealth());
                case "die" -> player(w[1]).damage(player(w[1]).getHealth());
                case "hit" -> hit(player(w[1]), player(w[2]), w.length > 3 ? Double.parseDouble(w[3]) : 1.0);
                case "hold" -> {
                    Player p = player(w[1]);
                    Material material = Material.matchMaterial(w[2]);
                    if (material == null) throw new IllegalArgumentException("no material " + w[2]);
                    p.getInventory().setItem(p.getInventory().getHeldItemSlot(), new ItemStack(material));
                }
                case "slot" -> player(w[1]).getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
                case "use" -> use(player(w[1]));
                case "click" -> click(player(w[1]), Integer.parseInt(w[2]));
                case "move" -> move(player(w[1]), w);
                case "gamemode" -> player(w[1]).setGameMode(GameMode.valueOf(w[2].toUpperCase()));
                case "tick" -> {
                    int ticks = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                    for (int i = 0; i < ticks; i++) server.tick();
                }
                case "look" -> look(player(w[1]));
                case "particles" -> server.show("[server]", "particles " + server.particles + ", sounds " + server.sounds);
                case "tab" -> server.show("[" + w[1] + " tab]",
                        server.tabComplete(sender(w[1]), line.substring(line.indexOf('/') + 1)).toString());
                case "stop" -> stop();
                default -> throw new IllegalArgumentException("unknown word " + w[0]);
            }
        } catch (RuntimeException e) {
            server.show("[server]", "can't do \"" + line.trim() + "\": " + e);
        } finally {
            server.respawnDead();
        }
    }

    private Player player(String name) {
        Player p = Bukkit.getPlayer(name);
        if (p == null || !p.getName().equalsIgnoreCase(name)) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    private CommandSender sender(String name) {
        return name.equalsIgnoreCase("console") ? server.getConsoleSender() : player(name);
    }

    private void call(Event event) {
        server.getPluginManager().callEvent(event);
    }

    private void join(String name) {
        Player online = Bukkit.getPlayer(name);
        if (online != null && online.getName().equalsIgnoreCase(name)) throw new IllegalArgumentException(name + " is online already");
        // Every join puts the player at x 0, z 0 on ground height, whereas Paper places a new
        // player at the world spawn and a returning one where they logged out.
        Player p = new Player(name, new Location(server.getWorld(), 0, World.GROUND_Y, 0));
        // Op status lives only in this object's set for the run, whereas Paper keeps ops in
        // ops.json so they outlast a restart.
        p.setOp(ops.contains(name));
        server.addPlayer(p);
        server.show("[server]", name + " joined");
        call(new PlayerJoinEvent(p));
    }

    private void quit(Player p) {
        p.closeInventory();
        call(new PlayerQuitEvent(p));
        server.removePlayer(p);
        server.show("[server]", p.getName() + " left");
    }

    /** A melee hit, which the plug-in may cancel. */
    private void hit(Player attacker, Player victim, double damage) {
        // The damage dealt is the amount passed in, whatever a listener does to the event, whereas
        // on Paper the event comes from the damage itself and a listener's new damage value is the
        // one applied.
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(attacker, victim);
        call(event);
        if (!event.isCancelled()) victim.damage(damage, attacker);
    }

    /** A right click with the held item, into the air. */
    private void use(Player p) {
        ItemStack item = p.getInventory().getItemInMainHand();
        call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, item.getType() == Material.AIR ? null : item));
    }

    /** A click in the open menu; unless the plug-in cancels it, the player takes the item. */
    private void click(Player p, int slot) {
        Inventory menu = p.getOpenInventory();
        if (menu == null) throw new IllegalArgumentException(p.getName() + " has no menu open");
        InventoryClickEvent event = new InventoryClickEvent(p, menu, slot);
        call(event);
        if (!event.isCancelled() && menu.getItem(slot) != null) {
            server.show("[server]", p.getName() + " took " + menu.getItem(slot) + " from the menu");
            menu.setItem(slot, null);
        }
    }

    /** move NAME x y z [yaw pitch]: a step the player takes, which the plug-in may refuse. */
    private void move(Player p, String[] w) {
        Location from = p.getLocation();
        Location to = new Location(server.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                Double.parseDouble(w[4]), w.length > 5 ? Float.parseFloat(w[5]) : from.getYaw(),
                w.length > 6 ? Float.parseFloat(w[6]) : from.getPitch());
        PlayerMoveEvent event = new PlayerMoveEvent(p, from, to);
        call(event);
        if (event.isCancelled()) {
            server.show("[server]", p.getName() + " can't move");
        } else {
            p.teleport(to);
        }
    }

    private void look(Player p) {
        String who = "[" + p.getName() + " look]";
        server.show(who, "at " + p.getLocation() + ", health " + p.getHealth() + ", velocity " + p.getVelocity()
                + ", fire " + p.getFireTicks() + ", " + p.getGameMode() + (p.isOp() ? ", op" : "")
                + (p.getPlayerWeather() != null ? ", weather " + p.getPlayerWeather() : "")
                + (p.getPlayerTime() >= 0 ? ", time " + p.getPlayerTime() : ""));
        server.show(who, "effects " + p.getActivePotionEffects());
        List<String> items = new ArrayList<>();
        ItemStack[] contents = p.getInventory().getContents();
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null) items.add(i + ": " + contents[i] + " (" + contents[i].getType() + ")");
        }
        server.show(who, "inventory " + items + ", holding slot " + p.getInventory().getHeldItemSlot());
    }
}
