// Stands in for the Bukkit server API (see README.md): only what the plug-ins call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

/**
 * A plug-in as the server loads it: its plugin.yml, its data folder plugins/<name> under the
 * server's folder, its config.yml there and its declared commands. All are set before the
 * subclass's field initialisers run.
 */
public abstract class JavaPlugin {
	private final Server server = Bukkit.getServer();
	private final Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
	private final File dataFolder = new File(server.getFolder(), "plugins/" + description.get("name"));
	private final File configFile = new File(dataFolder, "config.yml");
	private final Map<String, Command> commands = new HashMap<>();
	private FileConfiguration config;

	public JavaPlugin() {
		for(Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
			commands.put(((String) name).toLowerCase(), new Command());
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/**
	 * @return the declared command of that name, in any case, or null
	 */
	public Command getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public FileConfiguration getConfig() {
		if(config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = new FileConfiguration(configFile);
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch(IOException e) {
			System.err.println("Could not save " + configFile);
			e.printStackTrace();
		}
	}
}
