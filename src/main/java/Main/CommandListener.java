/*
 * Handles the phone command by giving the sender a named nether-brick phone item, unless their
 * inventory already holds one. Only players with the phone.phone permission get an item; console
 * senders, players without the permission and other command names reach the return false at the
 * end.
 */
package Main;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.Permission;

public class CommandListener implements CommandExecutor
{
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if(sender instanceof Player)
		{
			Player p = (Player)sender;
			if(cmd.getName().equalsIgnoreCase("phone"))
			{
				if(p.hasPermission(new Permission("phone.phone")))
				{
					Inventory i = p.getInventory();
					// getContents includes empty slots as null entries, hence the null check.
					for(ItemStack is : i.getContents())
					{
						if(is != null)
						{
							// A phone is any nether brick with a display name that contains " Phone".
							// The same item type is what Chat requires to be in hand.
							if(is.getType() == Material.NETHER_BRICK_ITEM && is.getItemMeta().hasDisplayName() && is.getItemMeta().getDisplayName().contains(" Phone"))
							{
								p.sendMessage("You already have a phone!");
								return true;
							}
						}
					}
					ItemStack item = new ItemStack(Material.NETHER_BRICK_ITEM);
					ItemMeta meta = item.getItemMeta();
					// A name ending in s, in any case, gets a bare apostrophe: "Boss" gives "Boss'
					// Phone" and "Miner" gives "Miner's Phone". Both contain " Phone", so the
					// check above finds either.
					if(p.getName().toLowerCase().endsWith("s"))
						meta.setDisplayName(p.getName() + "' Phone");
					else
						meta.setDisplayName(p.getName() + "'s Phone");
					item.setItemMeta(meta);
					p.getInventory().addItem(item);
					return true;
				}
			}
		}
		return false;
	}
}
