// Stand-in for Bukkit's JavaPlugin: a plug-in that the stand-in server builds from its plugin.yml.
package org.bukkit.plugin.java;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {
    /** The plugin.yml of the plug-in being built, so that the config works in its fields. */
    public static URL loading;

    final URL description = loading;
    final String name = (String) FileConfiguration.yaml(description, "plugin.yml").get("name");
    final File configFile = new File(new File(Bukkit.getServer().dir, name), "config.yml");
    FileConfiguration config;
    boolean enabled;

    public Server getServer() {
        return Bukkit.getServer();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Public in this stub; Bukkit's JavaPlugin declares setEnabled protected final.
     */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = new FileConfiguration(configFile, description);
    }

    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            configFile.getParentFile().mkdirs();
            try (InputStream in = new URL(description, "config.yml").openStream()) {
                Files.copy(in, configFile.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
