// Stand-in for the Paper API (not the real host): one flat world whose ground lies under y = 64,
// holding the players and the entities that the plug-in spawns. Particles, sounds and lightning
// are counted by the server, not drawn.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LargeFireball;

public class World {
    /** Where the feet of an entity standing on the ground are. */
    public static final int GROUND_Y = 64;

    private final Server server;
    private final List<Entity> entities = new ArrayList<>();
    private boolean storm;

    public World(Server server) {
        this.server = server;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z, y < GROUND_Y ? Material.GRASS_BLOCK : Material.AIR);
    }

    public Block getHighestBlockAt(Location location) {
        return getBlockAt((int) Math.floor(location.getX()), GROUND_Y - 1, (int) Math.floor(location.getZ()));
    }

    public int getHighestBlockYAt(Location location) {
        return GROUND_Y - 1;
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ, double extra) {
        server.count(server.particles, particle.name(), count);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data) {
        server.count(server.particles, particle.name(), count);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.count(server.sounds, sound.name(), 1);
    }

    public void strikeLightningEffect(Location location) {
        server.count(server.particles, "LIGHTNING", 1);
    }

    /** Entities whose box (0.6 wide, 1.8 high for a player) meets the box around the centre. */
    public List<Entity> getNearbyEntities(Location center, double x, double y, double z) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) {
            if (e.meets(center.getX() - x, center.getY() - y, center.getZ() - z,
                    center.getX() + x, center.getY() + y, center.getZ() + z)) {
                found.add(e);
            }
        }
        return found;
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        if (type != LargeFireball.class) {
            throw new IllegalArgumentException("The stand-in spawns no " + type.getSimpleName());
        }
        return type.cast(addEntity(new LargeFireball(location)));
    }

    public FallingBlock spawnFallingBlock(Location location, BlockData data) {
        return (FallingBlock) addEntity(new FallingBlock(location, data));
    }

    public void setStorm(boolean storm) {
        if (storm != this.storm) server.show("[server]", storm ? "a storm begins" : "the storm ends");
        this.storm = storm;
    }

    public void setThundering(boolean thundering) {
    }

    public void setThunderDuration(int ticks) {
    }

    public Entity addEntity(Entity entity) {
        entities.add(entity);
        return entity;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** One server tick for every entity: movement, landing, burning and effects running out. */
    public void tick() {
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isValid()) e.tick();
        }
    }
}
