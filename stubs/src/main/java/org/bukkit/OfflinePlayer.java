// Stand-in for the Bukkit API (stubs/): a player known by id, online or not; the name is null for one never seen.
package org.bukkit;

import java.util.UUID;

public class OfflinePlayer
{
	private final UUID id;
	private final String name;

	public OfflinePlayer(UUID id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public UUID getUniqueId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
}
