// Stand-in for the Bukkit API (stubs/): a player head's meta, which names whose head it is.
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta
{
	private String owner;

	public boolean setOwner(String _owner)
	{
		owner = _owner;
		return true;
	}
}
