// Stand-in for Bukkit's PlayerCommandPreprocessEvent: a command line that a player typed.
package org.bukkit.event.player;

public class PlayerCommandPreprocessEvent extends org.bukkit.event.Event {
    public String message;

    public String getMessage() {
        return message;
    }
}
