/*
 * Drives a chest-menu contact list for the phone. showContacts and showRemoveContacts build
 * 54-slot inventories from the first line of plugins/Phone/<number>/Contacts.txt, with one player
 * head per stored number, and onInventoryClick reacts to clicks in them. The phone number travels
 * in each inventory title and is recovered on click by stripping the title prefix and colour
 * codes, so titles and parsing must stay in step. Clicking a contact picks a text recipient, the
 * paper buttons start adding or open removal, and clicking in the removal menu deletes the contact
 * through FileHandler.
 */
package Phone;

import Main.FileHandler;
import Main.PlayerHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class Contacts implements Listener
{
	/**
	 * These handlers stay null until setup is called, and every menu and click path uses them, so
	 * setup must run before any menu is shown or clicked.
	 */
	FileHandler FileHandler;
	PlayerHandler PlayerHandler;
	MainScreen MainScreen;
	
	public void setup(FileHandler fileHandler, PlayerHandler playerHandler, MainScreen mainScreen)
	{
		FileHandler = fileHandler;
		PlayerHandler = playerHandler;
		MainScreen = mainScreen;
	}
	
	/**
	 * Built menus keyed by phone number string. Each show method removes its entry first, so the
	 * inventory is rebuilt on every call rather than reused.
	 */
	public HashMap<String, Inventory> contacts = new HashMap<>();
	public HashMap<String, Inventory> removeContacts = new HashMap<>();
	/**
	 * Maps each player to the name they picked by clicking an online contact. A later pick
	 * overwrites the earlier one.
	 */
	public ConcurrentHashMap<Player, String> textRecipients = new ConcurrentHashMap<>();
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e)
	{
		// Recover the phone number from the title: "§9§lContacts - 555" loses its prefix and the
		// blue and bold codes to leave "555".
		String number = e.getInventory().getName();
		number = number.replaceAll("Contacts - ", "");
		number = number.replaceAll("Remove a Contact - ", "");
		number = number.replaceAll("§9", "");
		number = number.replaceAll("§l", "");
		// The removal menu's title reads "Remove a Contact - ", which does not contain "Contacts -
		// ", so clicks there fall through to the else-if branch below.
		if(e.getInventory().getName().contains("Contacts - " + number))
		{
			// Cancelling keeps players from taking or moving menu items.
			e.setCancelled(true);
			if(!MainScreen.isNamed(e.getCurrentItem())) return;
			// The barrier is the Back button and paper items are the two action buttons. Any other
			// named item is a contact head.
			if(e.getCurrentItem().getType() != Material.BARRIER)
			{
				if(e.getCurrentItem().getType() != Material.PAPER)
				{
					String item = e.getCurrentItem().getItemMeta().getDisplayName();
					// The number after the separator is cut off so "§f§lSteve2 - 555" becomes
					// "§f§lSteve2" and then "Steve2". Colour codes such as "§c" survive this step.
					item = item.replaceAll(" - [0-9]*$", "");
					item = item.replaceAll(" - ", "");
					item = item.replaceAll("§f", "");
					item = item.replaceAll("§l", "");
					item = item.replaceAll("=", "");
					Player clicker = (Player)e.getWhoClicked();
					clicker.closeInventory();
					String tName = item;
					Player target = Bukkit.getPlayerExact(tName);
					if(target != null)
					{
						// A name still holding the red code is reported as blocked instead of
						// being stored as the recipient.
						if(!item.contains("§c"))
						{
							String targetName = tName;
							clicker.sendMessage(ChatColor.WHITE + "" + ChatColor.BOLD + "Sending a text to: " + ChatColor.GRAY + "" + ChatColor.BOLD + targetName);
							textRecipients.put(clicker, item);
						}
						else
						{
							e.getWhoClicked().sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "Error " + 
									ChatColor.WHITE + "" + ChatColor.BOLD + tName + " is blocked!");
						}
					}
					else
					{
						if(!item.contains("§c"))
						{
							// Build the possessive: "James" gets "James' phone", and "Steve" gets
							// "Steve's phone".
							if(item.endsWith("s"))
							{
								e.getWhoClicked().sendMessage(ChatColor.BLUE + "Phone> " + ChatColor.WHITE + item 
									+ "' phone is turned off!");
							}
							else
							{
								e.getWhoClicked().sendMessage(ChatColor.BLUE + "Phone> " + ChatColor.WHITE + item 
									+ "'s phone is turned off!");
							}
						}
						else
						{
							e.getWhoClicked().sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "Error " + 
									ChatColor.WHITE + "" + ChatColor.BOLD + tName + " is blocked!");
						}
					}
				}
				else
				{
					// Queue the player in MainScreen's addcontact collection so their next chat
					// entry can be taken as the friend's number.
					if(e.getCurrentItem().getItemMeta().getDisplayName().contains("Add a Contact"))
					{
						Player p = (Player)e.getWhoClicked();
						e.setCancelled(true);
						MainScreen.addcontact.add(p);
						p.closeInventory();
						p.sendMessage(ChatColor.WHITE + "" + ChatColor.BOLD + "Enter the phone number of your friend: " + 
								ChatColor.GRAY + "[Type 'cancel' to cancel the task]");
					}
					// Both checks use contains, and the labels differ, so at most one of these two
					// branches runs per click.
					if(e.getCurrentItem().getItemMeta().getDisplayName().contains("Remove a Contact"))
					{
						Player p = (Player)e.getWhoClicked();
						e.setCancelled(true);
						p.closeInventory();
						showRemoveContacts(p, number);
						p.sendMessage(ChatColor.WHITE + "" + ChatColor.BOLD + "Click the contact you wish to remove");
					}
				}
			}
			else
			{
				// Back returns to the phone's home screen for the same number.
				MainScreen.showHomeScreen((Player)e.getWhoClicked(), number);
			}
		}
		else if(e.getInventory().getName().contains("Remove a Contact"))
		{
			// Cancelling keeps the heads from being taken out of the removal menu.
			e.setCancelled(true);
			if(!MainScreen.isNamed(e.getCurrentItem())) return;
			if(e.getCurrentItem().getType() != Material.BARRIER)
			{
				String item = e.getCurrentItem().getItemMeta().getDisplayName();
				for(int i=0; i<10; i++) item = item.replaceAll(String.valueOf(i), "");
				item = item.replaceAll(" - ", "");
				item = item.replaceAll("§f", "");
				item = item.replaceAll("§l", "");
				item = item.replaceAll("=", "");
				e.getWhoClicked().closeInventory();
				// Keep what follows the separator, so "§f§lSteve_2 - 555" becomes "555", the
				// contact's number
				String pname = e.getCurrentItem().getItemMeta().getDisplayName();
				pname = pname.substring(pname.lastIndexOf(" - ") + 3);
				// Strip letters, colour marks, separators and spaces so that only the number's
				// digits remain.
				for(char c='a'; c<='z'; c++)
					pname = pname.replaceAll(String.valueOf(c), "");
				for(char c='A'; c<='Z'; c++)
					pname = pname.replaceAll(String.valueOf(c), "");
				pname = pname.replaceAll("§", "");
				pname = pname.replaceAll(" - ", "");
				pname = pname.replaceAll(" ", "");
				String contactNumber = pname;
				// Drop the cached contact list for this phone so it is not shown with the removed
				// entry.
				contacts.remove(number);
				// Resolve the number to a player through PlayerHandler. If the returned string is
				// not in UUID form, UUID.fromString throws before anything is removed.
				UUID playerId = UUID.fromString(PlayerHandler.getPlayerIdFromNumber(contactNumber));
				String targetName = Bukkit.getOfflinePlayer(playerId).getName();
				e.getWhoClicked().sendMessage(ChatColor.BLUE + "Phone> " + ChatColor.WHITE + "You removed " + 
							ChatColor.BOLD + targetName + ChatColor.WHITE + " as a contact!");
				// The contact is removed from the file only after the confirmation message is
				// sent.
				FileHandler.removeContact(number, contactNumber);
			}
			else
			{
				e.getWhoClicked().closeInventory();
				// Cancel goes back to a freshly built contact list.
				contacts.remove(number);
				showContacts((Player) e.getWhoClicked(), number);
			}
		}
	}
	
	public void showContacts(Player p, String number)
	{
		contacts.remove(number);
		if(!contacts.containsKey(number))
		{
			contacts.put(number, Bukkit.getServer().createInventory(null, 54, ChatColor.BLUE + "" + ChatColor.BOLD + "Contacts - " + number));
			HashMap<String, Integer> pContacts = new HashMap<String, Integer>();
			// A missing or unreadable file is caught below and leaves a menu holding only the
			// three buttons.
			File dir = new File("plugins/Phone/" + number + "/Contacts.txt");
			try
			{
				FileReader fr = new FileReader(dir);
				BufferedReader br = new BufferedReader(fr);
				// Only the first line is read; its numbers are separated by commas or spaces, with
				// commas turned into spaces before splitting.
				String line = br.readLine();
				br.close();
				if(line == null)
				{
				}
				else
				{
					line = line.replace(",", " ");
					String[] split = line.split(" ");
					for(int index=0; index<split.length; index++) 
					{
						// Skip the last two slots of each row, the right-hand column used by the menu buttons
						int slot = index + index / 7 * 2;
						// Index 6 lands in slot 6, index 7 in slot 9 and index 13 in slot 15, so
						// each row holds seven contacts. A number listed twice keeps only its
						// later slot, because the map key is overwritten.
						pContacts.put(split[index], slot);
					}
				}
		
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			for(Map.Entry<String, Integer> entry : pContacts.entrySet())
			{
				OfflinePlayer offlinePlayer = FileHandler.getPlayerFromNumber(entry.getKey());
				String numbers = entry.getKey();
					ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
		            SkullMeta meta = (SkullMeta) skull.getItemMeta();
		            // The head's skin and label both come from the offline player that FileHandler
		            // returns for this number.
		            meta.setOwner(offlinePlayer.getName());
		            String playerName = offlinePlayer.getName();
		            meta.setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + playerName + " - " + numbers);
		            skull.setItemMeta(meta);
		            contacts.get(number).setItem(entry.getValue(), skull);
			}
		}
			// The buttons sit in the right-hand column: 8, 26 and 35 are column 8 of rows 1, 3 and
			// 4. The click handler tells them apart by material and label.
			ItemStack item = new ItemStack(Material.BARRIER);
			ItemMeta backMeta = item.getItemMeta();
			backMeta.setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "Back");
			item.setItemMeta(backMeta);
			contacts.get(number).setItem(8, item);
			ItemStack addItem = new ItemStack(Material.PAPER);
			ItemMeta addMeta = addItem.getItemMeta();
			addMeta.setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + "Add a Contact");
			addItem.setItemMeta(addMeta);
			contacts.get(number).setItem(26, addItem);
			ItemStack removeItem = new ItemStack(Material.PAPER);
			ItemMeta removeMeta = removeItem.getItemMeta();
			removeMeta.setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + "Remove a Contact");
			removeItem.setItemMeta(removeMeta);
			contacts.get(number).setItem(35, removeItem);
			p.openInventory(contacts.get(number));
	}
	
	public void showRemoveContacts(Player p, String number)
	{
		// Removing the entry first makes the containsKey check below always pass, so the menu is
		// rebuilt from the file each time.
		removeContacts.remove(number);
		if(!removeContacts.containsKey(number))
		{
			removeContacts.put(number, Bukkit.getServer().createInventory(null, 54, ChatColor.BLUE + "" + ChatColor.BOLD + "Remove a Contact - " + number));
			HashMap<String, Integer> pContacts = new HashMap<String, Integer>();
			File dir = new File("plugins/Phone/" + number + "/Contacts.txt");
			try
			{
				FileReader fr = new FileReader(dir);
				BufferedReader br = new BufferedReader(fr);
				String line = br.readLine();
				br.close();
				if(line == null)
				{
				}
				else
				{
					line = line.replace(",", " ");
					String[] split = line.split(" ");
					for(int index=0; index<split.length; index++) 
					{
						// Skip the last two slots of each row, the right-hand column used by the menu buttons
						int slot = index + index / 7 * 2;
						pContacts.put(split[index], slot);
					}
				}
		
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			for(Map.Entry<String, Integer> entry : pContacts.entrySet())
			{
				OfflinePlayer offlinePlayer = FileHandler.getPlayerFromNumber(entry.getKey());
				String numbers = entry.getKey();
					ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
		            SkullMeta meta = (SkullMeta) skull.getItemMeta();
		            meta.setOwner(offlinePlayer.getName());
		            String playerName = offlinePlayer.getName();
		            meta.setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + playerName + " - " + numbers);
		            skull.setItemMeta(meta);
		            removeContacts.get(number).setItem(entry.getValue(), skull);
			}
			// The barrier here is labelled Cancel, and the click handler's barrier branch reopens
			// the contact list.
			ItemStack item = new ItemStack(Material.BARRIER);
			ItemMeta cancelMeta = item.getItemMeta();
			cancelMeta.setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "Cancel");
			item.setItemMeta(cancelMeta);
			removeContacts.get(number).setItem(8, item);
		}	
		p.openInventory(removeContacts.get(number));
	}
}
