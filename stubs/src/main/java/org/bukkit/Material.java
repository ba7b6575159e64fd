// Stand-in for the Bukkit API (stubs/): the item types that the Phone plug-in uses, with their numeric ids.
package org.bukkit;

public enum Material
{
	AIR(0), BARRIER(166), REDSTONE(331), PAPER(339), SKULL_ITEM(397), NETHER_BRICK_ITEM(405), NAME_TAG(421);

	private final int id;

	Material(int id)
	{
		this.id = id;
	}

	public static Material getMaterial(int id)
	{
		for(Material material : values())
		{
			if(material.id == id)
				return material;
		}
		return null;
	}
}
