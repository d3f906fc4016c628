// Stand-in for the Bukkit server: reads plugin.yml, creates the main class named there, gives it
// its name and data folder (<plugins folder>/<name>) and enables it. The plugins folder is the
// first argument, or "plugins" under the working directory.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class StandInServer {

    public static void main(String[] args) throws Exception
    {
        Map<String, Object> description;
        try (InputStream in = StandInServer.class.getResourceAsStream("/plugin.yml"))
        {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.name = (String) description.get("name");
        plugin.dataFolder = new File(args.length > 0 ? args[0] : "plugins", plugin.name);
        plugin.onEnable();
    }
}
