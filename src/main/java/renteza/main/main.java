/*
 * Keeps staff players locked until they verify with a password. When the DASecurity plugin's
 * Whitelist check accepts a player, on join or when this plugin is enabled, the name goes into
 * `whitelist` and the Player into `cooldownPlayers`, and a delayed console command is queued for
 * them. Typing /am with the configured password, or quitting, removes both entries. While a name
 * is listed, every event handler below cancels that player's movement, block and item actions,
 * chat, interactions, damage and most commands, and a repeating task keeps reminding them. The
 * cooldowns and prefix are read from the config once, when the plugin object is built.
 */
package renteza.main;

import daantiop.Main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener {
    /**
     * Looked up when the object is built. onEnable checks for the same plugin name before it
     * registers any handler that calls das.
     */
    public Main das = (Main) Bukkit.getServer().getPluginManager().getPlugin("DASecurity");

    @EventHandler
    public void captcha(PlayerJoinEvent e){
        final Player p = e.getPlayer();
        if(das.Whitelist(p)){
            // The guard keeps a name from being added twice if it is already listed.
            if(!whitelist.contains(p.getName())){
                whitelist.add(p.getName());
                cooldownPlayers.add(p);
            }
            if(cooldownPlayers.contains(p)){
                // The delay is runEventCooldown seconds at 20 ticks each, e.g. a RunEvent of 30 gives 600 ticks.
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
                    public void run() {
                        // Checked when the task runs, so a player who verified or quit before the
                        // delay ended gets no command.
                        if(whitelist.contains(p.getName())){
                            // Cooldown.Event is a command template run as the console. For
                            // example, "kick %p" for player Steve becomes "kick Steve" after &
                            // colour codes are translated.
                            getServer().dispatchCommand(getServer().getConsoleSender(), ChatColor.translateAlternateColorCodes('&', getConfig().getString("Cooldown.Event").replace("%p", p.getName())));
                        }
                    }
                }, runEventCooldown*20L);
            }

        }
    }
    /**
     * All setup happens only when DASecurity is present. Without it the plugin disables itself and
     * no listener or timer is started.
     */
    public void onEnable(){
        PluginManager pm = this.getServer().getPluginManager();
        ConsoleCommandSender smc = this.getServer().getConsoleSender();
        if (Bukkit.getPluginManager().getPlugin("DASecurity") != null) { // DASecurity is a required dependency
            smc.sendMessage(c(prefix) + "§eLoad DASecurity"); // send the console a message

            smc.sendMessage("");
            smc.sendMessage(c(prefix) + "§eLoad Whitelist Staff...");
            smc.sendMessage(c(prefix) + "§eSuccess load whitelist staff");

            smc.sendMessage("");
            smc.sendMessage("§e§l§m----------§e§l AntiMistake §e§l§m----------");
            smc.sendMessage("§a"); // send console message
            smc.sendMessage("§b Plugin enabled, by Example Author"); // send console message
            smc.sendMessage("§a"); // send console message
            // Copies missing defaults and writes config.yml from the jar if the file is absent.
            // The fields above have already read the config before this point.
            getConfig().options().copyDefaults(true);
            saveDefaultConfig();
            // Repeats the join logic for players already online when the plugin is enabled, for
            // example after a server reload.
            for(Player p: Bukkit.getOnlinePlayers()){
                if(das.Whitelist(p)){
                    if(!whitelist.contains(p.getName())){
                        whitelist.add(p.getName());
                        cooldownPlayers.add(p);
                    }
                    if(cooldownPlayers.contains(p)){
                        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
                            public void run() {
                                if(whitelist.contains(p.getName())){
                                    getServer().dispatchCommand(getServer().getConsoleSender(), ChatColor.translateAlternateColorCodes('&', getConfig().getString("Cooldown.Event").replace("%p", p.getName())));
                                }
                            }
                        }, runEventCooldown*20L);
                    }
                }
            }
            // Handlers are registered only in this branch, so every listener below assumes das is
            // not null.
            pm.registerEvents(this, this);
            // Starts with no delay and repeats every messageCooldown seconds, e.g. a Cooldown.Message of 10
            // reminds every 200 ticks, but only players still locked.
            Bukkit.getServer().getScheduler().runTaskTimer(this, new Runnable() {
                @Override
                public void run() {
                    for(Player p: Bukkit.getOnlinePlayers()){
                        if(whitelist.contains(p.getName())){
                            // The prefix, a space and Message.Usage are joined before the colour
                            // codes are translated.
                            p.sendMessage(c(prefix + " " + getConfig().getString("Message.Usage")));
                        }
                    }
                }
            }, 0L, messageCooldown*20L);
        } else {
            smc.sendMessage("§e§l§m-------§e§l AntiMistake §e§l§m-------"); // send console message
            smc.sendMessage("§a"); // send console message
            smc.sendMessage("§cCouldn't find DASecurity, plugin will be disable"); // send console message
            smc.sendMessage("§a"); // send console message
            //Disables our plugin from execution
            pm.disablePlugin(this);
        }
    }

    @EventHandler
    public void onquit(PlayerQuitEvent e){
        if(whitelist.contains(e.getPlayer().getName())){
            whitelist.remove(e.getPlayer().getName());
            cooldownPlayers.remove(e.getPlayer());
        }
    }

    /**
     * Both values are in seconds and are multiplied by 20 to get ticks when the tasks are
     * scheduled.
     */
    public int messageCooldown = getConfig().getInt("Cooldown.Message");
    public int runEventCooldown = getConfig().getInt("Cooldown.RunEvent");
    public void onDisable(){}

    /**
     * Turns & codes into section-sign colour codes, e.g. "&eHi" becomes yellow "Hi".
     */
    public String c(String msg){
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    /**
     * Used by the verify and reminder messages. Reload and permission messages read Prefix fresh
     * instead.
     */
    String prefix = getConfig().getString("Prefix");

    /**
     * Handles only "am". The sender must have am.admin and also be op. "reload" re-reads the
     * config. Any other first argument from a locked sender is treated as a password attempt, and
     * unlocked senders get the help text. Every path returns true, so Bukkit never prints the
     * command's usage line.
     */
    public boolean onCommand(CommandSender p, Command c, String label, String[] args) {
        if(c.getName().equalsIgnoreCase("am")){
            if(p.hasPermission("am.admin") && p.isOp()){
                if(args.length >= 1){
                    if(args[0].equalsIgnoreCase("reload")){
                        // Re-reads the file, but messageCooldown, runEventCooldown and prefix keep the values they had when
                        // the plugin was built.
                        reloadConfig();
                        p.sendMessage(c(getConfig().getString("Prefix") + " "+ getConfig().getString("Message.Reload")));
                        return true;
                    } else {
                        if(whitelist.contains(p.getName())){
                            // The comparison ignores case, so "Secret" matches a configured
                            // "secret".
                            if(args[0].equalsIgnoreCase(getConfig().getString("Password"))){
                                // Removing the name is what unlocks every listener below and stops
                                // the delayed command and the reminders.
                                whitelist.remove(p.getName());
                                cooldownPlayers.remove(p);
                                p.sendMessage(c(prefix + " " + getConfig().getString("Message.Success")));
                                return true;
                            } else {
                                // AM.Kick.WrongPass chooses between kicking the sender and only
                                // telling them the password was wrong.
                                if(getConfig().getBoolean("AM.Kick.WrongPass")){
                                    ((Player) p).kickPlayer(c(getConfig().getString("Message.Wrong")));
                                    return true;
                                } else {
                                    p.sendMessage(c(prefix + " " + getConfig().getString("Message.Wrong")));
                                    return true;
                                }
                            }
                        } else {
                            // Shown when a sender who is not locked passes an argument other than
                            // reload.
                            p.sendMessage(c("&7&l&m++++++++&e AntiMistake &7&l&m++++++++"));
                            p.sendMessage("");
                            p.sendMessage(c("&f/am: &7Help"));
                            p.sendMessage(c("&f/am reload: &7Reload config"));
                            p.sendMessage(c("&f/am <password>: &7Xác minh"));
                            p.sendMessage("");
                            return true;
                        }
                    }
                } else {
                    // Shown when /am is run with no arguments, whether the sender is locked or
                    // not.
                    p.sendMessage(c("&7&l&m++++++++&e AntiMistake &7&l&m++++++++"));
                    p.sendMessage("");
                    p.sendMessage(c("&f/am: &7Help"));
                    p.sendMessage(c("&f/am reload: &7Reload config"));
                    p.sendMessage(c("&f/am <password>: &7Xác minh"));
                    p.sendMessage("");
                }
            } else {
                // Sent when the sender lacks am.admin or is not op, with Prefix read fresh from
                // the config.
                p.sendMessage(c(getConfig().getString("Prefix") + " " + getConfig().getString("Message.NoPerm")));
            }
        }
        return true;
    }

    /**
     * Names of locked players. The synchronized wrapper matters because onPlayerChat reads this
     * list from the asynchronous chat thread.
     */
    List<String> whitelist = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Player objects waiting for the delayed Cooldown.Event command. It is kept in step with
     * whitelist by every add and remove above.
     */
    ArrayList<Player> cooldownPlayers = new ArrayList<Player>();
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e){
        final Player p = e.getPlayer();
        if(whitelist.contains(p.getName())){
            e.setCancelled(true);
            if(getConfig().getBoolean("AM.SpamMsg")){
                p.sendMessage(c(getConfig().getString("Prefix") + " " + getConfig().getString("Message.IsStaff")));
            }
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e){
        final Player p = e.getPlayer();
        if(whitelist.contains(p.getName())){
            e.setCancelled(true);
            if(getConfig().getBoolean("AM.SpamMsg")){
                p.sendMessage(c(getConfig().getString("Prefix") + " " + getConfig().getString("Message.IsStaff")));
            }
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent e){
        final Player p = e.getPlayer();
        if(whitelist.contains(p.getName())){
            e.setCancelled(true);
            if(getConfig().getBoolean("AM.SpamMsg")){
                p.sendMessage(c(getConfig().getString("Prefix") + " " + getConfig().getString("Message.IsStaff")));
            }
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e){
        final Player p = e.getPlayer();
        if(whitelist.contains(p.getName())){
            e.setCancelled(true);
            if(getConfig().getBoolean("AM.SpamMsg")){
                p.sendMessage(c(getConfig().getString("Prefix") + " " + getConfig().getString("Message.IsStaff")));
            }
        }
    }

    @EventHandler
    public void onPlayerPickupItem(PlayerPickupItemEvent e){
        final Player p = e.getPlayer();
        if(whitelist.contains(p.getName())){
            e.setCancelled(true);
            if(getConfig().getBoolean("AM.SpamMsg")){
                p.sendMessage(c(getConfig().getString("Prefix") + " " + getConfig().getString("Message.IsStaff")));
            }
        }
    }

    @EventHandler
    public void onPlayerDropItem(PlayerDropItemEvent e){
        final Player p = e.getPlayer();
        if(whitelist.contains(p.getName())){
            e.setCancelled(true);
            if(getConfig().getBoolean("AM.SpamMsg")){
                p.sendMessage(c(getConfig().getString("Prefix") + " " + getConfig().getString("Message.IsStaff")));
            }
        }
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent e){
        if(whitelist.contains(e.getPlayer().getName())){
            e.setCancelled(true);
            if(getConfig().getBoolean("AM.SpamMsg")){
                e.getPlayer().sendMessage(c(getConfig().getString("Prefix") + " " + getConfig().getString("Message.IsStaff")));
            }
        }
    }

    @EventHandler
    public void onPlayerInteractEntity(PlayerInteractEntityEvent e){
        if(whitelist.contains(e.getPlayer().getName())){
            e.setCancelled(true);
            if(getConfig().getBoolean("AM.SpamMsg")){
                e.getPlayer().sendMessage(c(getConfig().getString("Prefix") + " " + getConfig().getString("Message.IsStaff")));
            }
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent e){
        for(Player p: Bukkit.getOnlinePlayers()){
            // Cancels the damage only when the entity hurt is a locked online player.
            if(whitelist.contains(p.getName()) && p == e.getEntity()) e.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent e){
        if(whitelist.contains(e.getPlayer().getName())){
            // unverified staff may only use the verify and login/register commands
            String label = e.getMessage().split(" ", 2)[0].toLowerCase();
            if(label.equals("/am") || label.equals("/l") || label.equals("/login") || label.equals("/reg") || label.equals("/register")){
                // Explicitly uncancels the event, which also clears a cancel set earlier by
                // another listener.
                e.setCancelled(false);
            } else {
                e.setCancelled(true);
                if(getConfig().getBoolean("AM.SpamMsg")){
                    e.getPlayer().sendMessage(c(getConfig().getString("Prefix") + " " + getConfig().getString("Message.IsStaff")));
                }
            }
        }
    }

}
