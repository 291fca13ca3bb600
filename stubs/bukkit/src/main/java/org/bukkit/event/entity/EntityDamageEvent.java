// Stand-in for Bukkit's EntityDamageEvent.
package org.bukkit.event.entity;

public class EntityDamageEvent extends org.bukkit.event.Event {
}
