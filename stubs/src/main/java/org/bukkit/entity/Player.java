// Stand-in for the Bukkit API (stubs/): an online player; what it is told and shown is printed, and kept for tests.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;

public class Player extends OfflinePlayer implements HumanEntity
{
	/** Every message this player got, colour codes removed. */
	public final List<String> messages = new ArrayList<>();
	private final Inventory inventory = new Inventory("Inventory", 36);
	private Inventory open;
	private int heldSlot;
	private boolean op;

	public Player(UUID id, String name)
	{
		super(id, name);
	}

	public void sendMessage(String message)
	{
		String shown = ChatColor.stripColor(message);
		messages.add(shown);
		System.out.println("[" + getName() + "] " + shown);
	}

	/** True for an op, as on a server with no permissions plug-in. */
	public boolean hasPermission(Permission permission)
	{
		return op;
	}

	public void setOp(boolean _op)
	{
		op = _op;
	}

	public Inventory getInventory()
	{
		return inventory;
	}

	public void setHeldItemSlot(int slot)
	{
		heldSlot = slot;
	}

	public ItemStack getItemInHand()
	{
		ItemStack item = inventory.getItem(heldSlot);
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	public void openInventory(Inventory _open)
	{
		open = _open;
		System.out.println("[" + getName() + "] sees " + ChatColor.stripColor(open.getName()));
		ItemStack[] items = open.getContents();
		for(int slot = 0; slot < items.length; slot++)
		{
			if(items[slot] != null)
				System.out.println("    " + slot + ": " + items[slot]);
		}
	}

	/** The inventory on this player's screen, or null. */
	public Inventory getOpenInventory()
	{
		// Null when nothing is open; Bukkit's getOpenInventory never gives null, but the player's
		// own view.
		return open;
	}

	public void closeInventory()
	{
		open = null;
	}
}
