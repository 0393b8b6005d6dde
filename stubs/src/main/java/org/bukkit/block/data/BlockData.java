// Stand-in for the Paper API (not the real host): a block's state, here only its material.
package org.bukkit.block.data;

import org.bukkit.Material;

public record BlockData(Material material) {
}
