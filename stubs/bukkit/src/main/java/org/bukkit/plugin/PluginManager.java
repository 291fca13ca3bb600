// Stand-in for Bukkit's PluginManager: the stand-in server's plug-ins and their listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.*;
import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    public final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.put(listener, plugin);
    }

    public void callEvent(Event event) {
        // Handlers run in registration order; this stub ignores EventPriority, by which Bukkit
        // orders them.
        for (Listener listener : new ArrayList<>(listeners.keySet())) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /** Its tasks stop too, as they run only while it is enabled. */
    public void disablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(false);
        listeners.values().removeIf(plugin::equals);
    }
}
