// Stand-in for the Bukkit server's API: only the members that SpigotDatabase calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

public abstract class JavaPlugin {

    // Given by StandInServer from plugin.yml before onEnable()
    String name;
    File dataFolder;

    public Logger getLogger()
    {
        return Logger.getLogger(name);
    }

    public File getDataFolder()
    {
        return dataFolder;
    }

    public void onEnable()
    {
    }
}
