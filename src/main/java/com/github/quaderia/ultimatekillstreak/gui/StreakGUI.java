/*
 * Builds a 54-slot menu showing a player's stats and each enabled power, and handles clicks inside
 * it. openGUI fills every slot with a filler item, then places the stats head at slot 4, power
 * items at their configured slots and the close button at 49, in that order, so a later item
 * replaces an earlier one in the same slot. StreakInventoryHolder tags the inventory so
 * onInventoryClick can recognize this menu and cancel each click in it. Clicking an unlocked power
 * from the hard-coded active list hands out its activator item unless the player already carries
 * one for that power.
 */
package com.github.quaderia.ultimatekillstreak.gui;

import com.github.quaderia.ultimatekillstreak.UltimateKillStreak;
import com.github.quaderia.ultimatekillstreak.config.ConfigValues;
import com.github.quaderia.ultimatekillstreak.storage.PlayerStats;
import com.github.quaderia.ultimatekillstreak.streak.PlayerStreakData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataType;

public class StreakGUI implements Listener {
    private final UltimateKillStreak plugin;

    public StreakGUI(UltimateKillStreak plugin) {
        this.plugin = plugin;
    }

    /**
     * Acts only as a marker that the click handler tests for; nothing in this class calls its
     * getInventory.
     */
    public static class StreakInventoryHolder implements InventoryHolder {
        @Override
        public Inventory getInventory() {
            return null;
        }
    }

