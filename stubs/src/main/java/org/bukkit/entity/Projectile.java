// Stands in for the Bukkit server API (see README.md): only what the plug-ins call.
package org.bukkit.entity;

public class Projectile extends Entity {
	private final Entity shooter;

	public Projectile(Entity shooter) {
		super("Arrow");
		this.shooter = shooter;
	}

	public Entity getShooter() {
		return shooter;
	}
}
