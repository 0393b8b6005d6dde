// Stand-in for the Paper API (not the real host).
package org.bukkit.boss;

public enum BarColor {
    GREEN, RED
}
