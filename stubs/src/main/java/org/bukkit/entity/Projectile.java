// Stand-in for the Paper API (not the real host): a projectile flies along its velocity without
// gravity; where it reaches the ground the server fires ProjectileHitEvent and removes it.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.projectiles.ProjectileSource;

public class Projectile extends Entity {
    private ProjectileSource shooter;

    protected Projectile(Location location, double size) {
        super(UUID.randomUUID(), location, size, size);
    }

    public ProjectileSource getShooter() {
        return shooter;
    }

    public void setShooter(ProjectileSource shooter) {
        this.shooter = shooter;
    }

    @Override
    public void tick() {
        location.add(velocity);
        if (location.getY() <= World.GROUND_Y) {
            location.setY(World.GROUND_Y);
            Bukkit.getServer().getPluginManager().callEvent(new ProjectileHitEvent(this));
            remove();
        }
    }
}
