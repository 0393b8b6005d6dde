/*
 * Handles the /lumenfox command, which lets a player turn their own cinematic particle effect on
 * or off and set its intensity (1–100) and style (1–6). Each setting is written to the player's
 * PlayerStats record, which the storage creates on demand, and the storage is saved right after
 * every change. onCommand first checks that the sender is a player, then that they hold
 * ultimatekillstreak.particles, then that they used the particles keyword, and only then
 * dispatches on the second argument. Anything it does not recognise shows the help text.
 * onTabComplete suggests matching keywords and values under the same permission.
 */
package com.github.quaderia.ultimatekillstreak.commands;

import com.github.quaderia.ultimatekillstreak.UltimateKillStreak;
import com.github.quaderia.ultimatekillstreak.config.ConfigValues;
import com.github.quaderia.ultimatekillstreak.storage.PlayerStats;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Command module for the cinematic particle effect system.
 */
public class SaifTheOGCommand implements CommandExecutor, TabCompleter {

    private final UltimateKillStreak plugin;

    public SaifTheOGCommand(UltimateKillStreak plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ConfigValues cv = plugin.getConfigs().getValues();

        // Console senders are turned away first, since every setting is stored against the
        // player's UUID.
        if (!(sender instanceof Player)) {
            sender.sendMessage(cv.prefix + cv.playerOnly);
            return true;
        }

        Player player = (Player) sender;
        if (!player.hasPermission("ultimatekillstreak.particles")) {
            player.sendMessage(cv.prefix + cv.noPermission);
            return true;
        }

        // Both the keyword and a subcommand are required, so a bare /lumenfox or /lumenfox
        // particles shows help. The keyword is matched case-insensitively, and any arguments
        // beyond those read are ignored.
        if (args.length < 2 || !args[0].equalsIgnoreCase("particles")) {
            sendHelp(player);
            return true;
        }

        // The record is fetched, or created, for any command that passes the check above, even one
        // whose subcommand turns out to be unknown. The subcommand is lowercased so ON and on both
        // match.
        PlayerStats stats = plugin.getStorage().getOrCreate(player.getUniqueId(), player.getName());
        String subCommand = args[1].toLowerCase();

        if (subCommand.equals("on")) {
            stats.setParticlesEnabled(true);
            // The storage is saved straight after each setting change, as in every branch below.
            plugin.getStorage().save(true);
            player.sendMessage(cv.prefix + ChatColor.GREEN + "Cinematic particles enabled!");
            return true;
        }

        if (subCommand.equals("off")) {
            stats.setParticlesEnabled(false);
            plugin.getStorage().save(true);
            player.sendMessage(cv.prefix + ChatColor.RED + "Cinematic particles disabled!");
            return true;
        }

        if (subCommand.equals("amount")) {
            if (args.length < 3) {
                player.sendMessage(cv.prefix + ChatColor.RED + "Usage: /lumenfox particles amount <1-100>");
                return true;
            }
            int amount;
            try {
                amount = Integer.parseInt(args[2]);
                // Out-of-range values are thrown as NumberFormatException so that one catch
                // handles both non-numeric text and numbers outside 1–100. For example, 0, 101 and
                // abc all give the same error.
                if (amount < 1 || amount > 100) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException e) {
                player.sendMessage(cv.prefix + ChatColor.RED + "Please specify a valid intensity between 1 and 100.");
                return true;
            }

            stats.setParticleIntensity(amount);
            plugin.getStorage().save(true);
            
            String labelText = "Medium";
            // The label comes from the first upper bound the amount fits under: 1–15 Low, 16–40
            // Medium, 41–65 High, 66–85 Ultra, 86–100 Cinematic. For example, 50 fails the first
            // two tests and stops at High. Every amount reaching this chain gets its label here.
            if (amount <= 15) labelText = "Low";
            else if (amount <= 40) labelText = "Medium";
            else if (amount <= 65) labelText = "High";
            else if (amount <= 85) labelText = "Ultra";
            else labelText = "Cinematic";
            
            player.sendMessage(cv.prefix + ChatColor.GREEN + "Particle intensity set to " + ChatColor.YELLOW + amount + "% (" + labelText + ")" + ChatColor.GREEN + ".");
            return true;
        }

        if (subCommand.equals("style")) {
            if (args.length < 3) {
                player.sendMessage(cv.prefix + ChatColor.RED + "Usage: /lumenfox particles style <1-6>");
                return true;
            }
            int style;
            try {
                style = Integer.parseInt(args[2]);
                // Same range-check pattern as amount, limited to the six styles getStyleName
                // names.
                if (style < 1 || style > 6) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException e) {
                player.sendMessage(cv.prefix + ChatColor.RED + "Please specify a valid style number between 1 and 6.");
                return true;
            }

            stats.setParticleStyle(style);
            plugin.getStorage().save(true);
            
            String styleName = getStyleName(style);
            player.sendMessage(cv.prefix + ChatColor.GREEN + "Switched particle style to " + ChatColor.YELLOW + "Style " + style + " (" + styleName + ")" + ChatColor.GREEN + ".");
            return true;
        }

        sendHelp(player);
        return true;
    }

