// Stand-in for the Paper API (not the real host): what can take damage; LivingEntity holds the
// members.
package org.bukkit.entity;

public interface Damageable {
}
