// Stand-in for a Minecraft server running Bukkit plug-ins, not the real one: loads plugins/*.jar, ticks 20
// times a second and runs the console lines that README.md lists.
package org.bukkit;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    static final List<String> WORDS = Arrays.asList("move", "break", "place", "interact", "pickup", "drop", "chat", "entity", "damage");
    static final Class<?>[] EVENTS = {PlayerMoveEvent.class, BlockBreakEvent.class, BlockPlaceEvent.class, PlayerInteractEvent.class,
        PlayerPickupItemEvent.class, PlayerDropItemEvent.class, AsyncPlayerChatEvent.class, PlayerInteractEntityEvent.class, EntityDamageEvent.class};

    public final File dir;
    public final PrintStream out;
    final ClassLoader loader;
    final List<URL> descriptions;
    final Map<String, Player> players = new LinkedHashMap<>();
    final Map<String, JavaPlugin> commands = new HashMap<>();
    final PluginManager pluginManager = new PluginManager();
    final BukkitScheduler scheduler = new BukkitScheduler();

    public Server(File dir, ClassLoader loader, List<URL> descriptions, PrintStream out) {
        this.dir = dir;
        this.loader = loader;
        this.descriptions = descriptions;
        this.out = out;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        File dir = new File("plugins");
        dir.mkdirs();
        List<URL> jars = new ArrayList<>();
        for (File jar : dir.listFiles((folder, name) -> name.endsWith(".jar"))) {
            jars.add(jar.toURI().toURL());
        }
        URLClassLoader loader = new URLClassLoader(jars.toArray(new URL[0]), Server.class.getClassLoader());
        Server server = new Server(dir, loader, Collections.list(loader.findResources("plugin.yml")), System.out);
        server.load();
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        thread.scheduleAtFixedRate(server.scheduler::tick, 50, 50, TimeUnit.MILLISECONDS);
        new BufferedReader(new InputStreamReader(System.in)).lines().forEach(line -> thread.execute(() -> server.line(line)));
        thread.submit(server::stop).get();
        thread.shutdownNow();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return new ConsoleCommandSender();
    }

    /** Builds each plug-in, one that another's softdepend names before that one, then enables them. */
    public void load() throws ReflectiveOperationException {
        Map<String, URL> found = new LinkedHashMap<>();
        for (URL description : descriptions) {
            found.put((String) FileConfiguration.yaml(description, "plugin.yml").get("name"), description);
        }
        for (String name : new ArrayList<>(found.keySet())) {
            build(name, found);
        }
        for (JavaPlugin plugin : pluginManager.plugins.values()) {
            // Plug-ins go straight to enabling: this stub never calls an onLoad, unlike Bukkit,
            // which calls each plug-in's onLoad before any is enabled.
            plugin.setEnabled(true);
        }
    }

    void build(String name, Map<String, URL> found) throws ReflectiveOperationException {
        URL description = found.remove(name);
        if (description != null) {
            Map<String, Object> yml = FileConfiguration.yaml(description, "plugin.yml");
            for (Object before : (List<?>) yml.getOrDefault("softdepend", Collections.emptyList())) {
                build((String) before, found);
            }
            JavaPlugin.loading = description;
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).newInstance();
            pluginManager.plugins.put(name, plugin);
            for (Object command : ((Map<?, ?>) yml.getOrDefault("commands", Collections.emptyMap())).keySet()) {
                commands.put((String) command, plugin);
            }
        }
    }

    public void stop() {
        for (JavaPlugin plugin : pluginManager.plugins.values()) {
            pluginManager.disablePlugin(plugin);
        }
        pluginManager.plugins.clear();
        commands.clear();
    }

    public void line(String line) {
        String[] words = line.split(" ", 3);
        Player player = words.length > 1 ? players.get(words[0]) : null;
        try {
            if (words[0].equals("join")) {
                player = new Player(words[1], words.length > 2 && words[2].equals("op"));
                players.put(words[1], player);
                call(new PlayerJoinEvent(), player);
            } else if (words[0].equals("quit") && players.containsKey(words[1])) {
                quit(players.get(words[1]));
            } else if (line.equals("reload")) {
                stop();
                load();
            } else if (player != null && words[1].startsWith("/")) {
                PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent();
                event.message = line.substring(words[0].length() + 1);
                if (call(event, player)) {
                    out.println(words[0] + " " + words[1] + ": cancelled");
                } else {
                    dispatchCommand(player, event.message.substring(1));
                }
            } else if (player != null && WORDS.contains(words[1])) {
                boolean cancelled = call((Event) EVENTS[WORDS.indexOf(words[1])].newInstance(), player);
                out.println(words[0] + " " + words[1] + ": " + (cancelled ? "cancelled" : "allowed"));
            } else {
                dispatchCommand(getConsoleSender(), line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean call(Event event, Player player) {
        event.player = player;
        pluginManager.callEvent(event);
        return event.isCancelled();
    }

    public void quit(Player player) {
        call(new PlayerQuitEvent(), player);
        players.remove(player.getName());
    }

    public void dispatchCommand(CommandSender sender, String line) {
        String[] args = line.split(" ");
        JavaPlugin plugin = commands.get(args[0]);
        if (plugin != null && plugin.isEnabled()) {
            // The result of onCommand is dropped and no command permission from plugin.yml is
            // checked, unlike Bukkit, where false makes the server send the command's usage and
            // the permission is checked first.
            plugin.onCommand(sender, new Command(args[0]), args[0], Arrays.copyOfRange(args, 1, args.length));
        } else if (args[0].equals("kick") && args.length > 1 && players.containsKey(args[1])) {
            players.get(args[1]).kickPlayer(String.join(" ", Arrays.copyOfRange(args, 2, args.length)));
        } else {
            sender.sendMessage("Unknown command: " + args[0]);
        }
    }
}
