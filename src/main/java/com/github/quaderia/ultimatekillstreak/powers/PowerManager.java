/*
 * Runs kill-streak powers: passive potion buffs and particles that grow with a player's current
 * streak, activator items tagged with a power id, ten activated abilities and an anvil execution,
 * each gated by a streak threshold and a per-power cooldown kept in the player's streak data.
 * Activation goes from tryActivatePower through the hasPower and cooldown checks into one activate
 * method, and its success sets the cooldown. Several abilities run as repeating scheduler tasks
 * that stop themselves when their count runs out or the caster leaves. The frozen, judging and
 * anvil-execution UUID sets are exposed through getters for other code to read. Each player's
 * unlock animation keeps its task, boss bar and HUD deadline in maps that handleQuit and cleanAll
 * tear down.
 */
package com.github.quaderia.ultimatekillstreak.powers;

import com.github.quaderia.ultimatekillstreak.UltimateKillStreak;
import com.github.quaderia.ultimatekillstreak.config.ConfigValues;
import com.github.quaderia.ultimatekillstreak.storage.PlayerStats;
import com.github.quaderia.ultimatekillstreak.streak.PlayerStreakData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.WeatherType;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LargeFireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class PowerManager {

    private final UltimateKillStreak plugin;
    /**
     * Key under which activator items store their power id and meteor fireballs store the
     * meteor_projectile marker; it is built from the plugin, so it is power_id in this plugin's
     * namespace.
     */
    private final NamespacedKey powerKey;

    /**
     * Players held by time freeze or an incoming anvil; entries are added when the effect lands
     * and removed by that effect's own timer or task. Being backed by ConcurrentHashMap, the set
     * can be iterated while entries are added or removed without throwing.
     */
    private final Set<UUID> frozenPlayers = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Targets of divine judgment and blaze god from being marked until after they are killed;
     * divine judgment clears the whole set 100 ticks after impact, while blaze god removes each of
     * its own targets after 20 ticks.
     */
    private final Set<UUID> judgingPlayers = Collections.newSetFromMap(new ConcurrentHashMap<>());

    // Tracks players executing the Bamboo of Judgment to skip the Death Title
    private final Set<UUID> bambooExecutingPlayers = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * Per-player wall-clock deadline in milliseconds until which the unlock animation owns the
     * action bar; startPowerUnlockAnimation sets it to now plus 5000.
     */
    private final Map<UUID, Long> temporaryHUDExpiry = new ConcurrentHashMap<>();
    /**
     * Boss bar shown by each player's running unlock animation; there is at most one per player,
     * because a new animation removes the old bar first.
     */
    private final Map<UUID, BossBar> activeUnlockBossBars = new ConcurrentHashMap<>();

    // Track active tasks so they can be cancelled instantly when a player dies
    private final Map<UUID, BukkitTask> activeUnlockTasks = new ConcurrentHashMap<>();

    public PowerManager(UltimateKillStreak plugin) {
        this.plugin = plugin;
        this.powerKey = new NamespacedKey(plugin, "power_id");
    }

    public NamespacedKey getPowerKey() {
        return powerKey;
    }

    public Set<UUID> getFrozenPlayers() {
        return frozenPlayers;
    }

    public Set<UUID> getJudgingPlayers() {
        return judgingPlayers;
    }

    public Set<UUID> getBambooExecutingPlayers() {
        return bambooExecutingPlayers;
    }

    public boolean isShowingUnlockActionBar(UUID uuid) {
        // A missing entry means no animation has run or it was cleaned up, and an entry whose
        // deadline has passed also reads false, so stale entries need not be removed for this
        // check. Example: a deadline of 1000 + 5000 = 6000 ms reads true at 5999 and false at
        // 6000.
        Long expiry = temporaryHUDExpiry.get(uuid);
        if (expiry == null) return false;
        return System.currentTimeMillis() < expiry;
    }

    /**
     * Cleans up all unlocked streak power animations (tasks, BossBars and ShowingUnlockActionBar flag)
     * for the given player instantly.
     */
    public void handleQuit(Player player) {
        UUID uuid = player.getUniqueId();

        // Cancel unlock animation task
        BukkitTask task = activeUnlockTasks.remove(uuid);
        if (task != null) {
            // Cancelling stops the task before its next run, so its own cleanup never happens;
            // that is why the boss bar and HUD deadline are removed here by hand.
            try {
                task.cancel();
            } catch (Exception ignored) {
            }
        }

        // Clean up BossBar
        BossBar bossBar = activeUnlockBossBars.remove(uuid);
        if (bossBar != null) {
            try {
                // Detaching this player and then every other viewer leaves the bar shown to
                // nobody; the exception guard keeps a failure here from skipping the HUD entry
                // removal below.
                bossBar.removePlayer(player);
                bossBar.removeAll();
            } catch (Exception ignored) {
            }
        }

        // Remove from temporary HUD list
        temporaryHUDExpiry.remove(uuid);
    }

    /**
     * Cancels all global animation tasks, removes all active BossBars and clears state maps.
     */
    public void cleanAll() {
        // Every task is cancelled before the map is emptied, so no animation keeps drawing once
        // its entries are gone.
        for (BukkitTask task : activeUnlockTasks.values()) {
            try {
                task.cancel();
            } catch (Exception ignored) {
            }
        }
        activeUnlockTasks.clear();

        for (BossBar bossBar : activeUnlockBossBars.values()) {
            try {
                bossBar.removeAll();
            } catch (Exception ignored) {
            }
        }
        activeUnlockBossBars.clear();

        temporaryHUDExpiry.clear();
    }

    /**
     * Checks if a player has unlocked and can use a given power.
     */
    public boolean hasPower(Player player, String powerId) {
        // A power that is missing from the config or switched off is never usable, whatever the
        // streak.
        ConfigValues.PowerConfig pc = plugin.getConfigs().getValues().getPower(powerId);
        if (pc == null || !pc.enabled) return false;

        // The threshold is inclusive: with kills-required 12, a streak of 12 unlocks the power and
        // 11 does not.
        int streak = plugin.getStreakManager().getStreak(player);
        return streak >= pc.killsRequired;
    }

    /**
     * Creates an activator item for a streak power.
     */
    public ItemStack createActivatorItem(String powerId, ConfigValues.PowerConfig pc) {
        // An unknown or misspelt material name gives null, so the item falls back to a feather
        // instead of failing.
        Material mat = Material.matchMaterial(pc.material);
        if (mat == null) mat = Material.FEATHER;

        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        // If no meta is available, the plain item is returned with no name, lore or power tag, so
        // nothing links it to a power.
        if (meta != null) {
            meta.setDisplayName(plugin.getConfigs().getValues().translate(pc.name + " &7(Activator)"));

            List<String> lore = new ArrayList<>();
            // Description lines are copied as configured, without passing through translate, and
            // are followed by a blank spacer and the translated activation hint.
            for (String s : pc.description) {
                lore.add(s);
            }
            lore.add("");
            lore.add(plugin.getConfigs().getValues().translate("&eRight Click to activate!"));
            meta.setLore(lore);

            // The power id stored under powerKey is what ties this item to its power; the display
            // name and lore carry no such link.
            meta.getPersistentDataContainer().set(powerKey, PersistentDataType.STRING, powerId);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Attempts to trigger an active streak ability if off cooldown.
     */
    public void tryActivatePower(Player player, String powerId) {
        // The streak check comes first, so a player below the threshold gets that message rather
        // than a cooldown message.
        if (!hasPower(player, powerId)) {
            player.sendMessage(plugin.getConfigs().getValues().prefix + ChatColor.RED + "You do not have the required streak for this power!");
            return;
        }

        PlayerStreakData data = plugin.getStreakManager().getStreakData(player.getUniqueId());
        // Without streak data there is nowhere to read or store the cooldown, so the activation
        // stops silently.
        if (data == null) return;

        ConfigValues.PowerConfig pc = plugin.getConfigs().getValues().getPower(powerId);
        if (pc == null) return;

        // Check cooldown
        long cooldownLeft = data.getCooldown(powerId);
        if (cooldownLeft > 0) {
            // Blaze God gets a fixed message with no seconds count; every other power shows the
            // configured cooldown lore with its {seconds} placeholder filled in.
            if (powerId.equals("60_blaze_god")) {
                player.sendMessage(ChatColor.RED + "Blaze God is recharging...");
            } else {
                // Integer division drops the fraction and the +1 rounds up: 4500 ms left shows 5,
                // and exactly 4000 ms also shows 5.
                long sec = (cooldownLeft / 1000L) + 1;
                String msg = plugin.getConfigs().getValues().guiPowerCooldownLore.replace("{seconds}", String.valueOf(sec));
                player.sendMessage(plugin.getConfigs().getValues().prefix + msg);
            }
            return;
        }

        boolean activated = false;
        // An id that matches no case leaves activated false, so no cooldown is set for it.
        switch (powerId) {
            case "12_dash" -> activated = activateDash(player, pc);
            case "18_shockwave" -> activated = activateShockwave(player, pc);
            case "20_meteor" -> activated = activateMeteor(player, pc);
            case "25_black_hole" -> activated = activateBlackHole(player, pc);
            case "30_time_freeze" -> activated = activateTimeFreeze(player, pc);
            case "35_death_beam" -> activated = activateDeathBeam(player, pc);
            case "40_thunder_storm" -> activated = activateThunderStorm(player, pc);
            case "45_earth_splitter" -> activated = activateEarthSplitter(player, pc);
            case "50_divine_judgment" -> activated = activateDivineJudgment(player, pc);
            case "60_blaze_god" -> activated = activateBlazeGod(player, pc);
        }

        // Each activate method shown returns true, so a matched power always enters cooldown when
        // its configured cooldown is positive; a cooldown of 0 or none leaves it usable again at
        // once.
        if (activated) {
            int cooldownSec = pc.getInt("cooldown", 0);
            if (cooldownSec > 0) {
                data.setCooldown(powerId, cooldownSec);
            }
        }
    }

    /**
     * Runs passive effect updates for online players under their active streak.
     */
    public void runPassiveUpdate() {
        // The config values are fetched once and shared by every player in this pass.
        ConfigValues cv = plugin.getConfigs().getValues();

        for (Player player : Bukkit.getOnlinePlayers()) {
            int streak = plugin.getStreakManager().getStreak(player);
            // Players with no streak are skipped; effects from earlier passes lapse on their own
            // once their short durations end.
            if (streak <= 0) continue;

            // Apply active passive potion effects
            applyPotionEffects(player, streak, cv);

            // Render passive particles
            spawnPassiveParticles(player, streak, cv);
        }
    }

    /**
     * Each effect lasts 40 ticks (2 seconds) and is ambient with no particles, so it lapses unless
     * a later passive pass renews it. Config levels count from 1 while potion amplifiers count
     * from 0, hence the minus one: speed-potion-level 2 gives amplifier 1, which is Speed II.
     */
    private void applyPotionEffects(Player player, int streak, ConfigValues cv) {
        // Speed & Agility mapping
        ConfigValues.PowerConfig speedPower = cv.getPower("1_speed");
        ConfigValues.PowerConfig jumpPower = cv.getPower("3_jump");

        // Speed potion
        if (jumpPower != null && jumpPower.enabled && streak >= jumpPower.killsRequired) {
            int lvl = jumpPower.getInt("speed-potion-level", 2) - 1;
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 40, lvl, true, false, false));
        } else if (speedPower != null && speedPower.enabled && streak >= speedPower.killsRequired) {
            int lvl = speedPower.getInt("potion-level", 1) - 1;
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 40, lvl, true, false, false));
        }

        // Jump potion
        if (jumpPower != null && jumpPower.enabled && streak >= jumpPower.killsRequired) {
            int lvl = jumpPower.getInt("jump-potion-level", 1) - 1;
            player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, 40, lvl, true, false, false));
        }

        // Strength potion
        ConfigValues.PowerConfig strengthPower = cv.getPower("5_strength");
        if (strengthPower != null && strengthPower.enabled && streak >= strengthPower.killsRequired) {
            int strLvl = strengthPower.getInt("strength-level", 1) - 1;
            int resLvl = strengthPower.getInt("resistance-level", 1) - 1;
            player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 40, strLvl, true, false, false));
            player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 40, resLvl, true, false, false));
        }

        // Regeneration potion
        ConfigValues.PowerConfig regenPower = cv.getPower("8_regen");
        if (regenPower != null && regenPower.enabled && streak >= regenPower.killsRequired) {
            int regLvl = regenPower.getInt("regen-level", 1) - 1;
            int hasteLvl = regenPower.getInt("haste-level", 2) - 1;
            player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 40, regLvl, true, false, false));
            player.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, 40, hasteLvl, true, false, false));

            // Additional Night Vision (15s buffer)
            player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 300, 0, true, false, false));
        }
    }

    private void spawnPassiveParticles(Player player, int streak, ConfigValues cv) {
        Location loc = player.getLocation();
        World world = player.getWorld();

        // Speed aura particle
        ConfigValues.PowerConfig speedPower = cv.getPower("1_speed");
        if (speedPower != null && speedPower.enabled && streak >= speedPower.killsRequired) {
            // The particle name comes from config and is upper-cased before lookup; an unknown
            // name makes valueOf throw, and the swallowed exception just skips the aura.
            String pType = speedPower.getString("particle", "HAPPY_VILLAGER");
            try {
                world.spawnParticle(Particle.valueOf(pType.toUpperCase()), loc.clone().add(0, 0.1, 0), 2, 0.3, 0.1, 0.3, 0.02);
            } catch (Exception ignored) {
            }
        }

        // Fire Aura particle & Burn detection
        ConfigValues.PowerConfig fireAura = cv.getPower("10_fire_aura");
        if (fireAura != null && fireAura.enabled && streak >= fireAura.killsRequired) {
            // Spawn flames around the player
            for (int i = 0; i < 5; i++) {
                double angle = Math.random() * 2 * Math.PI;
                double r = 0.8;
                double x = Math.cos(angle) * r;
                double z = Math.sin(angle) * r;
                world.spawnParticle(Particle.FLAME, loc.clone().add(x, Math.random() * 1.8, z), 1, 0.05, 0.05, 0.05, 0.01);
            }

            // Burn nearby entities every interval
            long currentTick = Bukkit.getCurrentTick();
            long interval = fireAura.getInt("interval-ticks", 20);
            if (currentTick % interval == 0) {
                double rad = fireAura.getDouble("radius", 3.0);
                // Seconds become fire ticks at 20 per second, so the default 3 gives 60.
                int duration = fireAura.getInt("burn-duration-seconds", 3) * 20;

                for (Entity entity : player.getNearbyEntities(rad, rad, rad)) {
                    // Only creative players are excluded here, while the activated abilities also
                    // skip spectators.
                    if (entity instanceof Damageable && entity != player) {
                        if (entity instanceof Player) {
                            Player target = (Player) entity;
                            if (target.getGameMode() == GameMode.CREATIVE) {
                                continue;
                            }
                        }
                        entity.setFireTicks(duration);
                    }
                }
            }
        }
    }

    // ==========================================
    // 10 UNIQUE TIER ACTIVATED ABILITIES
    // ==========================================

    // Tier 1: Dash
    private boolean activateDash(Player player, ConfigValues.PowerConfig pc) {
        // The look direction is a unit vector, so the multiplier is the launch speed, 1.5 by
        // default.
        double mult = pc.getDouble("multiplier", 1.5);
        Vector dir = player.getLocation().getDirection().multiply(mult);
        // Halving the vertical part damps upward launches, and the floor of 0.15 keeps a small hop
        // when looking level or down. Example: looking straight ahead gives 0.15; looking up with
        // y 0.8 gives 0.8 × 1.5 × 0.5 = 0.6.
        dir.setY(Math.max(0.15, dir.getY() * 0.5)); // Keep some jump/forward momentum

        player.setVelocity(dir);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_WIND_CHARGE_THROW, 1.0f, 1.2f);
        player.getWorld().spawnParticle(Particle.CLOUD, player.getLocation().add(0, 0.5, 0), 15, 0.3, 0.3, 0.3, 0.1);

        return true;
    }

    // Tier 2: Shockwave
    public boolean activateShockwave(Player player, ConfigValues.PowerConfig pc) {
        double radius = pc.getDouble("radius", 6.0);
        double force = pc.getDouble("force", 1.8);

        Location center = player.getLocation();
        player.getWorld().playSound(center, Sound.ENTITY_GENERIC_EXPLODE, 1.0f, 1.5f);
        player.getWorld().spawnParticle(Particle.EXPLOSION, center.clone().add(0, 0.5, 0), 20, 1.0, 0.5, 1.0, 0.1);
        player.getWorld().spawnParticle(Particle.GUST, center.clone().add(0, 0.2, 0), 30, 2.0, 0.2, 2.0, 0.2);

        // The search is an axis-aligned box reaching radius blocks from the player on each axis,
        // not a sphere.
        List<Entity> targets = player.getNearbyEntities(radius, radius, radius);
        for (Entity entity : targets) {
            if (entity instanceof LivingEntity && entity != player) {
                if (entity instanceof Player) {
                    Player p = (Player) entity;
                    if (p.getGameMode() == GameMode.CREATIVE || p.getGameMode() == GameMode.SPECTATOR)
                        continue;
                }

                LivingEntity le = (LivingEntity) entity;
                // Direction away from center
                Vector dir = le.getLocation().toVector().subtract(center.toVector());
                // An entity almost exactly at the center has no usable direction, so it is pushed
                // along +X instead of normalizing a near-zero vector.
                double dist = dir.length();
                if (dist < 0.1) dir = new Vector(1, 0, 0);
                else dir.normalize();

                // Force falls off linearly with distance
                // The search is a box, so a corner entity can stand beyond the radius; it gets no
                // push rather than a negative one that pulls it in.
                double scaledForce = force * Math.max(0.0, 1.0 - (dist / radius));
                // Example: with force 1.8 and radius 6, an entity 3 blocks away gets 1.8 × 0.5 =
                // 0.9 horizontally; the vertical part is then overwritten with a fixed 0.4 lift at
                // any distance.
                Vector push = dir.multiply(scaledForce).setY(0.4);
                // setVelocity replaces the entity's motion rather than adding to it, so earlier
                // momentum is lost.
                le.setVelocity(push);
                // The 4 damage is credited to the caster as its source.
                le.damage(4.0, player); // combat penalty
            }
        }
        return true;
    }

    // Tier 3: Meteor
    private boolean activateMeteor(Player player, ConfigValues.PowerConfig pc) {
        int count = pc.getInt("meteor-count", 5);
        double radius = pc.getDouble("radius", 8.0);

        World world = player.getWorld();
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_GHAST_WARN, 1.0f, 0.8f);

        for (int i = 0; i < count; i++) {
            // Meteors are staggered 8 ticks apart: with 5 meteors they fire at ticks 0, 8, 16, 24
            // and 32.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // A meteor whose caster has left before its turn is skipped.
                if (!player.isOnline()) return;

                // Random offset around player within radius
                double angle = Math.random() * 2 * Math.PI;
                // The distance is uniform in 0 to radius, so landing spots cluster toward the
                // caster rather than spreading evenly over the disc.
                double r = Math.random() * radius;
                double dx = Math.cos(angle) * r;
                double dz = Math.sin(angle) * r;

                // The circle is centred on where the caster stands when this meteor fires, not
                // where they stood at activation.
                Location targetLoc = player.getLocation().add(dx, 0, dz);

                // Get ground level at this coordinate
                Block highest = world.getHighestBlockAt(targetLoc);
                Location ground = highest.getLocation();

                // Spawn meteor high above
                Location spawnLoc = ground.clone().add(0, 15, 0);

                // The fireball appears 15 blocks above the highest block in that column and is
                // aimed straight down.
                LargeFireball fireball = world.spawn(spawnLoc, LargeFireball.class);
                fireball.setShooter(player);
                fireball.setDirection(new Vector(0, -1, 0));
                fireball.setYield(0.0f); // custom handled
                // The marker under powerKey lets any code that reads that key tell these fireballs
                // from ordinary ones, and the shooter is set to the caster.
                fireball.getPersistentDataContainer().set(powerKey, PersistentDataType.STRING, "meteor_projectile");

                // Launch sound fx
                world.playSound(spawnLoc, Sound.ENTITY_FIREWORK_ROCKET_BLAST, 1.0f, 0.5f);
            }, i * 8L);
        }
        return true;
    }

    // Tier 4: Black Hole
    private boolean activateBlackHole(Player player, ConfigValues.PowerConfig pc) {
        // Place black hole center 4 blocks ahead of player
        Location center = player.getEyeLocation().add(player.getLocation().getDirection().multiply(4));

        // The center computed above is captured once and stays put for the whole duration, even if
        // the caster moves.
        int duration = pc.getInt("duration-ticks", 100);
        double radius = pc.getDouble("radius", 8.0);
        double force = pc.getDouble("pull-force", 0.3);

        World world = player.getWorld();
        world.playSound(center, Sound.BLOCK_PORTAL_TRIGGER, 1.0f, 0.5f);

        // Runs every tick from the first; with the default 100 ticks there are 100 pulling runs,
        // and the 101st plays the closing sound and cancels.
        new BukkitRunnable() {
            int ticks = 0;

            @Override
            public void run() {
                if (ticks >= duration || !player.isOnline()) {
                    // Closing sound
                    world.playSound(center, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 0.6f);
                    cancel();
                    return;
                }

                // Particles
                world.spawnParticle(Particle.PORTAL, center, 40, 0.5, 0.5, 0.5, 0.05);
                world.spawnParticle(Particle.SQUID_INK, center, 10, 0.2, 0.2, 0.2, 0.02);

                // The growl plays every 10 ticks, ten times over the default duration.
                if (ticks % 10 == 0) {
                    world.playSound(center, Sound.ENTITY_ENDER_DRAGON_GROWL, 0.3f, 1.5f);
                }

                // Pull entities towards center
                for (Entity entity : world.getNearbyEntities(center, radius, radius, radius)) {
                    if (entity instanceof LivingEntity && entity != player) {
                        if (entity instanceof Player) {
                            Player p = (Player) entity;
                            if (p.getGameMode() == GameMode.CREATIVE || p.getGameMode() == GameMode.SPECTATOR)
                                continue;
                        }

                        LivingEntity le = (LivingEntity) entity;
                        Vector direction = center.toVector().subtract(le.getLocation().toVector());
                        double distance = direction.length();

                        // Within half a block of the center no pull is applied, which avoids
                        // normalizing a near-zero vector and stops entities being flung back and
                        // forth across the center.
                        if (distance > 0.5) {
                            // Pull with a fixed strength towards the center
                            Vector pull = direction.normalize().multiply(force);
                            le.setVelocity(pull);
                        }
                    }
                }
                ticks++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
        return true;
    }

    // Tier 5: Time Freeze
    private boolean activateTimeFreeze(Player player, ConfigValues.PowerConfig pc) {
        double radius = pc.getDouble("radius", 12.0);
        int durationSeconds = pc.getInt("duration-seconds", 5);

        Location center = player.getLocation();
        player.getWorld().playSound(center, Sound.BLOCK_GLASS_BREAK, 1.0f, 0.5f);
        player.getWorld().playSound(center, Sound.ENTITY_PLAYER_HURT_FREEZE, 1.5f, 0.5f);
        player.getWorld().spawnParticle(Particle.SNOWFLAKE, center, 100, radius / 2.0, 1.0, radius / 2.0, 0.05);

        // Targets are taken from the caster's position at activation; the freeze does not spread
        // to anyone who walks in later.
        List<Entity> targets = player.getNearbyEntities(radius, radius, radius);

        // Only the players frozen by this cast are remembered, so the release timer touches just
        // those.
        List<UUID> frozenThisTime = new ArrayList<>();

        for (Entity entity : targets) {
            if (entity instanceof LivingEntity && entity != player) {
                if (entity instanceof Player) {
                    Player p = (Player) entity;
                    if (p.getGameMode() == GameMode.CREATIVE || p.getGameMode() == GameMode.SPECTATOR)
                        continue;

                    UUID tuid = p.getUniqueId();
                    // Players enter the shared frozen set, which outside code can check through
                    // getFrozenPlayers; mobs in the else branch receive only the potions.
                    frozenPlayers.add(tuid);
                    frozenThisTime.add(tuid);

                    // Apply frozen slowness and jump boost negation so they can't jump
                    p.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, durationSeconds * 20, 255, true, false, true));
                    // Both effects last duration-seconds × 20 ticks, 100 for the default 5; the
                    // slowness effect shows its icon and the jump effect does not.
                    p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, durationSeconds * 20, 200, true, false, false));
                    p.sendMessage(plugin.getConfigs().getValues().prefix + ChatColor.BLUE + "You have been frozen by " + player.getName() + "!");
                    p.playSound(p.getLocation(), Sound.BLOCK_POWDER_SNOW_BREAK, 1.0f, 0.8f);
                } else {
                    LivingEntity le = (LivingEntity) entity;
                    le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, durationSeconds * 20, 255, true, false, true));
                    le.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, durationSeconds * 20, 200, true, false, false));
                }
            }
        }

        // Elapse timer
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The release runs once, after the same tick count as the potions; a player who went
            // offline is still removed from the set but gets no message.
            for (UUID tuid : frozenThisTime) {
                frozenPlayers.remove(tuid);
                Player p = Bukkit.getPlayer(tuid);
                if (p != null && p.isOnline()) {
                    p.sendMessage(plugin.getConfigs().getValues().prefix + ChatColor.GREEN + "You are no longer frozen!");
                    p.playSound(p.getLocation(), Sound.BLOCK_GLASS_BREAK, 1.0f, 1.2f);
                }
            }
        }, durationSeconds * 20L);

        return true;
    }

    // Tier 6: Death Beam
    private boolean activateDeathBeam(Player player, ConfigValues.PowerConfig pc) {
        double range = pc.getDouble("range", 30.0);

        Location origin = player.getEyeLocation();
        // normalize makes each step of d move exactly d blocks along the look line.
        Vector direction = origin.getDirection().normalize();

        World world = player.getWorld();
        world.playSound(origin, Sound.ENTITY_WARDEN_SONIC_BOOM, 1.5f, 0.8f);

        // The beam samples every 0.5 blocks, so a range of 30 gives 60 points. It is not stopped
        // by blocks. The checks overlap, so each entity is struck only at the first point.
        Set<Entity> struck = new HashSet<>();
        for (double d = 0; d < range; d += 0.5) {
            Location point = origin.clone().add(direction.clone().multiply(d));
            world.spawnParticle(Particle.SONIC_BOOM, point, 1, 0.0, 0.0, 0.0, 0.0);
            world.spawnParticle(Particle.TRIAL_SPAWNER_DETECTION, point, 3, 0.1, 0.1, 0.1, 0.01);

            // Check collision
            Collection<Entity> hits = world.getNearbyEntities(point, 0.8, 0.8, 0.8);
            for (Entity hit : hits) {
                // A creative or spectator player is recorded in struck before the skip, so later
                // points skip them too without checking the game mode again.
                if (hit instanceof LivingEntity && hit != player && struck.add(hit)) {
                    if (hit instanceof Player) {
                        Player target = (Player) hit;
                        if (target.getGameMode() == GameMode.CREATIVE || target.getGameMode() == GameMode.SPECTATOR)
                            continue;

                        // Kill the target and notify them
                        target.setHealth(0.0);
                        target.sendMessage(plugin.getConfigs().getValues().prefix + ChatColor.RED + "You were vaporized by " + player.getName() + "'s Death Beam!");
                    } else {
                        ((LivingEntity) hit).setHealth(0.0);
                    }
                }
            }
        }
        return true;
    }

    // Tier 7: Thunder Storm
    private boolean activateThunderStorm(Player player, ConfigValues.PowerConfig pc) {
        int durationSeconds = pc.getInt("duration-seconds", 15);
        double radius = pc.getDouble("radius", 15.0);
        double dmg = pc.getDouble("damage-per-tick", 2.0);

        World world = player.getWorld();
        // Storm and thunder are set for the whole world, not per player, and thunder lasts
        // duration-seconds × 20 ticks: 300 for the default 15.
        world.setStorm(true);
        world.setThundering(true);
        world.setThunderDuration(durationSeconds * 20);

        player.sendMessage(plugin.getConfigs().getValues().prefix + ChatColor.DARK_BLUE + "A violent storm gathers around you...");

        new BukkitRunnable() {
            int ticks = 0;
            // The task runs every 10 ticks, so 15 seconds gives 30 runs with one bolt each, and
            // the 31st run cancels.
            final int maxTicks = durationSeconds * 2; // bolts every 0.5 seconds

            @Override
            public void run() {
                if (ticks >= maxTicks || !player.isOnline()) {
                    cancel();
                    return;
                }

                // Strike bolts at random coordinates
                double angle = Math.random() * 2 * Math.PI;
                double r = Math.random() * radius;
                double dx = Math.cos(angle) * r;
                double dz = Math.sin(angle) * r;

                // Each bolt lands within radius of the caster's current position, on the highest
                // block in that column.
                Location strikeLoc = player.getLocation().add(dx, 0, dz);
                strikeLoc.setY(world.getHighestBlockYAt(strikeLoc));

                // strikeLightningEffect is visual only; all damage here comes from the explicit
                // damage calls below.
                world.strikeLightningEffect(strikeLoc);
                world.playSound(strikeLoc, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 0.8f, 0.8f);

                // Area damage to nearby entities at the strike point
                for (Entity entity : world.getNearbyEntities(strikeLoc, 3.0, 3.0, 3.0)) {
                    // Only living entities other than the caster are hit; near a bolt each takes
                    // twice damage-per-tick, 4 by default, credited to the caster.
                    if (entity instanceof LivingEntity && entity != player) {
                        if (entity instanceof Player) {
                            Player p = (Player) entity;
                            if (p.getGameMode() == GameMode.CREATIVE || p.getGameMode() == GameMode.SPECTATOR)
                                continue;
                        }
                        ((LivingEntity) entity).damage(dmg * 2.0, player);
                    }
                }

                // Tiny continuous damage and shock inside player's storm radius
                for (Entity entity : player.getNearbyEntities(radius, radius, radius)) {
                    // Every entity within radius of the caster also takes damage-per-tick on each
                    // run, so one standing near a bolt is hit by both loops in that run: 4 + 2 = 6
                    // by default.
                    if (entity instanceof LivingEntity && entity != player) {
                        if (entity instanceof Player) {
                            Player p = (Player) entity;
                            if (p.getGameMode() == GameMode.CREATIVE || p.getGameMode() == GameMode.SPECTATOR)
                                continue;
                        }
                        ((LivingEntity) entity).damage(dmg, player);
                        entity.getWorld().spawnParticle(Particle.ELECTRIC_SPARK, entity.getLocation().add(0, 1, 0), 5, 0.2, 0.2, 0.2, 0.05);
                    }
                }

                ticks++;
            }
        }.runTaskTimer(plugin, 0L, 10L);
        return true;
    }

    // Tier 8: Earth Splitter
    private boolean activateEarthSplitter(Player player, ConfigValues.PowerConfig pc) {
        double range = pc.getDouble("range", 12.0);
        double dmg = pc.getDouble("damage", 10.0);

        // Flattening and normalizing gives a level unit direction, so each wave step moves one
        // block forward on the ground plane.
        Vector dir = player.getLocation().getDirection().setY(0).normalize();
        // The wave starts one block in front of the caster.
        Location start = player.getLocation().add(dir);
        World world = player.getWorld();

        // The loop runs for each whole step below range: 12.0 gives steps 0 to 11, and 12.5 would
        // give 0 to 12.
        for (int i = 0; i < range; i++) {
            final int index = i;
            // Each step is delayed index × 2 ticks, so the last step of a 12-step wave lands 22
            // ticks after the first.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (!player.isOnline()) return;

                // Positions come from start and dir as captured at activation, so the wave keeps
                // its line even if the caster turns or moves.
                Location point = start.clone().add(dir.clone().multiply(index));

                // Shake earth and get ground
                Block highest = world.getHighestBlockAt(point);
                Location ground = highest.getLocation();

                // Pitch drops 0.05 per step: step 0 plays at 1.2 and step 11 at 0.65.
                world.playSound(ground, Sound.ENTITY_GENERIC_EXPLODE, 0.8f, 1.2f - (index * 0.05f));
                world.playSound(ground, Sound.BLOCK_GRASS_BREAK, 1.5f, 0.8f);

                // Flying block particles
                try {
                    // Block particles need block data; if spawning them throws, a few explosion
                    // particles are drawn instead.
                    world.spawnParticle(Particle.BLOCK, ground.clone().add(0, 0.5, 0), 30, 0.4, 0.2, 0.4, 0.1, highest.getBlockData());
                } catch (Exception ignored) {
                    world.spawnParticle(Particle.EXPLOSION, ground.clone().add(0, 0.5, 0), 5, 0.2, 0.2, 0.2, 0.01);
                }

                // Area collision at point
                for (Entity entity : world.getNearbyEntities(ground, 2.0, 2.0, 2.0)) {
                    if (entity instanceof LivingEntity && entity != player) {
                        if (entity instanceof Player) {
                            Player p = (Player) entity;
                            if (p.getGameMode() == GameMode.CREATIVE || p.getGameMode() == GameMode.SPECTATOR)
                                continue;
                        }

                        LivingEntity le = (LivingEntity) entity;
                        // Victims are launched up at 1.1 with a 0.4 shove along the wave
                        // direction, then take the configured damage credited to the caster.
                        le.setVelocity(new Vector(0, 1.1, 0).add(dir.clone().multiply(0.4)));
                        le.damage(dmg, player);
                    }
                }
            }, i * 2L); // extremely fast wave travel speed (2 ticks apart)
        }
        return true;
    }

    // Tier 9: Divine Judgment - The Lethal Game Ender
    private boolean activateDivineJudgment(Player player, ConfigValues.PowerConfig pc) {
        // sphere-height sets how far above the caster the sphere forms, and its fall later starts
        // from that height.
        int height = pc.getInt("sphere-height", 20);

        Location casterLoc = player.getLocation();
        World world = player.getWorld();

        String broadcastText = plugin.getConfigs().getValues().translate("&e&l⚡ DIVINE JUDGMENT HAS BEEN RELEASED ⚡");
        String titleText = plugin.getConfigs().getValues().translate("&4&lTHE GOD OF WAR HAS AWAKENED");

        // The broadcast, title, sounds and sky change reach every online player, not only those
        // near the caster.
        Bukkit.broadcastMessage(broadcastText);
        // Global alert sound and title
        for (Player p : Bukkit.getOnlinePlayers()) {
            // Title timings are in ticks: 10 to fade in, 80 to stay and 20 to fade out.
            p.sendTitle(titleText, plugin.getConfigs().getValues().translate("&cOnly the worthy shall survive"), 10, 80, 20);
            p.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 2.0f, 0.5f);
            p.playSound(p.getLocation(), Sound.ENTITY_WITHER_SPAWN, 2.0f, 0.5f);

            // Force rain and night lighting to emphasize the threat
            p.setPlayerWeather(WeatherType.DOWNFALL);
            // 18000 is midnight in game time, and false fixes the clock instead of offsetting it.
            // Both are undone by the reset task after impact, or at once if the caster leaves first.
            p.setPlayerTime(18000L, false); // Gloomy night filter
        }

        // The sphere's position is fixed from the caster's location at activation.
        Location sphereCenter = casterLoc.clone().add(0, height, 0);

        // Form Sphere of Divine Wrath hovering up high (lasts 5 seconds)
        new BukkitRunnable() {
            int ticks = 0;

            @Override
            public void run() {
                // If the caster leaves during the wait, the wait also ends, and the branch below
                // resets the sky instead of starting the crash.
                if (ticks >= 100 || !player.isOnline()) { // wait 5 seconds
                    cancel();
                    // Fall down onto the caster's location
                    if (player.isOnline()) {
                        crashDivineJudgment(player, sphereCenter);
                    } else {
                        // No impact follows, so its reset task never runs.
                        resetSky();
                    }
                    return;
                }

                // Continuous spherical particle shell
                double radius = 3.0;
                int particleCount = 40;
                for (int i = 0; i < particleCount; i++) {
                    // Taking theta uniformly and phi as acos(2v − 1) spreads points evenly over
                    // the sphere's surface instead of bunching them at the poles; 40 points at
                    // radius 3 are drawn each tick.
                    double u = Math.random();
                    double v = Math.random();
                    double theta = u * 2.0 * Math.PI;
                    double phi = Math.acos(2.0 * v - 1.0);

                    double x = radius * Math.sin(phi) * Math.cos(theta);
                    double y = radius * Math.sin(phi) * Math.sin(theta);
                    double z = radius * Math.cos(phi);

                    Location pLoc = sphereCenter.clone().add(x, y, z);
                    world.spawnParticle(Particle.END_ROD, pLoc, 1, 0, 0, 0, 0);
                    world.spawnParticle(Particle.FLAME, pLoc, 1, 0, 0, 0, 0);
                }

                // Every 20 ticks, five times in all, a wither sound plays and a visual bolt lands
                // up to 10 blocks off on each horizontal axis at the sphere's height.
                if (ticks % 20 == 0) {
                    world.playSound(sphereCenter, Sound.ENTITY_WITHER_AMBIENT, 2.0f, 0.5f);

                    // Random strikes lit up around sky sphere
                    world.strikeLightningEffect(sphereCenter.clone().add((Math.random() - 0.5) * 20, 0, (Math.random() - 0.5) * 20));
                }
                ticks++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
        return true;
    }

    /**
     * Animates the sphere's fall and then detonates it. The stopping height is the caster's Y when
     * the fall starts, while X and Z stay those of the sphere's original column, so a caster who
     * has walked away is not followed.
     */
    private void crashDivineJudgment(Player caster, Location skyLoc) {
        World world = caster.getWorld();
        Location targetLoc = caster.getLocation();
        double currentY = skyLoc.getY();
        double targetY = targetLoc.getY();

        new BukkitRunnable() {
            double y = currentY;

            @Override
            public void run() {
                // Checked before each descent. With a 20-block height and the caster at the same Y
                // as at activation, ten runs lower y by 2 each and the eleventh finds y equal to
                // the caster's and detonates; otherwise it stops at the first y at or below that
                // height, up to 2 blocks under it.
                if (y <= targetY || !caster.isOnline()) {
                    cancel();
                    // Detonate sphere at its current position
                    if (caster.isOnline()) {
                        // The impact happens at the sphere's last y, in its original column.
                        triggerDivineImpact(caster, new Location(world, skyLoc.getX(), y, skyLoc.getZ()));
                    } else {
                        // No impact follows, so its reset task never runs.
                        resetSky();
                    }
                    return;
                }

                y -= 2.0; // descend quickly from sky to target location
                Location sphereCenter = new Location(world, skyLoc.getX(), y, skyLoc.getZ());

                double radius = 3.0;
                for (int i = 0; i < 20; i++) {
                    double angle = Math.random() * 2 * Math.PI;
                    double r = Math.random() * radius;
                    Location pLoc = sphereCenter.clone().add(Math.cos(angle) * r, (Math.random() - 0.5) * 2.0, Math.sin(angle) * r);
                    world.spawnParticle(Particle.EXPLOSION, pLoc, 1, 0, 0, 0, 0.05);
                    world.spawnParticle(Particle.FLAME, pLoc, 2, 0.1, 0.1, 0.1, 0.02);
                }
                world.playSound(sphereCenter, Sound.ENTITY_FIREWORK_ROCKET_BLAST, 2.0f, 0.3f);
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    private void triggerDivineImpact(Player caster, Location impactLoc) {
        World world = caster.getWorld();

        world.playSound(impactLoc, Sound.ENTITY_GENERIC_EXPLODE, 5.0f, 0.5f);
        world.playSound(impactLoc, Sound.ITEM_TOTEM_USE, 2.0f, 0.5f);
        world.spawnParticle(Particle.EXPLOSION_EMITTER, impactLoc, 30, 3.0, 1.0, 3.0, 0.1);
        world.spawnParticle(Particle.FLASH, impactLoc, 50, 5.0, 2.0, 5.0, 0.05);

        // Huge particle clouds of smoke and flame
        world.spawnParticle(Particle.SMOKE, impactLoc, 200, 6.0, 2.0, 6.0, 0.1);
        world.spawnParticle(Particle.FLAME, impactLoc, 300, 8.0, 3.0, 8.0, 0.2);

        // Mark all eligible target players as being judged
        List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());
        // The list is copied once so both passes see the same players; every eligible player is
        // marked as judged before anyone is killed, so the set is complete when the first death
        // happens.
        for (Player p : onlinePlayers) {
            if (p != caster) {
                // Only survival and adventure players are judged, with no distance limit.
                if (p.getGameMode() == GameMode.SURVIVAL || p.getGameMode() == GameMode.ADVENTURE) {
                    judgingPlayers.add(p.getUniqueId());
                }
            }
        }

        // Strike and kill eligible players after removing their totems
        for (Player p : onlinePlayers) {
            if (p == caster) {
                p.playSound(p.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 2.0f, 1.0f);
                continue;
            }
            if (p.getGameMode() != GameMode.SURVIVAL && p.getGameMode() != GameMode.ADVENTURE)
                continue;

            world.strikeLightningEffect(p.getLocation());

            // Every totem in the inventory contents is removed before health is set to zero, so
            // none of those can save the player.
            ItemStack[] contents = p.getInventory().getContents();
            for (int i = 0; i < contents.length; i++) {
                if (contents[i] != null && contents[i].getType() == Material.TOTEM_OF_UNDYING) {
                    p.getInventory().setItem(i, null);
                }
            }

            p.setHealth(0.0);
            p.sendMessage(plugin.getConfigs().getValues().prefix + ChatColor.RED + "You were smitten by " + caster.getName() + "'s DIVINE JUDGMENT!");
        }
        // Reset weather and time after 5 seconds
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The sky reset and the clearing of the judged set run 100 ticks after impact; the
            // whole set is cleared, including entries a blaze god cast added in the meantime.
            resetSky();
            judgingPlayers.clear();
        }, 100L); // 5 seconds after impact
    }

    // Gives every online player back the server's own weather and time, which divine judgment
    // overrode.
    private void resetSky() {
        // Every online player is reset, including any who joined after the override; players
        // already on the server's own weather and time see no change.
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.resetPlayerWeather();
            p.resetPlayerTime();
        }
    }

    // Tier 10: Blaze God
    private boolean activateBlazeGod(Player caster, ConfigValues.PowerConfig pc) {
        World world = caster.getWorld();
        Location casterLoc = caster.getLocation();
        // The reach is a fixed 30 blocks on each axis and is not read from config, which matches
        // the fixed message sent when nobody is found.
        double radius = 30.0;

        // Epic sound effects
        world.playSound(casterLoc, Sound.ENTITY_WITHER_SPAWN, 2.0f, 0.8f);
        world.playSound(casterLoc, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 2.0f, 0.8f);
        world.playSound(casterLoc, Sound.ENTITY_ENDER_DRAGON_GROWL, 2.0f, 0.5f);
        world.playSound(casterLoc, Sound.ITEM_TOTEM_USE, 1.5f, 0.5f);

        // Double helix fire/blue particle column storm
        new BukkitRunnable() {
            // Draws a rising double helix around the caster for 20 runs, one per tick: each run
            // turns 0.4 radians and climbs 0.15 blocks, so the top is 2.85 blocks up at step 19,
            // and the two strands sit half a turn apart.
            int step = 0;

            @Override
            public void run() {
                if (step >= 20 || !caster.isOnline()) { // Elapse quickly
                    cancel();
                    return;
                }

                Location base = caster.getLocation();
                double angle = step * 0.4;
                double r = 1.2;
                double y = step * 0.15;

                // Fire spiral
                double x1 = r * Math.cos(angle);
                double z1 = r * Math.sin(angle);
                world.spawnParticle(Particle.FLAME, base.clone().add(x1, y, z1), 5, 0.0, 0.0, 0.0, 0.0);

                // Soul fire (blue flame) spiral
                double x2 = r * Math.cos(angle + Math.PI);
                double z2 = r * Math.sin(angle + Math.PI);

                // Fallback for particle names across server versions
                Particle soulFlame = Particle.FLAME;
                try {
                    soulFlame = Particle.valueOf("SOUL_FIRE_FLAME");
                } catch (Exception e) {
                    try {
                        soulFlame = Particle.valueOf("SOUL");
                    } catch (Exception ex) {
                    }
                }
                world.spawnParticle(soulFlame, base.clone().add(x2, y, z2), 5, 0.0, 0.0, 0.0, 0.0);

                step++;
            }
        }.runTaskTimer(plugin, 0L, 1L);

        // Giant expanding orb of fire and soul energy boom
        Location center = casterLoc.clone().add(0, 1.0, 0);
        world.spawnParticle(Particle.FLAME, center, 100, 1.5, 1.5, 1.5, 0.1);

        // The same by-name lookup for the orb, keeping plain flame if SOUL_FIRE_FLAME is unknown.
        Particle soulParticle = Particle.FLAME;
        try {
            soulParticle = Particle.valueOf("SOUL_FIRE_FLAME");
        } catch (Exception ignored) {
        }
        world.spawnParticle(soulParticle, center, 80, 1.5, 1.5, 1.5, 0.1);

        // EXPLOSION_EMITTER is tried first and EXPLOSION second; if both are missing the orb
        // simply has no explosion particles.
        try {
            world.spawnParticle(Particle.valueOf("EXPLOSION_EMITTER"), center, 10, 1.5, 1.5, 1.5, 0.2);
        } catch (Exception e1) {
            try {
                world.spawnParticle(Particle.valueOf("EXPLOSION"), center, 15, 1.5, 1.5, 1.5, 0.2);
            } catch (Exception e2) {
            }
        }

        boolean killedAny = false;
        List<Player> targets = new ArrayList<>();
        // Only players in survival or adventure inside the box are collected; mobs are never
        // affected by this power.
        for (Entity entity : caster.getNearbyEntities(radius, radius, radius)) {
            if (entity instanceof Player && entity != caster) {
                Player target = (Player) entity;
                if (target.getGameMode() != GameMode.SURVIVAL && target.getGameMode() != GameMode.ADVENTURE) {
                    continue;
                }
                targets.add(target);
            }
        }

        for (Player target : targets) {
            UUID targetUID = target.getUniqueId();
            // Each target enters the judged set before dying and is removed 20 ticks later by its
            // own task.
            judgingPlayers.add(targetUID);

            // The off-hand slot is cleared first and then every totem in the contents, so no totem
            // of undying remains to cancel the kill.
            ItemStack offHand = target.getInventory().getItemInOffHand();
            if (offHand != null && offHand.getType() == Material.TOTEM_OF_UNDYING) {
                target.getInventory().setItemInOffHand(null);
            }

            ItemStack[] contents = target.getInventory().getContents();
            for (int i = 0; i < contents.length; i++) {
                if (contents[i] != null && contents[i].getType() == Material.TOTEM_OF_UNDYING) {
                    target.getInventory().setItem(i, null);
                }
            }

            target.setHealth(0.0);
            target.sendMessage(plugin.getConfigs().getValues().prefix + ChatColor.RED + "You were incinerated by " + caster.getName() + "'s BLAZE GOD power!");
            world.spawnParticle(Particle.FLAME, target.getLocation().add(0, 1, 0), 40, 0.5, 0.5, 0.5, 0.1);

            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                judgingPlayers.remove(targetUID);
            }, 20L);

            killedAny = true;
        }

        // Every collected target is killed, so killedAny only tells whether the target list was
        // empty.
        if (killedAny) {
            caster.sendMessage(plugin.getConfigs().getValues().prefix + ChatColor.GOLD + "You unleashed the BLAZE GOD power and incinerated all nearby enemies!");
        } else {
            caster.sendMessage(plugin.getConfigs().getValues().prefix + ChatColor.YELLOW + "No enemies found within 30 blocks!");
        }
        // Returning true even when nobody was hit means the cooldown still applies.
        return true;
    }


    // Bamboo of Judgment
    public void tryActivateBambooJudgment(Player attacker, Player target) {
        // Unlike tryActivatePower, an attacker without the streak gets no message; the call just
        // returns.
        if (!hasPower(attacker, "22_bamboo_judgment")) return;

        PlayerStreakData data = plugin.getStreakManager().getStreakData(attacker.getUniqueId());
        if (data == null) return;

        ConfigValues.PowerConfig pc = plugin.getConfigs().getValues().getPower("22_bamboo_judgment");
        if (pc == null) return;

        long cooldownLeft = data.getCooldown("22_bamboo_judgment");
        if (cooldownLeft > 0) {
            long sec = (cooldownLeft / 1000L) + 1;
            attacker.sendMessage(plugin.getConfigs().getValues().prefix + ChatColor.RED + "Bamboo of Judgment is recharging... (" + sec + "s)");
            return;
        }

        // The cooldown, 20 seconds by default, is set before the execution starts, so a second
        // trigger during the anvil's fall meets the cooldown.
        int cooldownSec = pc.getInt("cooldown", 20);
        data.setCooldown("22_bamboo_judgment", cooldownSec);

        // Execute the Bamboo of Judgment!
        executeBambooJudgment(attacker, target);
    }

    private void executeBambooJudgment(Player attacker, Player target) {
        World world = target.getWorld();
        Location targetLoc = target.getLocation();
        UUID targetUID = target.getUniqueId();

        // Freeze the target until the anvil lands
        frozenPlayers.add(targetUID);
        // Both effects last 22 ticks, just under the 25-run cap on the anvil's fall; the
        // frozen-set entry is what the task removes on impact or when the target leaves.
        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 22, 255, true, false, false));
        target.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, 22, 200, true, false, false));

        // Ominous spawning sounds
        world.playSound(targetLoc, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 1.5f, 0.8f);
        world.playSound(targetLoc, Sound.ENTITY_WITHER_SPAWN, 1.5f, 0.7f);
        world.playSound(targetLoc, Sound.ENTITY_GHAST_WARN, 1.5f, 0.9f);

        // Ominous smoke and lightning strikes around the target to build atmosphere
        world.spawnParticle(Particle.LARGE_SMOKE, targetLoc.clone().add(0, 2.5, 0), 40, 0.5, 0.5, 0.5, 0.05);
        // Three visual bolts land 1.5 to 3 blocks from the target at random angles.
        for (int i = 0; i < 3; i++) {
            double angle = Math.random() * 2 * Math.PI;
            double r = 1.5 + Math.random() * 1.5;
            Location l = targetLoc.clone().add(r * Math.cos(angle), 0, r * Math.sin(angle));
            world.strikeLightningEffect(l);
        }

        // Spawn a falling anvil directly above the target at +80 Y
        Location anvilSpawnLoc = targetLoc.clone().add(0, 80.0, 0);

        // The anvil starts 80 blocks above the target; with item drops and entity damage turned
        // off it does no harm itself, and the kill comes from the impact code.
        FallingBlock anvil = world.spawnFallingBlock(anvilSpawnLoc, Bukkit.createBlockData(Material.ANVIL));
        anvil.setDropItem(false);
        anvil.setHurtEntities(false);

        // Drive the anvil down and trigger the impact (at most 25 ticks)
        new BukkitRunnable() {
            int elapsed = 0;

            @Override
            public void run() {
                // A target who leaves has the anvil removed and the freeze lifted, and the impact
                // never runs.
                if (!target.isOnline()) {
                    anvil.remove();
                    frozenPlayers.remove(targetUID);
                    cancel();
                    return;
                }

                // Force a fast downward velocity on the anvil
                if (anvil.isValid()) {
                    // Motion is reset to 4 blocks per tick downward on every run, so the 80-block
                    // drop takes about 20 runs.
                    anvil.setVelocity(new Vector(0, -4.0, 0));
                }

                // Check if anvil reached the target or is gone
                double currentAnvilY = anvil.getLocation().getY();
                double targetY = target.getLocation().getY();

                // Impact fires once the anvil is within 2 blocks above the target's feet, once it
                // is no longer valid, or on the run where elapsed reaches 25, whatever its height;
                // the anvil is removed before the impact runs in each case.
                if (currentAnvilY <= targetY + 2.0 || !anvil.isValid() || elapsed >= 25) {
                    anvil.remove();
                    frozenPlayers.remove(targetUID);
                    cancel();

                    // Trigger Impact Effects & Execution
                    triggerBambooImpact(attacker, target);
                }
                elapsed++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    private void triggerBambooImpact(Player attacker, Player target) {
        World world = target.getWorld();
        Location loc = target.getLocation();
        UUID targetUID = target.getUniqueId();

        // Heavy impact sounds
        world.playSound(loc, Sound.BLOCK_ANVIL_LAND, 2.0f, 0.9f);
        world.playSound(loc, Sound.ENTITY_WITHER_DEATH, 2.0f, 0.8f);
        world.playSound(loc, Sound.ENTITY_GENERIC_EXPLODE, 2.0f, 1.0f);

        // Shockwave explosion effects
        world.spawnParticle(Particle.EXPLOSION_EMITTER, loc, 5, 0.5, 0.5, 0.5, 0.1);
        world.spawnParticle(Particle.EXPLOSION, loc, 20, 1.0, 1.0, 1.0, 0.1);
        world.spawnParticle(Particle.FLASH, loc.clone().add(0, 1, 0), 5, 0.1, 0.1, 0.1, 0.0);

        // Smoke clouds around the target
        world.spawnParticle(Particle.LARGE_SMOKE, loc, 40, 1.0, 1.0, 1.0, 0.05);

        // Block crack particles from the ground and the anvil
        try {
            // Block data lookups can throw; a failure skips only these two particle sprays.
            Block blockUnder = loc.getBlock().getRelative(BlockFace.DOWN);

            // Particles of the block under the target
            world.spawnParticle(Particle.BLOCK, loc, 40, 0.5, 0.5, 0.5, 0.1, blockUnder.getBlockData());

            // Anvil particles spraying out from where it hit
            world.spawnParticle(Particle.BLOCK, loc, 30, 0.5, 0.5, 0.5, 0.1, Bukkit.createBlockData(Material.ANVIL));
        } catch (Exception ignored) {
        }

        // Register to skip death titles
        bambooExecutingPlayers.add(targetUID);

        // Remove totems and kill the player directly (no totem saving!)
        ItemStack[] contents = target.getInventory().getContents();
        // Totems in the contents are removed first and the off-hand is checked after, so no totem
        // is left to cancel the kill.
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null && contents[i].getType() == Material.TOTEM_OF_UNDYING) {
                target.getInventory().setItem(i, null);
            }
        }
        // Also clear offhand totem if held
        ItemStack offHand = target.getInventory().getItemInOffHand();
        if (offHand != null && offHand.getType() == Material.TOTEM_OF_UNDYING) {
            target.getInventory().setItemInOffHand(null);
        }

        // Kill target immediately
        target.setHealth(0.0);

        // Global message announcing the execution
        String message = plugin.getConfigs().getValues().translate("&c&l" + attacker.getName() + " has executed " + target.getName() + " using the Bamboo of Judgment!");
        // Unlike the private messages of the other kills, this one goes to the whole server.
        Bukkit.broadcastMessage(message);

        // Schedule cleanup of bambooExecutingPlayers
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The flag is held for 10 ticks after the kill and then dropped.
            bambooExecutingPlayers.remove(targetUID);
        }, 10L);
    }


    /**
     * Plays the unlock celebration for one power. Any animation already running for the player is
     * torn down first, so the task and boss bar maps hold at most one entry per player.
     */
    public void startPowerUnlockAnimation(Player player, ConfigValues.PowerConfig pc) {
        World world = player.getWorld();
        Location loc = player.getLocation();
        UUID uuid = player.getUniqueId();

        // Cancel any old active task for this player immediately
        BukkitTask oldTask = activeUnlockTasks.remove(uuid);
        if (oldTask != null) {
            try {
                oldTask.cancel();
            } catch (Exception ignored) {
            }
        }

        // Remove old boss bar from map if it exists
        BossBar oldBossBar = activeUnlockBossBars.remove(uuid);
        if (oldBossBar != null) {
            try {
                oldBossBar.removePlayer(player);
                oldBossBar.removeAll();
            } catch (Exception ignored) {
            }
        }

        // The streak is read once for the chat summary; the repeating task reads it again on every
        // run.
        int currentStreak = plugin.getStreakManager().getStreak(player);

        // CHAT MESSAGES
        player.sendMessage(plugin.getConfigs().getValues().translate("&e━━━━━━━━━━━━━━━━━━━━━━"));
        player.sendMessage(plugin.getConfigs().getValues().translate("&e&l⚡ POWER UNLOCKED ⚡"));
        player.sendMessage("");
        player.sendMessage(plugin.getConfigs().getValues().translate("&7Power: " + pc.name));
        player.sendMessage(plugin.getConfigs().getValues().translate("&7Current Streak: &a" + currentStreak));
        player.sendMessage(plugin.getConfigs().getValues().translate("&e━━━━━━━━━━━━━━━━━━━━━━"));

        // Broadcast for Tier 3, 4, 6, and 9
        if (pc.id.equals("20_meteor") || pc.id.equals("25_black_hole") || pc.id.equals("35_death_beam") || pc.id.equals("50_divine_judgment")) {
            // Only these four power ids announce the unlock to the whole server; other unlocks
            // stay private.
            String broadcastMsg = plugin.getConfigs().getValues().translate(
                    "&e&l⚡ &6&l" + player.getName() + " &ehas unlocked " + pc.name + "&e&l!"
            );
            Bukkit.broadcastMessage(broadcastMsg);
        }

        // SOUNDS
        world.playSound(loc, Sound.ENTITY_WITHER_SPAWN, 0.6f, 1.2f);
        world.playSound(loc, Sound.ENTITY_ENDER_DRAGON_GROWL, 0.6f, 0.8f);
        world.playSound(loc, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 0.5f, 1.0f);
        world.playSound(loc, Sound.BLOCK_BEACON_ACTIVATE, 0.8f, 1.0f);
        world.playSound(loc, Sound.ITEM_TOTEM_USE, 0.4f, 1.0f);

        // LIGHTNING STRIKE
        double rx = (Math.random() - 0.5) * 4.0;
        double rz = (Math.random() - 0.5) * 4.0;
        // The visual bolt lands up to 2 blocks off on each horizontal axis.
        world.strikeLightningEffect(loc.clone().add(rx, 0, rz));

        // TITLE
        player.sendTitle(
                plugin.getConfigs().getValues().translate("&e&l⚡ POWER UNLOCKED ⚡"),
                plugin.getConfigs().getValues().translate(pc.name),
                5,
                50,
                5
        );

        // BOSS BAR SETUP & REGISTER
        BossBar bossBar = Bukkit.createBossBar(
                plugin.getConfigs().getValues().translate("&e&l⚡ Your Power Has Evolved! ⚡"),
                BarColor.GREEN,
                BarStyle.SOLID
        );
        bossBar.addPlayer(player);
        // Registering the bar lets handleQuit, cleanAll or the next animation remove it.
        activeUnlockBossBars.put(uuid, bossBar);

        // Mark temporary HUD status to override the standard HUD for 5 seconds
        temporaryHUDExpiry.put(uuid, System.currentTimeMillis() + 5000L);

        Location center = loc.clone().add(0, 1.0, 0);

        // Burst flash
        world.spawnParticle(Particle.FLASH, center, 10, 0.5, 0.5, 0.5, 0.0);

        // Particle fallbacks for safety
        List<Particle> particles = new ArrayList<>();
        // The particle list ends up with six entries, and the loops below cycle through it by
        // index modulo its size.
        particles.add(Particle.END_ROD);
        particles.add(Particle.ELECTRIC_SPARK);
        particles.add(Particle.FLASH);
        particles.add(Particle.GLOW);

        // FIREWORKS_SPARK and then FIREWORK are tried by name, and glow is kept if both are
        // unknown; the totem lookup below follows the same pattern.
        Particle firework = Particle.GLOW;
        try {
            firework = Particle.valueOf("FIREWORKS_SPARK");
        } catch (Exception e1) {
            try {
                firework = Particle.valueOf("FIREWORK");
            } catch (Exception ignored) {
            }
        }
        particles.add(firework);

        Particle totem = Particle.GLOW;
        try {
            totem = Particle.valueOf("TOTEM_OF_UNDYING");
        } catch (Exception e1) {
            try {
                totem = Particle.valueOf("TOTEM");
            } catch (Exception ignored) {
            }
        }
        particles.add(totem);

        // Initial burst particles
        for (int k = 0; k < 50; k++) {
            // Fifty burst points, each 0.2 to 1.7 blocks out and up to 0.75 above or below the
            // center; k modulo 6 cycles the particle types.
            double angle = Math.random() * 2 * Math.PI;
            double r = 0.2 + Math.random() * 1.5;
            double yOffset = (Math.random() - 0.5) * 1.5;
            Location pLoc = center.clone().add(r * Math.cos(angle), yOffset, r * Math.sin(angle));
            Particle p = particles.get(k % particles.size());
            world.spawnParticle(p, pLoc, 1, 0.0, 0.0, 0.0, 0.02);
        }

        // Store task reference and collect it in map
        BukkitTask task = new BukkitRunnable() {
            int elapsed = 0;
            final int duration = 100; // 5 seconds

            @Override
            public void run() {
                // A player who leaves mid-animation gets the same cleanup as a normal finish.
                if (!player.isOnline()) {
                    cleanup();
                    cancel();
                    return;
                }

                Location currentLoc = player.getLocation();
                int streak = plugin.getStreakManager().getStreak(player);

                // Get highest streak from storage
                PlayerStats stats = plugin.getStorage().getOrCreate(uuid, player.getName());
                // The action bar shows the live streak and the stored highest streak, read through
                // the storage's getOrCreate on every run.
                int highest = stats.getHighestStreak();

                // Update the player's action bar every tick to prevent default HUD or maps from overwriting it!
                String actionBarMsg = plugin.getConfigs().getValues().translate(
                        "&e&l⚔ STREAK: &a&l" + streak + "   &e&l🏆 HIGHEST: &a&l" + highest
                );
                player.sendActionBar(actionBarMsg);

                // LIGHT BEAM for 40 ticks (2 seconds)
                if (elapsed <= 40) {
                    // Fifteen points one block apart, from 1.5 to 15.5 blocks above the feet; with
                    // elapsed up to 40 the beam is drawn on 41 runs.
                    for (double y = 0; y < 15.0; y += 1.0) {
                        Location beamLoc = currentLoc.clone().add(0, 1.5 + y, 0);
                        player.getWorld().spawnParticle(Particle.END_ROD, beamLoc, 1, 0.1, 0.0, 0.1, 0.0);
                    }
                }

                // NEON RINGS (Aura) for 50 ticks (2.5 seconds)
                if (elapsed <= 50) {
                    // Three rings at heights 0.2, 1.0 and 1.8, each with 6 points 60 degrees
                    // apart; each ring is turned a further π/3, all rotate 0.15 radians per run,
                    // and adding elapsed to the particle index shifts the types from run to run.
                    double theta = elapsed * 0.15;
                    double radius = 1.1;
                    int count = 6;

                    double[] heights = {0.2, 1.0, 1.8};
                    for (int r = 0; r < 3; r++) {
                        double h = heights[r];
                        double offset = r * (Math.PI / 3.0);
                        for (int i = 0; i < count; i++) {
                            double angle = theta + offset + (i * 2 * Math.PI / count);
                            double x = radius * Math.cos(angle);
                            double z = radius * Math.sin(angle);
                            Location pLoc = currentLoc.clone().add(x, h, z);
                            Particle p = particles.get((i + r + elapsed) % particles.size());
                            player.getWorld().spawnParticle(p, pLoc, 1, 0.0, 0.0, 0.0, 0.0);
                        }
                    }
                }

                // PARTICLE BURST at 50 ticks (2.5 seconds)
                if (elapsed == 50) {
                    // A single burst on run 50, which is also the last run that draws rings.
                    Location burstCenter = player.getLocation().add(0, 1.0, 0);
                    player.getWorld().spawnParticle(Particle.FLASH, burstCenter, 10, 0.3, 0.3, 0.3, 0.0);
                    for (int k = 0; k < 30; k++) {
                        double angle = Math.random() * 2 * Math.PI;
                        double r = 0.5 + Math.random() * 1.0;
                        Location pLoc = burstCenter.clone().add(r * Math.cos(angle), (Math.random() - 0.5) * 1.5, r * Math.sin(angle));
                        Particle p = particles.get(k % particles.size());
                        player.getWorld().spawnParticle(p, pLoc, 1, 0.0, 0.0, 0.0, 0.05);
                    }
                }

                // The check comes after the drawing, so the run with elapsed 100 still updates the
                // action bar before cleanup; the animation spans 101 runs.
                if (elapsed >= duration) {
                    cleanup();
                    cancel();
                }
                elapsed++;
            }

            // Drops this animation's boss bar and map entries and blanks the action bar; the map
            // entries are removed by player id alone.
            private void cleanup() {
                bossBar.removeAll();
                player.sendActionBar(""); // clears out
                temporaryHUDExpiry.remove(uuid);
                activeUnlockBossBars.remove(uuid);
                activeUnlockTasks.remove(uuid);
            }
        }.runTaskTimer(plugin, 0L, 1L);

        // The task is registered only after runTaskTimer returns, and its cleanup removes the
        // entry again when it ends.
        activeUnlockTasks.put(uuid, task);
    }
}
