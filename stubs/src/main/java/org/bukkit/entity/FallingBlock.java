// Stand-in for the Paper API (not the real host): a falling block; it is gone once it lands. It
// never drops an item or hurts anyone, so those settings change nothing here.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;

public class FallingBlock extends Entity {
    public FallingBlock(Location location, BlockData blockData) {
        super(UUID.randomUUID(), location, 0.98, 0.98);
    }

    public void setDropItem(boolean dropItem) {
    }

    public void setHurtEntities(boolean hurtEntities) {
    }

    @Override
    protected void land() {
        remove();
    }
}
