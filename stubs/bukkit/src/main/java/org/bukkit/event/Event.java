// Stand-in for Bukkit's events: the player that the event is about, and whether a handler cancelled it.
package org.bukkit.event;

import org.bukkit.entity.Player;

public class Event {
    public Player player;
    boolean cancelled;

    public Player getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
