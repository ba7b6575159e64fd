// Stand-in for the Bukkit API (stubs/): a click in a slot; an uncancelled click lets the player take the item.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent
{
	private final HumanEntity who;
	private final Inventory open;
	private final Inventory clicked;
	private final ItemStack current;
	private boolean cancelled;

	public InventoryClickEvent(HumanEntity who, Inventory open, Inventory clicked, ItemStack current)
	{
		this.who = who;
		this.open = open;
		this.clicked = clicked;
		this.current = current;
	}

	public HumanEntity getWhoClicked()
	{
		return who;
	}

	public Inventory getInventory()
	{
		return open;
	}

	public Inventory getClickedInventory()
	{
		return clicked;
	}

	public ItemStack getCurrentItem()
	{
		return current;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public void setCancelled(boolean _cancelled)
	{
		cancelled = _cancelled;
	}
}