    private void sendHelp(Player player) {
        player.sendMessage(ChatColor.GOLD + " " + ChatColor.BOLD + "========================================");
        player.sendMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + " LumenFox Cinematic Particles");
        player.sendMessage(ChatColor.GRAY + " Independent Cinematic effects for videos & replay shots.");
        player.sendMessage("");
        player.sendMessage(ChatColor.YELLOW + " /lumenfox particles on" + ChatColor.GRAY + " - Enable particle aura");
        player.sendMessage(ChatColor.YELLOW + " /lumenfox particles off" + ChatColor.GRAY + " - Disable all particles");
        player.sendMessage(ChatColor.YELLOW + " /lumenfox particles amount <1-100>" + ChatColor.GRAY + " - Set intensity");
        player.sendMessage(ChatColor.YELLOW + " /lumenfox particles style <1-6>" + ChatColor.GRAY + " - Switch style");
        player.sendMessage(ChatColor.GOLD + " ========================================");
    }

    /**
     * Maps a validated style number to its display name. The default branch is only reached for
     * values outside 1–6, which onCommand rejects before calling this.
     */
    private String getStyleName(int style) {
        switch (style) {
            case 1: return "Angel Aura";
            case 2: return "Fire God";
            case 3: return "Lightning God";
            case 4: return "Shadow King";
            case 5: return "Cosmic God";
            case 6: return "Divine Aura";
            default: return "Unknown";
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> list = new ArrayList<>();
        // Without the permission an empty list is returned, so no suggestions appear at all rather
        // than Bukkit's default player-name completion.
        if (!sender.hasPermission("ultimatekillstreak.particles")) {
            return list;
        }

        // Each branch filters its candidates by case-insensitive prefix, so an empty argument
        // lists them all and a partial one such as st narrows the list to style.
        if (args.length == 1) {
            if ("particles".startsWith(args[0].toLowerCase())) {
                list.add("particles");
            }
        } else if (args.length == 2 && args[0].equalsIgnoreCase("particles")) {
            String query = args[1].toLowerCase();
            String[] subs = new String[] {"on", "off", "amount", "style"};
            for (String sub : subs) {
                if (sub.startsWith(query)) {
                    list.add(sub);
                }
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("particles")) {
            String sub = args[1].toLowerCase();
            if (sub.equals("style")) {
                String query = args[2].toLowerCase();
                String[] styles = new String[] {"1", "2", "3", "4", "5", "6"};
                for (String st : styles) {
                    if (st.startsWith(query)) {
                        list.add(st);
                    }
                }
            } else if (sub.equals("amount")) {
                String query = args[2].toLowerCase();
                // These are only sample suggestions; onCommand accepts any whole number from 1 to
                // 100.
                String[] options = new String[] {"10", "25", "50", "75", "100"};
                for (String am : options) {
                    if (am.startsWith(query)) {
                        list.add(am);
                    }
                }
            }
        }
        return list;
    }
}
