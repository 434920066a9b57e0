// Stand-in for a plugin's YAML configuration: top-level keys over defaults, read and written
// with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Concrete here. In Bukkit FileConfiguration is abstract and YamlConfiguration is the YAML form.
 */
public class FileConfiguration {

    public class Options {

        /** With true, save writes the defaults too. */
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final Map<String, Object> values = new LinkedHashMap<>();
    private boolean copyDefaults;

    public Options options() {
        return new Options();
    }

    /**
     * Paths are plain top-level keys. A dotted path such as a.b does not reach into a nested
     * section as it does in Bukkit.
     */
    public Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public void setDefaults(InputStream in) {
        if (in != null) {
            Map<String, Object> read = new Yaml().load(in);
            if (read != null) {
                defaults.putAll(read);
            }
        }
    }

    public void load(File file) {
        if (file.exists()) {
            try (FileReader in = new FileReader(file)) {
                Map<String, Object> read = new Yaml().load(in);
                if (read != null) {
                    values.putAll(read);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public void save(File file) {
        Map<String, Object> written = new LinkedHashMap<>();
        if (copyDefaults) {
            written.putAll(defaults);
        }
        written.putAll(values);
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            new Yaml(options).dump(written, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
