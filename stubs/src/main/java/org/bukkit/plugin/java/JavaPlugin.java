// Stand-in for the base class of a plugin: its commands from plugin.yml, its data folder
// plugins/<name>/ under the working directory, its config.yml and bundled resources.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private String name;
    private File dataFolder;
    private final Map<String, Command> commands = new HashMap<>();
    private FileConfiguration config;

    /** Called by the server with the name and the commands of plugin.yml. */
    public final void init(String pluginName, Map<String, Map<String, Object>> declaredCommands) {
        name = pluginName;
        dataFolder = new File("plugins", pluginName);
        if (declaredCommands != null) {
            declaredCommands.forEach((command, properties) -> commands.put(command,
                    new Command(command, properties == null ? "/" + command : String.valueOf(properties.get("usage")))));
        }
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    /** Null when plugin.yml does not declare the command. */
    public Command getCommand(String command) {
        return commands.get(command);
    }

    /** The data folder's config.yml over the defaults of the bundled config.yml. */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration();
            try (InputStream defaults = resource("config.yml")) {
                config.setDefaults(defaults);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            config.load(new File(dataFolder, "config.yml"));
        }
        return config;
    }

    public void saveConfig() {
        getConfig().save(new File(dataFolder, "config.yml"));
    }

    /** Copies a bundled resource into the data folder, unless it is there and replace is false. */
    public void saveResource(String resourcePath, boolean replace) {
        File target = new File(dataFolder, resourcePath);
        try (InputStream in = resource(resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            }
            if (replace || !target.exists()) {
                target.getParentFile().mkdirs();
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private InputStream resource(String path) {
        return getClass().getClassLoader().getResourceAsStream(path);
    }
}
