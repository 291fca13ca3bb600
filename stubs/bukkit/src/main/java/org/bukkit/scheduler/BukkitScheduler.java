// Stand-in for Bukkit's scheduler: runs plug-ins' tasks on the stand-in server's thread, counted in ticks.
package org.bukkit.scheduler;

import java.util.*;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    final Map<Runnable, Long> tasks = new LinkedHashMap<>();
    long now;

    /** Runs the task once, delay ticks from now, unless the plug-in is disabled by then. */
    public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        tasks.put(() -> {
            if (plugin.isEnabled()) {
                task.run();
            }
        }, now + Math.max(1, delay));
    }

    /** Runs the task delay ticks from now, then every period ticks, while the plug-in is enabled. */
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        scheduleSyncDelayedTask(plugin, () -> {
            runTaskTimer(plugin, task, period, period);
            task.run();
        }, delay);
    }

    /** One tick: runs each task that is due; one that throws is printed. */
    public void tick() {
        now++;
        for (Map.Entry<Runnable, Long> task : new ArrayList<>(tasks.entrySet())) {
            if (task.getValue() <= now) {
                tasks.remove(task.getKey());
                try {
                    task.getKey().run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
