// Stand-in for the Paper API (not the real host): a YAML file read through SnakeYAML. A file
// that is absent, empty or broken reads as empty, so every value takes its default.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration(Map<?, ?> values) {
        super(values);
    }

    public static YamlConfiguration loadConfiguration(File file) {
        Map<?, ?> values = Map.of();
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                if (new Yaml().load(reader) instanceof Map<?, ?> map) values = map;
            } catch (IOException | YAMLException e) {
                Logger.getLogger("Bukkit").severe("Cannot load " + file + ": " + e.getMessage());
            }
        }
        return new YamlConfiguration(values);
    }
}
