// Stand-in for the Bukkit server's API: only the members that SpigotDatabase calls, with the YAML
// work handed to SnakeYAML. A dotted path such as "default.server" reaches into nested sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {

    private Map<Object, Object> root = new LinkedHashMap<>();

    public static YamlConfiguration loadConfiguration(File file)
    {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = new FileReader(file))
        {
            Map<Object, Object> loaded = new Yaml().load(reader);
            if (loaded != null) config.root = loaded;
        }
        catch (IOException ex)
        {
            // A missing or unreadable file throws here, unlike Bukkit, whose loadConfiguration
            // logs the error and returns an empty configuration.
            throw new UncheckedIOException(ex);
        }
        return config;
    }

    public Object get(String path)
    {
        Object value = root;
        for (String key : path.split("\\."))
        {
            if (!(value instanceof Map)) return null;
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    public String getString(String path)
    {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value)
    {
        Map<Object, Object> section = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++)
        {
            section = (Map<Object, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        }
        // A null value is stored as a key with null, unlike Bukkit, where setting null removes the
        // key.
        section.put(keys[keys.length - 1], value);
    }

    public void save(File file) throws IOException
    {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new FileWriter(file))
        {
            new Yaml(options).dump(root, writer);
        }
    }

    // The top-level keys, in file order; only getKeys(false) is called.
    public Set<String> getKeys(boolean deep)
    {
        // The deep flag is ignored, unlike Bukkit, where true also lists nested paths.
        Set<String> keys = new LinkedHashSet<>();
        for (Object key : root.keySet()) keys.add(key.toString());
        return keys;
    }
}
