/*
 * Runs the phone's email screens as inventory windows, and each window's title carries the phone
 * number it belongs to. The screens are an email menu, a compose screen of contact heads, a list
 * of stored emails and a matching delete list. Each show method rebuilds its screen from the files
 * under plugins/Phone/<number>/, stores it in a map keyed by the number and opens it for the
 * player. The click handler reads the number back from the open title, picks the screen by its
 * title prefix, cancels clicks on its buttons and moves on. Picking a contact records the player's
 * recipient, and picking an entry in the delete list removes it through FileHandler and reopens
 * the list.
 */
package Phone;

import Main.FileHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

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

public class Emails implements Listener {

	
	
	FileHandler FileHandler;
	MainScreen MainScreen;
	/**
	 * Wires in the file access and the home-screen helper. It must run before the listener gets a
	 * click or any show method is called, since those paths use both.
	 */
	public void setup(FileHandler _FileHandler, MainScreen _MainScreen) {
		FileHandler = _FileHandler;
		MainScreen = _MainScreen;
	}
	
	
	
	/**
	 * These hold the last built inventory of each screen, keyed by phone number. Each show call
	 * replaces the entry, so a player who opened that screen earlier keeps the older inventory
	 * object.
	 */
	public HashMap<String, Inventory> emailscreen = new HashMap<>();
	public HashMap<String, Inventory> newemailscreen = new HashMap<>();
	public HashMap<String, Inventory> viewemailsscreen = new HashMap<>();
	public HashMap<String, Inventory> deleteemailsscreen = new HashMap<>();
	/**
	 * Holds the recipient picked on the compose screen, keyed by the sending player. A later pick
	 * by the same player replaces the earlier one.
	 */
	public ConcurrentHashMap<Player, String> newemailrecipient = new ConcurrentHashMap<>();
	public CopyOnWriteArrayList<Player> newemailmain = new CopyOnWriteArrayList<>();


	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		
		// Titles look like '§9§lEmails - 555', with the blue and bold codes first, and stripping
		// the prefixes and both codes leaves '555'. The view and delete screens use 'View - ' and
		// 'Delete - ', which this chain does not strip, so their branches derive the number again.
		String number = e.getInventory().getName();
		number = number.replaceAll("Emails - ", "");
		number = number.replaceAll("Compose - ", "");
		number = number.replaceAll("View Emails - ", "");
		number = number.replaceAll("Delete Emails - ", "");
		number = number.replaceAll("§9", "");
		number = number.replaceAll("§l", "");
		
		Player p = (Player)e.getWhoClicked();
		
