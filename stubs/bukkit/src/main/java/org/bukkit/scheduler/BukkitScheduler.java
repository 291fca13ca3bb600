// Stand-in for Bukkit's scheduler: runs plug-ins' tasks on the stand-in server's thread, counted in ticks.
package org.bukkit.scheduler;

import java.util.*;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    final Map<Runnable, Long> tasks = new LinkedHashMap<>();
    long now;

    /**
     * Returns no task id, unlike Bukkit's, which returns an int.
     */
    public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        tasks.put(() -> {
            if (plugin.isEnabled()) {
                task.run();
            }
        }, now + Math.max(1, delay));
    }

    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        scheduleSyncDelayedTask(plugin, () -> {
            runTaskTimer(plugin, task, period, period);
            task.run();
        }, delay);
    }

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
