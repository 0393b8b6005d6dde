// Stand-in for the Paper API (not the real host).
package org.bukkit.potion;

public enum PotionEffectType {
    SPEED, SLOWNESS, HASTE, STRENGTH, JUMP_BOOST, REGENERATION, RESISTANCE, NIGHT_VISION
}
