// Stand-in for the Bukkit API (stubs/): the base of a plug-in's main class.
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin
{
	public Server getServer()
	{
		return Bukkit.getServer();
	}

	/** The command that this plug-in's plugin.yml declares, or null. */
	public Command getCommand(String name)
	{
		// Unlike Bukkit, this does not check that the command belongs to this plug-in.
		return getServer().getPluginCommand(name);
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}
}
