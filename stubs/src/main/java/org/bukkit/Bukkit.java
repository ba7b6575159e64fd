// Stand-in for the Bukkit API (stubs/), written from the Phone plug-in's calls: hands each call on to the one server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit
{
	private static Server server;

	public static Server getServer()
	{
		return server;
	}

	public static void setServer(Server _server)
	{
		server = _server;
	}

	public static Player getPlayerExact(String name)
	{
		return server.getPlayerExact(name);
	}

	public static Player getPlayer(UUID id)
	{
		return server.getPlayer(id);
	}

	public static OfflinePlayer getOfflinePlayer(String name)
	{
		return server.getOfflinePlayer(name);
	}

	public static OfflinePlayer getOfflinePlayer(UUID id)
	{
		return server.getOfflinePlayer(id);
	}

	public static Collection<Player> getOnlinePlayers()
	{
		return server.getOnlinePlayers();
	}
}
