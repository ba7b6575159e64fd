// Stand-in for the Bukkit API (stubs/): an item and its meta, which goes in and out as a copy.
package org.bukkit.inventory;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack
{
	private final Material type;
	private ItemMeta meta;

	public ItemStack(Material type)
	{
		this.type = type;
	}

	public ItemStack(Material type, int amount, short damage)
	{
		// Amount and damage are ignored; Bukkit's ItemStack keeps both.
		this(type);
	}

	public Material getType()
	{
		return type;
	}

	public ItemMeta getItemMeta()
	{
		if(type == Material.AIR)
			return null;
		if(meta != null)
			return meta.clone();
		return type == Material.SKULL_ITEM ? new SkullMeta() : new ItemMeta();
	}

	/** False for an item whose meta was never set, as for an empty slot's air. */
	public boolean hasItemMeta()
	{
		return meta != null;
	}

	public void setItemMeta(ItemMeta _meta)
	{
		meta = _meta == null ? null : _meta.clone();
	}

	/** The item as the console shows it: its name, or its type, and its lore. */
	@Override
	public String toString()
	{
		String shown = meta != null && meta.hasDisplayName() ? ChatColor.stripColor(meta.getDisplayName()) : type.name();
		if(meta != null && meta.getLore() != null)
			shown += " | " + ChatColor.stripColor(String.join(" / ", meta.getLore()));
		return shown;
	}
}
