// Stand-in for Bukkit's PlayerInteractEntityEvent.
package org.bukkit.event.player;

public class PlayerInteractEntityEvent extends org.bukkit.event.Event {
}
