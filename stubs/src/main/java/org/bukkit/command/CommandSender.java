// Stands in for the Bukkit server API (see README.md): only what the plug-ins call.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
