// Stand-in for the Paper API (not the real host): a falling block; it is gone once it lands.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;

public class FallingBlock extends Entity {
    private final BlockData blockData;
    private boolean dropItem = true;
    private boolean hurtEntities;

    public FallingBlock(Location location, BlockData blockData) {
        super(UUID.randomUUID(), location, 0.98, 0.98);
        this.blockData = blockData;
    }

    public void setDropItem(boolean dropItem) {
        this.dropItem = dropItem;
    }

    public void setHurtEntities(boolean hurtEntities) {
        this.hurtEntities = hurtEntities;
    }

    @Override
    protected void land() {
        remove();
    }
}
