// Stand-in for the Paper API (not the real host): an entity with health and potion effects. At 0
// health it dies: a mob is removed, a player respawns (see Player).
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public class LivingEntity extends Entity implements Damageable, ProjectileSource {
    public static final double MAX_HEALTH = 20.0;

    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private double health = MAX_HEALTH;
    private Entity lastDamager;
    private int lastDamageTick;

    protected LivingEntity(UUID uuid, Location location, double width, double height) {
        super(uuid, location, width, height);
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        this.health = health;
        if (health <= 0) die();
    }

    /** Damage with no one to blame. */
    public void damage(double amount) {
        lastDamager = null;
        setHealth(Math.max(0, health - amount));
    }

    public void damage(double amount, Entity source) {
        lastDamager = source;
        lastDamageTick = Bukkit.getCurrentTick();
        setHealth(Math.max(0, health - amount));
    }

    /** Who dealt the last damage, for five seconds after it, as a kill's credit lasts. */
    protected Entity getLastDamager() {
        return Bukkit.getCurrentTick() - lastDamageTick <= 100 ? lastDamager : null;
    }

    public Location getEyeLocation() {
        return getLocation().add(0, getHeight() * 0.9, 0);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    protected void die() {
        remove();
    }

    /** Back to full health with nothing on it, as after a respawn. */
    protected void restore() {
        health = MAX_HEALTH;
        effects.clear();
        lastDamager = null;
        setFireTicks(0);
        setVelocity(new Vector(0, 0, 0));
    }

    @Override
    public void tick() {
        super.tick();
        effects.replaceAll((type, e) -> new PotionEffect(type, e.getDuration() - 1, e.getAmplifier(), true, false, false));
        effects.values().removeIf(e -> e.getDuration() <= 0);
    }
}
