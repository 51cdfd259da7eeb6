// Stands in for the Bukkit server API (see README.md): only what the plug-ins call.
package org.bukkit.entity;

/**
 * Any entity of the world; one that is no player is a mob of the given name.
 */
public class Entity {
	private final String name;

	public Entity(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
