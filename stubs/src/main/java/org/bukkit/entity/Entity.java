// Stand-in for the Paper API (not the real host): an entity in the stand-in's world. Velocity
// moves it each tick under gravity until it stands on the ground again.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

public class Entity {
    private final UUID uuid;
    private final double halfWidth;
    private final double height;
    private final PersistentDataContainer data = new PersistentDataContainer();
    protected Location location;
    protected Vector velocity = new Vector(0, 0, 0);
    private int fireTicks;
    private boolean valid = true;

    protected Entity(UUID uuid, Location location, double width, double height) {
        this.uuid = uuid;
        this.location = location.clone();
        this.halfWidth = width / 2;
        this.height = height;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** Moves it at once, without a move event: the server's own doing. */
    public void teleport(Location to) {
        location = to.clone();
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    public int getFireTicks() {
        return fireTicks;
    }

    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }

    public boolean isValid() {
        return valid;
    }

    public void remove() {
        valid = false;
        getWorld().removeEntity(this);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    public double getHeight() {
        return height;
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> found = getWorld().getNearbyEntities(
                location.clone().add(0, height / 2, 0), halfWidth + x, height / 2 + y, halfWidth + z);
        found.remove(this);
        return found;
    }

    /** Whether this entity's box meets the given box. */
    public boolean meets(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return location.getX() + halfWidth >= minX && location.getX() - halfWidth <= maxX
                && location.getY() + height >= minY && location.getY() <= maxY
                && location.getZ() + halfWidth >= minZ && location.getZ() - halfWidth <= maxZ;
    }

    /** One server tick: burning goes down, and velocity moves it under gravity and drag. */
    public void tick() {
        if (fireTicks > 0) fireTicks--;
        if (velocity.length() == 0 && location.getY() <= World.GROUND_Y) return;
        location.add(velocity);
        velocity.setY(velocity.getY() - 0.08).multiply(0.91);
        if (location.getY() <= World.GROUND_Y) {
            location.setY(World.GROUND_Y);
            velocity = new Vector(0, 0, 0);
            land();
        }
    }

    /** Called when a fall or a push ends on the ground. */
    protected void land() {
    }
}
