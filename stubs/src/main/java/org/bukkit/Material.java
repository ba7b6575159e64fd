// Stand-in for the Bukkit API (stubs/): the item types that the Phone plug-in uses.
package org.bukkit;

public enum Material
{
	AIR, BARRIER, REDSTONE, PAPER, SKULL_ITEM, NETHER_BRICK_ITEM, NAME_TAG
}
