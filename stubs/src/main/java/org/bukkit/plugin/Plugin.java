// Stand-in for the Paper API (not the real host).
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
