// Stand-in for the Paper API (not the real host): the server reads the flag back after the
// handlers ran and leaves undone what was cancelled.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
