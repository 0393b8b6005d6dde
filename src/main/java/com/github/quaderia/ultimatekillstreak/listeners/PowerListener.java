package com.github.quaderia.ultimatekillstreak.listeners;

import com.github.quaderia.ultimatekillstreak.UltimateKillStreak;
import com.github.quaderia.ultimatekillstreak.config.ConfigValues;
import com.github.quaderia.ultimatekillstreak.powers.PowerManager;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

/**
 * Turns player actions into the active powers of PowerManager, and acts on the sets it fills:
 * frozen players, judged players and bamboo executions.
 */
public class PowerListener implements Listener {

    // How far from where a meteor lands living entities are hurt.
    private static final double METEOR_IMPACT_RADIUS = 3.0;

    private final UltimateKillStreak plugin;

    public PowerListener(UltimateKillStreak plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onActivatorUse(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        ItemStack item = event.getItem();
        if (item == null || item.getItemMeta() == null) return;

        // Only items made by createActivatorItem carry a power id.
        String powerId = item.getItemMeta().getPersistentDataContainer()
                .get(plugin.getPowerManager().getPowerKey(), PersistentDataType.STRING);
        if (powerId == null) return;

        // Cancelled so the item's own use (placing, throwing) does not happen as well.
        event.setCancelled(true);
        plugin.getPowerManager().tryActivatePower(event.getPlayer(), powerId);
    }

    @EventHandler
    public void onBambooHit(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player attacker) || !(event.getEntity() instanceof Player target)) return;
        if (attacker.getInventory().getItemInMainHand().getType() != Material.BAMBOO) return;
        // The power check and the cooldown are done by tryActivateBambooJudgment.
        plugin.getPowerManager().tryActivateBambooJudgment(attacker, target);
    }

    @EventHandler
    public void onFrozenMove(PlayerMoveEvent event) {
        if (!plugin.getPowerManager().getFrozenPlayers().contains(event.getPlayer().getUniqueId())) return;
        Location from = event.getFrom();
        Location to = event.getTo();
        // Turning the head is still allowed; only a change of position is refused.
        if (from.getX() != to.getX() || from.getY() != to.getY() || from.getZ() != to.getZ()) {
            event.setCancelled(true);
        }
    }

    /**
     * The meteors explode with yield 0, so their damage is dealt here, from the shooter, who is
     * spared together with creative and spectator players.
     */
    @EventHandler
    public void onMeteorImpact(ProjectileHitEvent event) {
        Projectile projectile = event.getEntity();
        PowerManager pm = plugin.getPowerManager();
        String tag = projectile.getPersistentDataContainer().get(pm.getPowerKey(), PersistentDataType.STRING);
        if (!"meteor_projectile".equals(tag)) return;

        ConfigValues.PowerConfig pc = plugin.getConfigs().getValues().getPower("20_meteor");
        double damage = pc != null ? pc.getDouble("damage", 6.0) : 6.0;
        Entity shooter = projectile.getShooter() instanceof Entity e ? e : null;

        Location impact = projectile.getLocation();
        for (Entity entity : impact.getWorld().getNearbyEntities(impact, METEOR_IMPACT_RADIUS, METEOR_IMPACT_RADIUS, METEOR_IMPACT_RADIUS)) {
            if (!(entity instanceof LivingEntity le) || entity == shooter) continue;
            if (entity instanceof Player p && (p.getGameMode() == GameMode.CREATIVE || p.getGameMode() == GameMode.SPECTATOR)) continue;
            le.damage(damage, shooter);
        }
    }

    @EventHandler
    public void onJudgedDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        PowerManager pm = plugin.getPowerManager();
        // A bamboo execution has its own broadcast and gets no death title.
        if (pm.getBambooExecutingPlayers().contains(player.getUniqueId())) return;
        if (pm.getJudgingPlayers().contains(player.getUniqueId())) {
            ConfigValues cv = plugin.getConfigs().getValues();
            player.sendTitle(cv.translate("&4&lJUDGED"), cv.translate("&cA god has struck you down"), 10, 60, 20);
        }
    }
}
