/*
 * Opens a phone when a player right-clicks with a named phone item, and runs the home screen that
 * leads to the contacts and email screens. The right-click turns the item's 'Name's Phone' title
 * back into a player name and looks up that player's number through FileHandler. It then builds
 * the home screen, whose title carries the number. The click handler reads the number back from
 * that title and hands it to Contacts or Emails. isNamed is the shared test, also used by Emails,
 * for whether a clicked slot holds a button.
 */
package Phone;

import Main.FileHandler;
import Main.PlayerHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class MainScreen implements Listener {

	FileHandler FileHandler;
	PlayerHandler PlayerHandler;
	Contacts Contacts;
	Emails Emails;
	
	

	/**
	 * Wires in the collaborators. It must run before any event arrives, since the handlers call
	 * them.
	 */
	public void setup(FileHandler _FileHandler, PlayerHandler _PlayerHandler, Contacts _Contacts, Emails _Emails) {
		FileHandler = _FileHandler;
		PlayerHandler = _PlayerHandler;
		Contacts = _Contacts;
		Emails = _Emails;
	}
	
	
	
	public HashMap<String, Inventory> phone = new HashMap<>(); // home screens, by number
	public CopyOnWriteArrayList<Player> addcontact = new CopyOnWriteArrayList<>(); 
	public ArrayList<Player> removecontact = new ArrayList<>(); 
	
	
	private ItemStack iSettings;
    private ItemStack notes;
    private ItemStack emails;
    
    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        
            // Only right clicks, in the air or on a block, open the phone.
            if ((e.getAction().equals(Action.RIGHT_CLICK_AIR) || (e.getAction().equals(Action.RIGHT_CLICK_BLOCK)))) {

                // An empty hand holds air, which has no item meta, so it is excluded before the
                // meta is read.
                if (p.getItemInHand().getType() != Material.AIR) {
                	
                    // The phone is a nether brick item whose display name contains either
                    // possessive form, the same two forms showHomeScreen uses for its label.
                    if (p.getItemInHand().getType() == Material.NETHER_BRICK_ITEM && p.getItemInHand().getItemMeta().hasDisplayName()) {
                        if (p.getItemInHand().getItemMeta().getDisplayName().contains("'s Phone") == true || p.getItemInHand().getItemMeta().getDisplayName().contains("' Phone") == true) {
                        	
                        	String name = p.getItemInHand().getItemMeta().getDisplayName();
                	    		
                	    			// 'Alex's Phone' gives 'Alex' and 'Chris' Phone' gives
                	    			// 'Chris', and the result is looked up as a player name.
                	    			name = name.replaceAll("'s Phone", "");
                	    			name = name.replaceAll("' Phone", "");
                	    		
                        	
                        	
                    	    OfflinePlayer pl = Bukkit.getOfflinePlayer(name);
                    	    // The phone that opens belongs to the named owner, not necessarily to
                    	    // the player holding it.
                    	    String number = FileHandler.getPhoneNumber(pl.getUniqueId());
                    	    
                    	 	showHomeScreen(p, number);
                    		
                        }
                    }
                }
      	
        }
    }
	
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		
		// Every click while a home screen is open ends up cancelled by the last line, so no item
		// can be moved. The name tests only decide which screen, if any, opens next.
		if(e.getInventory().getName().contains("Home Screen - ") == true) {
			if (!isNamed(e.getCurrentItem())) {
				e.setCancelled(true);
				return;
			}
		    if (e.getCurrentItem().getItemMeta().getDisplayName().contains("Contacts")) { // Contacts button
		    	Player p = (Player)e.getWhoClicked();
		    	e.setCancelled(true);
		    	// '§9§lHome Screen - 555' becomes '555'.
		    	String number = e.getInventory().getName();
				 number = number.replaceAll("Home Screen - ", "");
				 number = number.replaceAll("§9", "");
				 number = number.replaceAll("§l", "");
		    	Contacts.showContacts(p, number);
		    }
		    if (e.getCurrentItem().getItemMeta().getDisplayName().contains("Emails")) { // Emails button
		    	Player p = (Player)e.getWhoClicked();
		    	e.setCancelled(true);
		    	String number = e.getInventory().getName();
				number = number.replaceAll("Home Screen - ", "");
				number = number.replaceAll("§9", "");
				number = number.replaceAll("§l", "");
		    	Emails.showEmailScreen(p, number);
		    }
		    if (e.getCurrentItem().getItemMeta().getDisplayName().contains("Credit")) {
		    	e.setCancelled(true);
		    } 
		    if (e.getCurrentItem().getItemMeta().getDisplayName().contains("'s Phone")) { // Display name button
		    	e.setCancelled(true);
	    }
	    
		    e.setCancelled(true);
	}
	}
	
	
	// False for an empty slot or an unnamed item, which is no button and no contact in any phone screen.
	static boolean isNamed(ItemStack item) {
		// Checking hasItemMeta before getItemMeta keeps the display-name test off items that have
		// no meta.
		return item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName();
	}
	
	/**
	 * Builds the three-row home screen for a number. It holds the owner's name tag in slot 4, the
	 * Contacts and Blocked heads in 10 and 19, and Settings, Notes and Emails in 12, 14 and 16.
	 */
	public void showHomeScreen(Player p, String number) {
		
		// The owner's name labels the phone and sets the owner of both heads.
		OfflinePlayer pl = FileHandler.getPlayerFromNumber(number);
		
		String name = pl.getName();
		
		
		// Removing first means the home screen is rebuilt on every call.
		phone.remove(number);

		if(phone.containsKey(number) == false)
		{
			
			phone.put(number, Bukkit.getServer().createInventory(null,27,ChatColor.BLUE + "" + ChatColor.BOLD + "Home Screen - " + number ));
			
			// The helper items are recreated on every build and stored in the fields.
			iSettings = iSettings();
	        notes = notes();
	        emails = emails();
			
			ItemStack item = new ItemStack(Material.NAME_TAG);
			ItemMeta meta = item.getItemMeta();
			// A name ending in s takes a bare apostrophe, as in 'Chris' Phone', and any other
			// takes 'Alex's Phone'. onInteract strips both forms.
			if(name.endsWith("s") == true) {
				meta.setDisplayName(ChatColor.BLUE + "" + ChatColor.BOLD + name + "' Phone");
			} else {
				meta.setDisplayName(ChatColor.BLUE + "" + ChatColor.BOLD + name + "'s Phone");
			}
			
			item.setItemMeta(meta);
			
			ItemStack ViewContacts = new ItemStack(Material.SKULL_ITEM, 1, (short)3);
			SkullMeta ViewContactsMeta = (SkullMeta)ViewContacts.getItemMeta();
			ViewContactsMeta.setOwner(pl.getName());
			ViewContactsMeta.setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + "Contacts");
			ViewContacts.setItemMeta(ViewContactsMeta);
			
			ItemStack ViewBlocked = new ItemStack(Material.SKULL_ITEM, 1, (short)3);
			SkullMeta ViewBlockedMeta = (SkullMeta)ViewContacts.getItemMeta();
			ViewBlockedMeta.setOwner(pl.getName());
			ViewBlockedMeta.setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + "Blocked");
			ViewBlocked.setItemMeta(ViewBlockedMeta);
			
			
			phone.get(number).setItem(4, item);
			phone.get(number).setItem(10, ViewContacts);
			phone.get(number).setItem(19, ViewBlocked);
			
			phone.get(number).setItem(12, iSettings);
			phone.get(number).setItem(14, notes);
			phone.get(number).setItem(16, emails);
			
		}
		p.openInventory(phone.get(number));
	}
	
	  private ItemStack iSettings() {
	        ItemStack item = new ItemStack(Material.REDSTONE);
	        ItemMeta meta = item.getItemMeta();
	        meta.setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + "Settings");
	        item.setItemMeta(meta);  
	        return item;
	    }
	    
	    private ItemStack notes() {
	        ItemStack item = new ItemStack(Material.PAPER);
	        ItemMeta meta = item.getItemMeta();
	        meta.setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + "Notes");
	        item.setItemMeta(meta);  
	        return item;
	    } private ItemStack emails() {
	        ItemStack item = new ItemStack(Material.PAPER);
	        ItemMeta meta = item.getItemMeta();
	        meta.setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + "Emails");
	        item.setItemMeta(meta);  
	        return item;
	    }
	    
	  
}
