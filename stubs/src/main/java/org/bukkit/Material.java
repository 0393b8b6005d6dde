// Stand-in for the Paper API (not the real host): the materials that the plug-in, its shipped
// powers.yml and the stand-in's flat world name, spelled as Paper 1.21 spells them.
package org.bukkit;

public enum Material {
    AIR, GRASS_BLOCK, STONE, BARRIER, GRAY_STAINED_GLASS_PANE, PLAYER_HEAD, FEATHER, BAMBOO,
    TOTEM_OF_UNDYING, ANVIL, SUGAR, RABBIT_FOOT, BLAZE_POWDER, GOLDEN_APPLE, FIRE_CHARGE, TNT,
    MAGMA_CREAM, ENDER_PEARL, PACKED_ICE, END_ROD, TRIDENT, IRON_PICKAXE, NETHER_STAR, BLAZE_ROD;

    /** "bamboo", "minecraft:bamboo" and "BAMBOO" all match; an unknown name gives null. */
    public static Material matchMaterial(String name) {
        String clean = name.toUpperCase().replace("MINECRAFT:", "").replace(' ', '_');
        try {
            return valueOf(clean);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
