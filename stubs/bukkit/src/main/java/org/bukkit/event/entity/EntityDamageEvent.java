// Stand-in for Bukkit's EntityDamageEvent: the stand-in server's entities are its players.
package org.bukkit.event.entity;

public class EntityDamageEvent extends org.bukkit.event.Event {
    public Object getEntity() {
        return player;
    }
}
