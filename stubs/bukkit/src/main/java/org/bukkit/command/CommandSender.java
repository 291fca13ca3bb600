// Stand-in for Bukkit's CommandSender: prints what it is sent on the stand-in server's console.
package org.bukkit.command;

import org.bukkit.Bukkit;

public class CommandSender {
    final String name;
    final boolean op;

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    /** Answers isOp(), as Bukkit does for a permission that nobody set. */
    public boolean hasPermission(String permission) {
        return op;
    }

    public void sendMessage(String message) {
        Bukkit.getServer().out.println(message);
    }
}
