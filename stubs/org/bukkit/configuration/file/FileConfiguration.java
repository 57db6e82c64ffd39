// Stand-in for the game server's API: a YAML file whose defaults are the plug-in's config.yml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final FileConfigurationOptions options = new FileConfigurationOptions();
    private final File file;
    private final Map<String, Object> values;
    private final Map<String, Object> defaults;

    public FileConfiguration(File file, InputStream defaults) {
        this.file = file;
        try {
            values = read(file.exists() ? new FileInputStream(file) : null);
            this.defaults = read(defaults);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<String, Object> read(InputStream in) throws IOException {
        try (in) {
            Map<String, Object> map = in == null ? null : new Yaml().load(in);
            return map == null ? new LinkedHashMap<>() : map;
        }
    }

    public FileConfigurationOptions options() {
        return options;
    }

    public int getInt(String path) {
        Object value = get(values, path);
        if (value == null) value = get(defaults, path);
        // A stored value that is not a number gives 0 here. Bukkit's getInt falls back to the
        // default's number in that case.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    private static Object get(Object section, String path) {
        for (String key : path.split("\\.")) section = section instanceof Map ? ((Map<?, ?>) section).get(key) : null;
        return section;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = values;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = section.get(keys[i]);
            if (!(next instanceof Map)) section.put(keys[i], next = new LinkedHashMap<String, Object>());
            section = (Map<String, Object>) next;
        }
        section.put(keys[keys.length - 1], value);
    }

    /**
     * Bukkit's FileConfiguration has no no-argument save. It takes the target file, which
     * JavaPlugin.saveConfig supplies.
     */
    public void save() {
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer out = new FileWriter(file, StandardCharsets.UTF_8)) {
            new Yaml(dumper).dump(options.copyDefaults ? merge(defaults, values) : values, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // The defaults with the stored values laid over them, so a stored value always wins.
    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> defaults, Map<String, Object> values) {
        Map<String, Object> merged = new LinkedHashMap<>(defaults);
        values.forEach((key, value) -> merged.put(key, value instanceof Map && merged.get(key) instanceof Map
                ? merge((Map<String, Object>) merged.get(key), (Map<String, Object>) value) : value));
        return merged;
    }
}
