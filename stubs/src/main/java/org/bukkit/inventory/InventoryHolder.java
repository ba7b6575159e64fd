// Stand-in for the Bukkit API (stubs/): what an inventory belongs to (the Phone plug-in's menus belong to none).
package org.bukkit.inventory;

public interface InventoryHolder
{
}
