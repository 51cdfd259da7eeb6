// Stands in for the plug-in stats service (see README.md): it cannot be reached here, so
// nothing is sent.
package metrics;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	public Metrics(JavaPlugin plugin) throws IOException {
	}

	/**
	 * @return false: no stats are sent
	 */
	public boolean start() {
		return false;
	}
}
