// Stand-in for the Bukkit API (stubs/): a titled row of slots, a chest menu or a player's own inventory.
package org.bukkit.inventory;

public class Inventory
{
	private final String name;
	private final ItemStack[] items;

	public Inventory(String name, int size)
	{
		this.name = name;
		items = new ItemStack[size];
	}

	public String getName()
	{
		return name;
	}

	public ItemStack getItem(int slot)
	{
		return items[slot];
	}

	public void setItem(int slot, ItemStack item)
	{
		items[slot] = item;
	}

	public ItemStack[] getContents()
	{
		return items.clone();
	}

	public void addItem(ItemStack item)
	{
		// A full inventory silently drops the item; Bukkit's addItem returns what did not fit.
		for(int slot = 0; slot < items.length; slot++)
		{
			if(items[slot] == null)
			{
				items[slot] = item;
				return;
			}
		}
	}
}