    public void openGUI(Player player) {
        ConfigValues cv = plugin.getConfigs().getValues();
        UUID uuid = player.getUniqueId();
        PlayerStats stats = plugin.getStorage().getOrCreate(uuid, player.getName());
        // May be null; the cooldown read below then treats the power as ready.
        PlayerStreakData streakData = plugin.getStreakManager().getStreakData(uuid);

        // The title uses the streak at open time and is not updated while the menu stays open.
        String title = cv.guiTitle.replace("{streak}", String.valueOf(stats.getCurrentStreak()));
        Inventory inv = Bukkit.createInventory(new StreakInventoryHolder(), 54, title);

        // Fill every slot with the filler item
        ItemStack filler = createItem(Material.matchMaterial(cv.guiFillerMaterial), cv.guiFillerName, null);
        for (int i = 0; i < 54; i++) {
            inv.setItem(i, filler);
        }

        // Set Stats Player Skull in slot 4
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        ItemMeta headMeta = head.getItemMeta();
        // If the meta is not a SkullMeta, the head is placed without name or lore.
        if (headMeta instanceof SkullMeta skull) {
            skull.setOwningPlayer(player);
            skull.setDisplayName(cv.guiStatsName);

            List<String> lore = new ArrayList<>();
            for (String s : cv.guiStatsLore) {
                // With 12 kills and 3 deaths, "{kills}/{deaths}" becomes "12/3".
                lore.add(s.replace("{streak}", String.valueOf(stats.getCurrentStreak()))
                        .replace("{highest_streak}", String.valueOf(stats.getHighestStreak()))
                        .replace("{kills}", String.valueOf(stats.getKills()))
                        .replace("{deaths}", String.valueOf(stats.getDeaths())));
            }
            skull.setLore(lore);
            head.setItemMeta(skull);
        }
        inv.setItem(4, head);

        // Add power items
        for (Map.Entry<String, ConfigValues.PowerConfig> entry : cv.getPowers().entrySet()) {
            String powerId = entry.getKey();
            ConfigValues.PowerConfig pc = entry.getValue();
            // A disabled power gets no item, so its slot keeps the filler.
            if (!pc.enabled) continue;

            Material mat = Material.matchMaterial(pc.material);
            if (mat == null) mat = Material.STONE;

            // Compares the current streak, not the highest, so a power locks again once the streak
            // resets.
            boolean unlocked = stats.getCurrentStreak() >= pc.killsRequired;
            long cooldownRemaining = streakData != null ? streakData.getCooldown(powerId) : 0;
            
            ItemStack powerItem = new ItemStack(mat);
            ItemMeta meta = powerItem.getItemMeta();
            if (meta != null) {
                // Name and description were already translated during load.
                meta.setDisplayName(cv.translate(pc.name));
                List<String> lore = new ArrayList<>();
                for (String s : pc.description) {
                    lore.add(cv.translate(s));
                }
                // Blank lore line separating the description from the status lines.
                lore.add("");

                if (unlocked) {
                    if (cooldownRemaining > 0) {
                        lore.add(cv.guiPowerCooldownStatus);
                        // Rounds up to whole seconds, e.g. 2500 remaining gives 2500 / 1000 + 1 =
                        // 3.
                        lore.add(cv.guiPowerCooldownLore.replace("{seconds}", String.valueOf(cooldownRemaining / 1000 + 1)));
                    } else {
                        lore.add(cv.guiPowerUnlockedStatus);
                        // Only powers on the active list get the click prompt; others show just
                        // the unlocked status.
                        if (isActivePower(powerId)) {
                            lore.add(cv.translate("&e&l⚡ CLICK TO RECEIVE ACTIVATOR ITEM ⚡"));
                        }
                    }
                } else {
                    lore.add(cv.guiPowerLockedStatus);
                    lore.add(cv.guiPowerLockedUnlock.replace("{kills}", String.valueOf(pc.killsRequired)));
                }
                meta.setLore(lore);
                powerItem.setItemMeta(meta);
            }

            // gui-slot must lie within 0 to 53; a power at slot 4 replaces the stats head, one at
            // 49 is covered by the close button placed after it, and two powers on the same slot
            // leave whichever came later in map order.
            inv.setItem(pc.guiSlot, powerItem);
        }

        // Set Back/Close Menu Button at slot 49
        ItemStack closeBtn = createItem(Material.matchMaterial(cv.guiBackMaterial), cv.guiBackName, null);
        inv.setItem(49, closeBtn);

        player.openInventory(inv);
        player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 0.5f, 1.0f);
    }

    private ItemStack createItem(Material mat, String name, List<String> lore) {
        if (mat == null) mat = Material.BARRIER;
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            if (lore != null) meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Fixed set of power ids that hand out an activator item; any other id is treated as having
     * none, both in the menu lore and on click.
     */
    private boolean isActivePower(String id) {
        return id.equals("12_dash") || id.equals("18_shockwave") || id.equals("20_meteor") || 
               id.equals("22_bamboo_judgment") || id.equals("25_black_hole") || id.equals("30_time_freeze") ||
               id.equals("35_death_beam") || id.equals("40_thunder_storm") || id.equals("45_earth_splitter") ||
               id.equals("50_divine_judgment") || id.equals("60_blaze_god");
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof StreakInventoryHolder)) return;
        // Cancelled for every click while this menu is the top inventory, including clicks in the
        // player's own inventory, so no item can be moved in or out.
        event.setCancelled(true);

        Player player = (Player) event.getWhoClicked();
        // Raw slot, so clicks in the player's own inventory never match menu slots
        int slot = event.getRawSlot();

        // Checked before the power loop, so a power configured at slot 49 can never be clicked.
        if (slot == 49) { // Close button
            player.closeInventory();
            player.playSound(player.getLocation(), Sound.BLOCK_CHEST_CLOSE, 0.5f, 1.0f);
            return;
        }

        ConfigValues cv = plugin.getConfigs().getValues();
        PlayerStats stats = plugin.getStorage().getOrCreate(player.getUniqueId(), player.getName());

        for (Map.Entry<String, ConfigValues.PowerConfig> entry : cv.getPowers().entrySet()) {
            String powerId = entry.getKey();
            ConfigValues.PowerConfig pc = entry.getValue();
            // The first enabled power matching the slot in map order handles the click, and the
            // break stops the search.
            if (pc.guiSlot == slot && pc.enabled) {
                if (stats.getCurrentStreak() >= pc.killsRequired) {
                    // An unlocked power not on the active list does nothing beyond the cancelled
                    // click.
                    if (isActivePower(powerId)) {
                        // Give them the activator item
                        ItemStack activator = plugin.getPowerManager().createActivatorItem(powerId, pc);
                        
                        boolean hasActivator = false;
                        for (ItemStack invItem : player.getInventory().getContents()) {
                            // The material match is only a quick filter; the power id stored in
                            // the item's persistent data must also equal powerId, so a plain item
                            // of the same material does not count.
                            if (invItem != null && invItem.getType() == activator.getType()) {
                                ItemMeta im = invItem.getItemMeta();
                                if (im != null) {
                                    String pid = im.getPersistentDataContainer().get(plugin.getPowerManager().getPowerKey(), PersistentDataType.STRING);
                                    if (powerId.equals(pid)) {
                                        hasActivator = true;
                                        break;
                                    }
                                }
                            }
                        }

                        // addItem is called only when no activator was found; a non-empty result
                        // holds the items that did not fit, which counts as a full inventory.
                        if (!hasActivator && !player.getInventory().addItem(activator).isEmpty()) {
                            player.sendMessage(cv.prefix + ChatColor.RED + "Your inventory is full!");
                            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 0.5f, 1.0f);
                        } else if (!hasActivator) {
                            player.sendMessage(cv.prefix + ChatColor.GREEN + "Received activator item for: " + pc.name);
                            player.playSound(player.getLocation(), Sound.ENTITY_ITEM_PICKUP, 0.5f, 1.5f);
                        } else {
                            player.sendMessage(cv.prefix + ChatColor.RED + "You already have this activator in your inventory!");
                            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 0.5f, 1.0f);
                        }
                    }
                } else {
                    player.sendMessage(cv.prefix + ChatColor.RED + "You have not unlocked this power yet!");
                    player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 0.5f, 1.0f);
                }
                break;
            }
        }
    }
}
