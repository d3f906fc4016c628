/*
 * On enable, makes sure the plugin data folder and profiles.yml exist, and writes a default
 * profile if no server entry is set under "default". It then builds a Database for each top-level
 * key and tests it with a short connect and disconnect. Only profiles that pass are registered
 * through saveProfile, so Database.get later finds them by key. Failures are logged and startup
 * carries on.
 */
package com.fenrovex.spigotdatabase;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class SpigotDatabase extends JavaPlugin {

    @Override
    public void onEnable()
    {
        getLogger().log(Level.INFO, "Enabling SpigotDatabase");

        //Search database profiles
        File folder = getDataFolder();
        File databaseProfiles = new File(folder.getPath() + "/profiles.yml");
        //Check if dir and file exists
        try
        {
            // mkdirs runs first because createNewFile throws if the parent folder is missing.
            if (!folder.exists())
            {
                folder.mkdirs();
                databaseProfiles.createNewFile();
            }
            else if (!databaseProfiles.exists()) databaseProfiles.createNewFile();
        } 
        catch (IOException ex) 
        {
            Logger.getLogger(SpigotDatabase.class.getName()).log(Level.SEVERE, null, ex);
        }

        //Load profiles (if doesnt exists, create a default)
        YamlConfiguration dbp = YamlConfiguration.loadConfiguration(databaseProfiles);
        // Only the "default" key is checked, so a file holding other profiles still gets a default
        // added beside them.
        if (dbp.getString("default.server") == null)
        {
            try 
            {
                dbp.set("default.server", "127.0.0.1");
                dbp.set("default.database", "spigotmc_database_storage");
                dbp.set("default.user", "root");
                dbp.set("default.password", "1234");
                // The values are already set in dbp, so the loop below sees the default profile
                // even if saving fails.
                dbp.save(databaseProfiles);
            } 
            catch (IOException ex) 
            {
                Logger.getLogger(SpigotDatabase.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        //Check all the databases and create references
        for (String databaseID : dbp.getKeys(false))
        {
            getLogger().log(Level.INFO, "Enabling database {0}", databaseID);

            // getString returns null for any field missing from the section.
            Database database = new Database(databaseID, dbp.getString(databaseID + ".server"), dbp.getString(databaseID + ".database"), dbp.getString(databaseID + ".user"), dbp.getString(databaseID + ".password"));
            // A profile that fails its test is not registered, so Database.get returns null for
            // that id.
            if (database.test()) database.saveProfile();
            else
            {
                getLogger().log(Level.INFO, "Can't connect with the database! Check the error.");
            }
        }

        getLogger().log(Level.INFO, "Plugin enabled successfully!");
    }
}
