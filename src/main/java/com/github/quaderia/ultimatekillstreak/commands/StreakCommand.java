/*
 * Handles the /streak command. With no arguments it opens the streak GUI for a player, top prints
 * the ten highest streaks from storage, and the admin subcommands reload the config or change an
 * online player's streak through StreakManager. Permissions are tiered: ultimatekillstreak.use
 * covers the GUI and leaderboard, and ultimatekillstreak.admin covers everything after the top
 * branch. Every outcome, errors included, returns true, so Bukkit never falls back to printing the
 * command's usage text. onTabComplete suggests subcommands and online player names according to
 * the same permissions.
 */
package com.github.quaderia.ultimatekillstreak.commands;

import com.github.quaderia.ultimatekillstreak.UltimateKillStreak;
import com.github.quaderia.ultimatekillstreak.config.ConfigValues;
import com.github.quaderia.ultimatekillstreak.storage.PlayerStats;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class StreakCommand implements CommandExecutor, TabCompleter {

    private final UltimateKillStreak plugin;

    public StreakCommand(UltimateKillStreak plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ConfigValues cv = plugin.getConfigs().getValues();

        // The GUI needs a Player, so the console is rejected only on this no-argument path; every
        // subcommand below also accepts console senders.
        if (args.length == 0) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(cv.prefix + cv.playerOnly);
                return true;
            }
            Player player = (Player) sender;
            if (!player.hasPermission("ultimatekillstreak.use")) {
                player.sendMessage(cv.prefix + cv.noPermission);
                return true;
            }
            plugin.getGui().openGUI(player);
            return true;
        }

        String sub = args[0].toLowerCase();

        // /streak top
        if (sub.equals("top")) {
            // Unlike the GUI path there is no Player check, so the console can view the
            // leaderboard too.
            if (!sender.hasPermission("ultimatekillstreak.use")) {
                sender.sendMessage(cv.prefix + cv.noPermission);
                return true;
            }
            List<PlayerStats> top = plugin.getStorage().getTopStreaks(10);
            sender.sendMessage(cv.leaderboardHeader);
            if (top.isEmpty()) {
                sender.sendMessage(ChatColor.GRAY + "No statistics recorded yet.");
            } else {
                // Ranks are 1-based in the order storage returns them, so the third entry is shown
                // as rank 3. A record with a null name prints as Unknown. Fewer than ten recorded
                // players simply gives a shorter list.
                for (int i = 0; i < top.size(); i++) {
                    PlayerStats ps = top.get(i);
                    String entry = cv.leaderboardFormat
                            .replace("{rank}", String.valueOf(i + 1))
                            .replace("{player}", ps.getName() != null ? ps.getName() : "Unknown")
                            .replace("{highest_streak}", String.valueOf(ps.getHighestStreak()))
                            .replace("{kills}", String.valueOf(ps.getKills()))
                            .replace("{deaths}", String.valueOf(ps.getDeaths()));
                    sender.sendMessage(entry);
                }
            }
            sender.sendMessage(cv.leaderboardFooter);
            return true;
        }

        // Admin subcommands below
        if (!sender.hasPermission("ultimatekillstreak.admin")) {
            sender.sendMessage(cv.prefix + cv.noPermission);
            return true;
        }

        // /streak reload
        if (sub.equals("reload")) {
            // cv was read before this reload, so the success message comes from that earlier
            // reference.
            plugin.getConfigs().reload();
            sender.sendMessage(cv.prefix + cv.reloadSuccess);
            return true;
        }

        // /streak give <player> <kills>
        if (sub.equals("give")) {
            if (args.length < 3) {
                sender.sendMessage(cv.prefix + ChatColor.RED + "Usage: /streak give <player> <kills>");
                return true;
            }
            // Only online players are resolved. An offline or mistyped name gives the
            // player-not-found message with the typed name filled in.
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(cv.prefix + cv.playerNotFound.replace("{player}", args[1]));
                return true;
            }
            int kills;
            try {
                kills = Integer.parseInt(args[2]);
                // Negative counts are rejected through the same catch as non-numeric text. Zero is
                // accepted and leaves the streak unchanged.
                if (kills < 0) throw new NumberFormatException();
            } catch (NumberFormatException e) {
                sender.sendMessage(cv.prefix + cv.invalidNumber);
                return true;
            }

            // Give kills via StreakManager
            int current = plugin.getStreakManager().getStreak(target);
            // The new streak is the current value plus the given kills, so a streak of 3 given 5
            // becomes 8, and it is applied in one setStreak call.
            int newStreak = current + kills;
            plugin.getStreakManager().setStreak(target, newStreak);
            
            String msg = cv.msgStreakGive
                    .replace("{player}", target.getName())
                    .replace("{kills}", String.valueOf(kills))
                    .replace("{streak}", String.valueOf(newStreak));
            sender.sendMessage(cv.prefix + msg);
            return true;
        }

        // /streak remove <player> <kills>
        if (sub.equals("remove")) {
            if (args.length < 3) {
                sender.sendMessage(cv.prefix + ChatColor.RED + "Usage: /streak remove <player> <kills>");
                return true;
            }
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(cv.prefix + cv.playerNotFound.replace("{player}", args[1]));
                return true;
            }
            int kills;
            try {
                kills = Integer.parseInt(args[2]);
                if (kills < 0) throw new NumberFormatException();
            } catch (NumberFormatException e) {
                sender.sendMessage(cv.prefix + cv.invalidNumber);
                return true;
            }

            // Remove kills
            plugin.getStreakManager().removeKills(target, kills);
            int newStreak = plugin.getStreakManager().getStreak(target);
            
            String msg = cv.msgStreakRemove
                    .replace("{player}", target.getName())
                    .replace("{kills}", String.valueOf(kills))
                    .replace("{streak}", String.valueOf(newStreak));
            sender.sendMessage(cv.prefix + msg);
            return true;
        }

        // /streak reset <player>
        if (sub.equals("reset")) {
            if (args.length < 2) {
                sender.sendMessage(cv.prefix + ChatColor.RED + "Usage: /streak reset <player>");
                return true;
            }
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(cv.prefix + cv.playerNotFound.replace("{player}", args[1]));
                return true;
            }

            // Reset streak
            plugin.getStreakManager().resetStreak(target, false);
            String msg = cv.msgStreakReset.replace("{player}", target.getName());
            sender.sendMessage(cv.prefix + msg);
            return true;
        }

        // Reached only by admins whose first argument matched none of the subcommands.
        sender.sendMessage(cv.prefix + ChatColor.RED + "Unknown subcommand. Use /streak [top|reload|give|remove|reset]");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> list = new ArrayList<>();
        // top is offered to every sender without checking ultimatekillstreak.use, while the four
        // admin subcommands are offered only with the admin permission. All of them are filtered
        // by case-insensitive prefix.
        if (args.length == 1) {
            List<String> subs = new ArrayList<>();
            subs.add("top");
            if (sender.hasPermission("ultimatekillstreak.admin")) {
                subs.add("reload");
                subs.add("give");
                subs.add("remove");
                subs.add("reset");
            }
            String query = args[0].toLowerCase();
            for (String s : subs) {
                if (s.startsWith(query)) {
                    list.add(s);
                }
            }
        } else if (args.length == 2) {
            String sub = args[0].toLowerCase();
            if (sender.hasPermission("ultimatekillstreak.admin") && (sub.equals("give") || sub.equals("remove") || sub.equals("reset"))) {
                String query = args[1].toLowerCase();
                // Names are matched case-insensitively but added in their real case. The third
                // argument (kills) gets no suggestions, so the empty list is returned.
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (p.getName().toLowerCase().startsWith(query)) {
                        list.add(p.getName());
                    }
                }
            }
        }
        return list;
    }
}
