// Stand-in for the Paper API (not the real host): the particles that the plug-in names, spelled
// as Paper 1.21 spells them, so that its lookups of older names fall back as on a real server.
// Particles are counted, not drawn.
package org.bukkit;

public enum Particle {
    ASH, BLOCK, CLOUD, DRAGON_BREATH, DUST, ELECTRIC_SPARK, ENCHANT, END_ROD, EXPLOSION,
    EXPLOSION_EMITTER, FIREWORK, FLAME, FLASH, GLOW, GUST, HAPPY_VILLAGER, LARGE_SMOKE, LAVA, PORTAL,
    SMOKE, SNOWFLAKE, SONIC_BOOM, SOUL, SOUL_FIRE_FLAME, SQUID_INK, TOTEM_OF_UNDYING,
    TRIAL_SPAWNER_DETECTION, WAX_ON;

    /** The data that DUST takes: its colour and size. */
    public record DustOptions(Color color, float size) {
    }
}
