// Stand-in for the DASecurity plug-in, not the real one: only the staff check that AntiMistake calls.
package daantiop;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    /** True when the name is in the list Whitelist of plugins/DASecurity/config.yml, read anew each call. */
    public boolean Whitelist(Player player) {
        reloadConfig();
        return getConfig().getStringList("Whitelist").contains(player.getName());
    }
}
