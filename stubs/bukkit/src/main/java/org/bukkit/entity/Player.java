// Stand-in for Bukkit's Player: a player joined at the stand-in server's console.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    public Player(String name, boolean op) {
        super(name, op);
    }

    @Override
    public void sendMessage(String message) {
        super.sendMessage("[" + getName() + "] " + message);
    }

    public void kickPlayer(String reason) {
        sendMessage("kicked: " + reason);
        Bukkit.getServer().quit(this);
    }
}
