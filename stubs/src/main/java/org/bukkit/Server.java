// Stands in for the Bukkit server (see README.md): a console server that loads the plug-in whose
// plugin.yml is on the classpath, in the current folder, and types each line of standard input
// into it as an event or a command.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File folder;
	private final PrintStream out;
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final PluginManager pluginManager = new PluginManager();

	/**
	 * @param folder the server's folder, which holds plugins/
	 * @param out where the console and what players are sent is printed
	 */
	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		new Server(new File("."), System.out).run(new BufferedReader(new InputStreamReader(System.in)));
	}

	/**
	 * Creates the plug-in's main class and enables it, types each line into it, and disables it
	 * on "stop" or at the end of the input.
	 */
	public void run(BufferedReader in) throws Exception {
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		Bukkit.server = this;
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
		String line;
		while((line = in.readLine()) != null && !line.trim().equals("stop")) {
			if(!line.isBlank()) {
				try {
					type(plugin, line.trim().split("\\s+"));
				} catch(RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		plugin.onDisable();
	}

	private void type(JavaPlugin plugin, String[] words) {
		String what = words.length > 1 ? words[1] : "";
		Player player = getPlayer(words[0]);
		Entity target = words.length < 3 ? null : getPlayer(words[2]) != null ? getPlayer(words[2]) : new Entity(words[2]);
		if(words[0].equals("join") && words.length > 1) {
			players.put(what.toLowerCase(), new Player(what, Arrays.asList(words).subList(2, words.length), out));
		} else if(words[0].equals("quit")) {
			players.remove(what.toLowerCase());
		} else if(what.startsWith("/") && (player != null || words[0].equals("console"))) {
			Command command = plugin.getCommand(what.substring(1));
			CommandSender sender = player != null ? player : message -> out.println("[console] " + message);
			if(command == null) {
				out.println("Unknown command: " + what);
			} else {
				command.execute(sender, what.substring(1), Arrays.copyOfRange(words, 2, words.length));
			}
		} else if(player != null && what.equals("click") && words.length > 2) {
			Action action = words[2].equals("air") ? Action.LEFT_CLICK_AIR : words[2].equals("block") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR;
			pluginManager.callEvent(new PlayerInteractEvent(player, action));
		} else if(player != null && what.equals("attack") && target != null) {
			pluginManager.callEvent(new EntityDamageByEntityEvent(player, target, DamageCause.ENTITY_ATTACK));
		} else if(player != null && what.equals("shoot")) {
			pluginManager.callEvent(new ProjectileLaunchEvent(new Projectile(player)));
		} else if(player != null && what.equals("arrowhit") && target != null) {
			pluginManager.callEvent(new EntityDamageByEntityEvent(new Projectile(player), target, DamageCause.PROJECTILE));
		} else {
			out.println("Unknown input: " + String.join(" ", words));
		}
	}

	public File getFolder() {
		return folder;
	}

	/**
	 * @return the online player of that name, in any case, or null
	 */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
