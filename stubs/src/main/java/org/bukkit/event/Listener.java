// Stands in for the Bukkit server API (see README.md): only what the plug-ins call.
package org.bukkit.event;

public interface Listener {
}
