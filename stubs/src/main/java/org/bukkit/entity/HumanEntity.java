// Stand-in for the Bukkit API (stubs/): the one who clicks in an inventory.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface HumanEntity extends CommandSender
{
	void closeInventory();
}
