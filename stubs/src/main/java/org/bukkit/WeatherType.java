// Stand-in for the Paper API (not the real host).
package org.bukkit;

public enum WeatherType {
    DOWNFALL
}
