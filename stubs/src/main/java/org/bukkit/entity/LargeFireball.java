// Stand-in for the Paper API (not the real host): a fireball flies one block a tick along its
// direction.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class LargeFireball extends Projectile {
    private float yield = 1.0f;

    public LargeFireball(Location location) {
        super(location, 1.0);
    }

    public void setDirection(Vector direction) {
        setVelocity(direction.clone().normalize());
    }

    public void setYield(float yield) {
        this.yield = yield;
    }
}
