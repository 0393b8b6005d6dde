// Stand-in for the Paper API (not the real host): what can shoot a projectile.
package org.bukkit.projectiles;

public interface ProjectileSource {
}
