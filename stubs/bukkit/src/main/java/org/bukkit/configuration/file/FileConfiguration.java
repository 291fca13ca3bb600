// Stand-in for Bukkit's FileConfiguration: plugins/NAME/config.yml over the jar's one, read by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.*;
import java.net.URL;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    final Map<String, Object> values;
    final Map<String, Object> defaults;

    public FileConfiguration(File file, URL description) {
        values = yaml(description, file.toURI().toString());
        defaults = yaml(description, "config.yml");
    }

    /** The YAML map at spec, taken relative to base, or null where there is none. */
    public static Map<String, Object> yaml(URL base, String spec) {
        try (InputStream in = new URL(base, spec).openStream()) {
            return new Yaml().load(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The value at a dotted path such as Message.Usage. */
    Object get(String path) {
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    static Object find(Object map, String path) {
        for (String key : path.split("\\.")) {
            map = map instanceof Map ? ((Map<?, ?>) map).get(key) : null;
        }
        return map;
    }

    public String getString(String path) {
        return Objects.toString(get(path), null);
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    @SuppressWarnings("unchecked")
    public List<String> getStringList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<String>) value : new ArrayList<>();
    }

    public FileConfiguration options() {
        return this;
    }

    /** Defaults are always read through: nothing to copy. */
    public void copyDefaults(boolean copy) {
    }
}
