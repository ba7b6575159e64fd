// Stand-in for the Bukkit API (stubs/): a plug-in that the server enables and disables.
package org.bukkit.plugin;

/**
 * Bukkit's Plugin declares many more methods than these two.
 */
public interface Plugin
{
	void onEnable();

	void onDisable();
}