		// This is the email menu: Back returns to the home screen, and the two paper buttons open
		// compose or the email list.
		if(e.getInventory().getName().contains("Emails - ")) {
			// An empty slot or an unnamed item is no button: the click is only cancelled.
			if(!MainScreen.isNamed(e.getCurrentItem())) {
				e.setCancelled(true);
				return;
			}
		    if (e.getCurrentItem().getType() != Material.BARRIER) {
		    	if(e.getCurrentItem().getItemMeta().getDisplayName().contains("Compose an Email")) {
					e.setCancelled(true);
					showComposeEmail(p, number);
			    	} if(e.getCurrentItem().getItemMeta().getDisplayName().contains("View Emails")) {
		    	e.setCancelled(true);
		    	showViewEmail(p, number);
		    	}
		    } else { // Back button
		    	e.setCancelled(true);
		        MainScreen.showHomeScreen(p, number);
		    }
		}
		  else if(e.getInventory().getName().contains("Compose - ")) {
			  
			  if(!MainScreen.isNamed(e.getCurrentItem())) {
				  e.setCancelled(true);
				  return;
			  }
			  // The barrier is Cancel. Any other named item that is not paper is a contact head
			  // built by showComposeEmail.
			  if (e.getCurrentItem().getType() != Material.BARRIER) {
				  if(e.getCurrentItem().getType() != Material.PAPER) {
					  
					  e.setCancelled(true);
					  
					    String item = e.getCurrentItem().getItemMeta().getDisplayName();
			    		// Turns a head's name back into a player name: '§f§lAlex - 555' loses the
			    		// trailing ' - 555', then the white and bold codes, leaving 'Alex'.
			    		item = item.replaceAll(" - [0-9]*$", "");
			    		item  = item.replaceAll(" - ", "");
			    		item  = item.replaceAll("§f", "");
			    		item  = item.replaceAll("§l", "");
			    		item  = item.replaceAll("=", "");
			    		// The screen closes whether or not the recipient is accepted.
			    		p.closeInventory();

			    	    OfflinePlayer target = Bukkit.getOfflinePlayer(item);
			    	    if (target != null) {
			    	    	// A name that still carries the red code, which the stripping above
			    	    	// leaves in place, is reported as blocked, and no recipient is stored.
			    	    	if(!item.contains("§c")) {
			    	    		p.sendMessage(ChatColor.WHITE + "" + ChatColor.BOLD + "Sending an email to: " + ChatColor.GRAY +  "" +ChatColor.BOLD + item);
			    	    		
			    	    		
			    	    		newemailrecipient.put(p, item);
			    	    		
			    	    	} else {
			    	    		e.getWhoClicked().sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "Error " + ChatColor.WHITE + "" + ChatColor.BOLD + item + " is blocked!");
			    	    	}
			    	    	
			    	    }
					  
					  
				  }
	  } else { // Back button
	    	// Cancel goes back to the email menu of the same number.
	    	e.setCancelled(true);
	        showEmailScreen(p, number);
	    }
	} else if(e.getClickedInventory() != null && e.getClickedInventory().getName().contains("View - ")) {
		String viewNumber = e.getInventory().getName();
		viewNumber = viewNumber.replaceAll("View - ", "");
		viewNumber = viewNumber.replaceAll("§9", "");
		viewNumber = viewNumber.replaceAll("§l", "");
		// Every click inside the list is cancelled before the button test, so the paper items
		// cannot be taken.
		e.setCancelled(true);
		
		if(!MainScreen.isNamed(e.getCurrentItem())) {
			return;
		}
		if (e.getCurrentItem().getType() != Material.BARRIER) {
	    	if(e.getCurrentItem().getItemMeta().getDisplayName().contains("Delete an Email")) {
				e.setCancelled(true);
				// Opens the delete list for the number taken from this screen's title.
				showDeleteEmail(p, viewNumber);
		    	} } else {
		    	e.setCancelled(true);
			    // Back returns to the email menu.
			    showEmailScreen(p, viewNumber);
			    }
		
	}
		else if(e.getInventory().getName().contains("Delete - ")) {
			// '§9§lDelete - 555' becomes '555'.
			String deleteNumber = e.getInventory().getName();
			deleteNumber = deleteNumber.replaceAll("Delete - ", "");
			deleteNumber = deleteNumber.replaceAll("§9", "");
			deleteNumber = deleteNumber.replaceAll("§l", "");
			
			
			
			if(!MainScreen.isNamed(e.getCurrentItem())) {
				e.setCancelled(true);
				return;
			}
			if (e.getCurrentItem().getType() != Material.BARRIER) {
			    
				 e.setCancelled(true);
				 	// Rebuilds the stored entry from the clicked paper. The name '§9§l555 - Hi'
				 	// becomes '555:Hi', and the lore list prints as '[§fhello]'. Dropping the
				 	// brackets and the white code gives '555:Hi:hello', the same from:title:body
				 	// form that is read from Emails.txt.
				 	String item = e.getCurrentItem().getItemMeta().getDisplayName();
				 	item = item.replaceAll("§9", "");
				 	item = item.replaceAll("§l", "");
				 	String email = item.replace(" - ", ":");
				 	email = email + ":" + e.getCurrentItem().getItemMeta().getLore();
				 	email = email.replace("[", "");
				 	email = email.replace("]", "");
				 	email = email.replace("§f", "");
				 	
				 	
				 	
				 	
				 	
				 	
				 	
				 	
				 	
					e.getWhoClicked().sendMessage(ChatColor.BLUE + "Phone> " + ChatColor.WHITE + "You removed an email!");
				
				
					// The entry is passed as text, so it has to match the stored element exactly.
					// This is why the delete list keeps the stored ';;;' form.
					FileHandler.removeEmail(deleteNumber, email);
					
					
					// Reopens the view list, which rereads Emails.txt.
					showViewEmail(p, deleteNumber);
					
			    
			    } else {
			    	e.setCancelled(true);
				    // Cancel returns to the email menu.
				    showEmailScreen(p, deleteNumber);
			    }
			
		}
	}
	

	
	
	
	/**
	 * Builds the three-row email menu: Back in slot 8 at the top right, Compose in 10 and View in
	 * 12.
	 */
	public void showEmailScreen(Player p, String number) {
		
		// Removing first makes the containsKey test always pass. So this screen, like the other
		// show methods' screens, is rebuilt on every call rather than reused.
		emailscreen.remove(number);

		if(emailscreen.containsKey(number) == false)
		{
			
			emailscreen.put(number, Bukkit.getServer().createInventory(null,27,ChatColor.BLUE + "" + ChatColor.BOLD + "Emails - " + number ));
			
			ItemStack composeItem = new ItemStack(Material.PAPER);
			ItemMeta composeMeta = composeItem.getItemMeta();
			composeMeta.setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + "Compose an Email");
			composeItem.setItemMeta(composeMeta);
			
			ItemStack viewItem = new ItemStack(Material.PAPER);
			ItemMeta viewMeta = viewItem.getItemMeta();
			viewMeta.setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + "View Emails");
			viewItem.setItemMeta(viewMeta);
			
			ItemStack backItem = new ItemStack(Material.BARRIER);
			ItemMeta backMeta = backItem.getItemMeta();
			backMeta.setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "Back");
			backItem.setItemMeta(backMeta);
			
			emailscreen.get(number).setItem(8, backItem);
			emailscreen.get(number).setItem(10, composeItem);
			emailscreen.get(number).setItem(12, viewItem);
			
		}
		p.openInventory(emailscreen.get(number));
	}
	
	
	
	/**
	 * Fills a six-row screen with one head per contact of this number, each named 'player -
	 * number', plus Cancel in slot 8.
	 */
	public void showComposeEmail(Player p, String number) {
		
		newemailscreen.remove(number);
		
		
		
		if(newemailscreen.containsKey(number) == false)
		{
			
			newemailscreen.put(number, Bukkit.getServer().createInventory(null,54,ChatColor.BLUE + "" + ChatColor.BOLD + "Compose - " + number ));
			
			
			
			
			
			
			
			
			
			HashMap<String, Integer> pContacts = new HashMap<>();
			
			File dir = new File("plugins/Phone/" + number + "/Contacts.txt");
			
			try
	        {
                 FileReader fr = new FileReader(dir);
                 BufferedReader br = new BufferedReader(fr);
            
                 // Contacts are kept per number, and only the file's first line is read.
                 String line = br.readLine();
                 br.close();
                 
            
                 if(line != null)
                 {
                 	// Commas become spaces so the list splits the same way whether numbers are
                 	// separated by commas or by spaces.
                 	line = line.replace(",", " ");
                 	String[] split = line.split(" ");
                 	
                 	for(int i=0;i< split.length; i++)
                 	{
                 		
                 		// skip the last two slots of a row
                 		int slot = i + i / 7 * 2;
                 		// With seven heads per row, i = 7 gives slot 9 and i = 14 gives slot 18.
                 		// Keys are numbers, so a number listed twice keeps only its later slot.
                 		pContacts.put(split[i], slot);
                 	}
                 }
               
                	
            
	        }
            
            catch(Exception e) 
            {
        			// A missing or unreadable file is only printed, and the screen then holds
        			// nothing but Cancel.
        			e.printStackTrace();
            }
			
			
			
			
			
			
			// HashMap order does not matter here, since each head carries its own slot.
			for(Map.Entry <String, Integer> entry : pContacts.entrySet()) {
				
				
				OfflinePlayer pl = FileHandler.getPlayerFromNumber(entry.getKey());
				String numbers = entry.getKey();
				
				
				
				// Damage value 3 selects the player-head variant of the skull item.
				ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short)3);
				SkullMeta meta = (SkullMeta)skull.getItemMeta();
				meta.setOwner(pl.getName());
				String playerName = pl.getName();
				// The ' - number' suffix is what the click handler strips to get back the player
				// name.
				meta.setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + playerName + " - " + numbers);
				
				skull.setItemMeta(meta);
				newemailscreen.get(number).setItem(entry.getValue(), skull);
				
			}
			
		}	
		ItemStack cancelItem = new ItemStack(Material.BARRIER);
		ItemMeta cancelMeta = cancelItem.getItemMeta();
		cancelMeta.setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "Cancel");
		cancelItem.setItemMeta(cancelMeta);
		
		newemailscreen.get(number).setItem(8, cancelItem);
		
		p.openInventory(newemailscreen.get(number));	
	}
	
	/**
	 * Lists this number's emails as paper items named 'from - title', with the body as lore. It
	 * adds Back in slot 8 and 'Delete an Email' in slot 35.
	 */
	public void showViewEmail(Player p, String number) {
		
		
		
		viewemailsscreen.remove(number);

		if(viewemailsscreen.containsKey(number) == false)
		{
			
			viewemailsscreen.put(number, Bukkit.getServer().createInventory(null,54, ChatColor.BLUE + "" + ChatColor.BOLD + "View - " + number ));
			
			
			
			
			
			HashMap<String, String> emails = new HashMap<>();
			
			
			try
	        {
                 // Only the first line is read, and its entries are comma-separated, each as
                 // from:title:body.
                 FileReader fr = new FileReader("plugins/Phone/" + number + "/Emails.txt");
                 BufferedReader br = new BufferedReader(fr);
            
                 String line = br.readLine();
                 br.close();
                 
            
                 if(line != null)
                 {
                	 
                 	String[] split = line.split(",");
                 	
                 	
                 	String fromTitle = "";
                 	String body = "";
                 	
                 	
                 	for(int i=0;i< split.length; i++)
                 	{
                 		// Limit 3 keeps any further colons inside the body: '555:Hi:a:b' gives the
                 		// body 'a:b'.
                 		String[] split2 = split[i].split(":", 3);
                 		fromTitle = split2[0] + " - " + split2[1];
                 		body = split2[2];
                 		
                 		// Entries are keyed by 'from - title', so two emails with the same sender
                 		// and title leave only the later one. Display order follows the HashMap,
                 		// not the file.
                 		emails.put(fromTitle, body);
                 		
                 		
                 	}
                 }
               
                	
            
	        }
            
            catch(Exception e) 
            {
        			e.printStackTrace();
            }
			
			
			
			
			
			
			
			
			
			
			
			// b walks the slots left to right and jumps from column 7 to the next row. So each row
			// holds seven emails: 0-6, 9-15, 18-24 and so on.
			int b = 0;
			for(Map.Entry <String, String> entry : emails.entrySet()) {
				if(b == 7) {
					b = 9;
				} if(b == 16) {
					b = 18;
				} if(b == 25) {
					b = 27;
				} if(b == 34) {
					b = 36;
				} if(b == 43) {
					b = 45;
				}
				ItemStack note = new ItemStack(Material.PAPER);
				ItemMeta noteMeta = note.getItemMeta();
				// ';;;' stands for a comma inside a field, since a bare comma would split entries.
				// It is turned back into a comma only for display.
				noteMeta.setDisplayName(ChatColor.BLUE + "" + ChatColor.BOLD + entry.getKey().replaceAll(";;;", ","));
				noteMeta.setLore(Arrays.asList(ChatColor.WHITE + entry.getValue().replaceAll(";;;", ",")));
				note.setItemMeta(noteMeta);
				viewemailsscreen.get(number).setItem(b, note);
				b++;
			}
			ItemStack backItem = new ItemStack(Material.BARRIER);
			ItemMeta backMeta = backItem.getItemMeta();
			backMeta.setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "Back");
			backItem.setItemMeta(backMeta);
			viewemailsscreen.get(number).setItem(8, backItem);
			
			
			ItemStack deleteItem = new ItemStack(Material.PAPER);
			ItemMeta deleteMeta = deleteItem.getItemMeta();
			deleteMeta.setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + "Delete an Email");
			deleteItem.setItemMeta(deleteMeta);
			viewemailsscreen.get(number).setItem(35, deleteItem);
			
			
		}
	
			p.openInventory(viewemailsscreen.get(number));
	}
	
	
	
	
	
	
	
	
	/**
	 * Builds the same list as showViewEmail under a 'Delete - ' title, with Cancel in slot 8 and
	 * no delete button. Clicking an entry here removes it.
	 */
	public void showDeleteEmail(Player p, String number) {
		
			deleteemailsscreen.remove(number);
			
			
		if(deleteemailsscreen.containsKey(number) == false)
		{
			
			
			deleteemailsscreen.put(number, Bukkit.getServer().createInventory(null,54, ChatColor.BLUE + "" + ChatColor.BOLD + "Delete - " + number ));
			
			
			
			
			
			HashMap<String, String> emails = new HashMap<>();
			
			
			try
	        {
                 FileReader fr = new FileReader("plugins/Phone/" + number + "/Emails.txt");
                 BufferedReader br = new BufferedReader(fr);
            
                 String line = br.readLine();
                 br.close();
                 
            
                 if(line != null)
                 {
                	 
                 	String[] split = line.split(",");
                 	
                 	
                 	String fromTitle = "";
                 	String body = "";
                 	
                 	
                 	for(int i=0;i< split.length; i++)
                 	{
                 		String[] split2 = split[i].split(":", 3);
                 		fromTitle = split2[0] + " - " + split2[1];
                 		body = split2[2];
                 		
                 		emails.put(fromTitle, body);
                 		
                 		
                 	}
                 }
               
                	
            
	        }
            
            catch(Exception e) 
            {
        			e.printStackTrace();
            }
			
			
			
			
			
			
			
			
			
			
			
			int b = 0;
			for(Map.Entry <String, String> entry : emails.entrySet()) {
				if(b == 7) {
					b = 9;
				} if(b == 16) {
					b = 18;
				} if(b == 25) {
					b = 27;
				} if(b == 34) {
					b = 36;
				} if(b == 43) {
					b = 45;
				}
				ItemStack note = new ItemStack(Material.PAPER);
				ItemMeta noteMeta = note.getItemMeta();
				// Unlike the view list, this keeps ';;;' as stored, so the click handler can
				// rebuild the exact entry text for removeEmail.
				noteMeta.setDisplayName(ChatColor.BLUE + "" + ChatColor.BOLD + entry.getKey());
				noteMeta.setLore(Arrays.asList(ChatColor.WHITE + entry.getValue()));
				note.setItemMeta(noteMeta);
				deleteemailsscreen.get(number).setItem(b, note);
				b++;
			}
			ItemStack cancelItem = new ItemStack(Material.BARRIER);
			ItemMeta cancelMeta = cancelItem.getItemMeta();
			cancelMeta.setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "Cancel");
			cancelItem.setItemMeta(cancelMeta);
			deleteemailsscreen.get(number).setItem(8, cancelItem);
			
			
			
			
			
		}
	
			p.openInventory(deleteemailsscreen.get(number));
	}
	
	
	
}
