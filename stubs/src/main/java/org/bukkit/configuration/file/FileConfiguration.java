// Stands in for the Bukkit server API (see README.md): only what the plug-ins call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A YAML file read into nested maps, so that a dotted path such as "Accuracy.WarnHits" names a
 * key inside the map "Accuracy". Values keep their YAML types.
 */
public class FileConfiguration {
	private Map<String, Object> root = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final Options options = new Options();

	/**
	 * Reads the file when it exists; a missing or empty file gives an empty configuration.
	 */
	@SuppressWarnings("unchecked")
	public FileConfiguration(File file) {
		try {
			Object loaded = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
			if(loaded instanceof Map) {
				root = (Map<String, Object>) loaded;
			}
		} catch(IOException e) {
			System.err.println("Could not load " + file);
			e.printStackTrace();
		}
	}

	public Options options() {
		return options;
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	/**
	 * @return the value at the path, or its default when the file has none
	 */
	public Object get(String path) {
		Object value = find(path);
		return value != null ? value : defaults.get(path);
	}

	/**
	 * Writes the header as a comment, then the values; with copyDefaults, every default the file
	 * lacks is written too. Makes the folder when it is missing.
	 */
	public void save(File file) throws IOException {
		if(options.copyDefaults) {
			for(Map.Entry<String, Object> entry : defaults.entrySet()) {
				if(find(entry.getKey()) == null) {
					set(entry.getKey(), entry.getValue());
				}
			}
		}
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n\n";
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), header + new Yaml(dumper).dump(root));
	}

	private Object find(String path) {
		Object node = root;
		for(String key : path.split("\\.")) {
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return node;
	}

	@SuppressWarnings("unchecked")
	private void set(String path, Object value) {
		Map<String, Object> node = root;
		String[] keys = path.split("\\.");
		for(int i = 0; i < keys.length - 1; i++) {
			if(!(node.get(keys[i]) instanceof Map)) {
				node.put(keys[i], new LinkedHashMap<String, Object>());
			}
			node = (Map<String, Object>) node.get(keys[i]);
		}
		node.put(keys[keys.length - 1], value);
	}

	public class Options {
		private String header;
		private boolean copyDefaults;

		public Options header(String header) {
			this.header = header;
			return this;
		}

		public Options copyDefaults(boolean copyDefaults) {
			this.copyDefaults = copyDefaults;
			return this;
		}
	}
}
