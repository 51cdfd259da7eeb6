// Stands in for the Bukkit server API (see README.md): only what the plug-ins call.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;

/**
 * An online player with the permissions given at join; what it is sent goes to the console.
 */
public class Player extends Entity implements CommandSender {
	private final Collection<String> permissions;
	private final PrintStream out;

	public Player(String name, Collection<String> permissions, PrintStream out) {
		super(name);
		this.permissions = permissions;
		this.out = out;
	}

	/**
	 * Made from the name, so the same name has the same UUID after a restart.
	 */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(getName().getBytes(StandardCharsets.UTF_8));
	}

	public boolean hasPermission(String name) {
		return permissions.contains(name);
	}

	public void sendMessage(String message) {
		out.println("[" + getName() + "] " + message);
	}
}
