/*
 * Starts the plugin: one instance of each component is created as a field, and onEnable registers
 * the listeners and passes the same FileHandler, PlayerHandler, MainScreen, Contacts and Emails
 * objects into each component's setup so they all read and change the same pending-task state. It
 * binds the phone, addsignal and removesignal commands to one CommandListener, creates the base
 * folders, and on each player join builds that player's number and files.
 */
package Main;

import Phone.Contacts;
import Phone.Emails;
import Phone.MainScreen;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main_2 extends JavaPlugin implements Listener
{
	FileHandler FileHandler = new FileHandler();
	PlayerHandler PlayerHandler = new PlayerHandler();
	MainScreen MainScreen = new MainScreen();
	Contacts Contacts = new Contacts();
	Emails Emails = new Emails();
	Chat Chat = new Chat();
	CommandListener CommandListener = new CommandListener();
		
	public void onEnable()
	{
		// The plugin registers itself so that onPlayerJoin receives join events.
		this.getServer().getPluginManager().registerEvents(this, this);
		// Listeners
		this.getServer().getPluginManager().registerEvents(MainScreen, this);
		this.getServer().getPluginManager().registerEvents(Contacts, this);
		this.getServer().getPluginManager().registerEvents(Emails, this);
		this.getServer().getPluginManager().registerEvents(Chat, this);
		// Setup
		Chat.setup(FileHandler, Contacts, MainScreen, Emails);
		Contacts.setup(FileHandler, PlayerHandler, MainScreen);
		Emails.setup(FileHandler, MainScreen);
		MainScreen.setup(FileHandler, PlayerHandler, Contacts, Emails);
		// Commands
		getCommand("phone").setExecutor(CommandListener);
		getCommand("addsignal").setExecutor(CommandListener);
		getCommand("removesignal").setExecutor(CommandListener);
		// Files
		FileHandler.createFiles();
	}
	
	public void onDisable()
	{
		
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e)
	{
		FileHandler.createPlayerFiles(e.getPlayer().getUniqueId());
	}
}
