// Stands in for the Bukkit server API (see README.md): only what the plug-ins call.
package org.bukkit.command;

/**
 * A command that plugin.yml declares; the server runs it through the executor the plug-in set.
 */
public class Command {
	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		return executor.onCommand(sender, this, label, args);
	}
}
