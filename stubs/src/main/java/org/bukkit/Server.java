// Stand-in (stubs/) for a Minecraft server and the Bukkit API's Server: it keeps the players, loads a plug-in by its
// plugin.yml, and acts for players as standin.Console's lines ask. It is no game: no world, no network.
package org.bukkit;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Command> commands = new HashMap<>();
	private final List<Plugin> plugins = new ArrayList<>();
	/** Every player seen, by the id an offline-mode server gives the name; one object each. */
	private final Map<UUID, Player> players = new HashMap<>();
	private final Set<Player> online = new LinkedHashSet<>();

	public Server()
	{
		Bukkit.setServer(this);
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public Command getPluginCommand(String name)
	{
		return commands.get(name.toLowerCase());
	}

	public Inventory createInventory(InventoryHolder holder, int size, String title)
	{
		// The holder is ignored; Bukkit's inventory keeps the holder it was made with.
		return new Inventory(title, size);
	}

	public Collection<Player> getOnlinePlayers()
	{
		return new ArrayList<>(online);
	}

	public Player getPlayerExact(String name)
	{
		for(Player p : online)
		{
			if(p.getName().equalsIgnoreCase(name))
				return p;
		}
		return null;
	}

	public Player getPlayer(UUID id)
	{
		Player p = players.get(id);
		return online.contains(p) ? p : null;
	}

	public OfflinePlayer getOfflinePlayer(String name)
	{
		UUID id = idOf(name);
		OfflinePlayer p = players.get(id);
		return p != null ? p : new OfflinePlayer(id, name);
	}

	public OfflinePlayer getOfflinePlayer(UUID id)
	{
		OfflinePlayer p = players.get(id);
		return p != null ? p : new OfflinePlayer(id, null);
	}

	private static UUID idOf(String name)
	{
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	/** Loads the plug-in whose plugin.yml the loader holds: declares its commands, then enables it. */
	public Plugin loadPlugin(ClassLoader loader) throws Exception
	{
		Map<String, Object> description;
		try(InputStream in = loader.getResourceAsStream("plugin.yml"))
		{
			description = new Yaml().load(in);
		}
		Object declared = description.get("commands");
		if(declared instanceof Map)
		{
			for(Object name : ((Map<?, ?>) declared).keySet())
				commands.put(name.toString().toLowerCase(), new Command(name.toString()));
		}
		Plugin plugin = (Plugin) Class.forName(description.get("main").toString(), true, loader).getDeclaredConstructor().newInstance();
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	public void disable()
	{
		for(Plugin plugin : plugins)
			plugin.onDisable();
	}

	private Player player(String name)
	{
		return players.computeIfAbsent(idOf(name), id -> new Player(id, name));
	}

	public Player join(String name)
	{
		Player p = player(name);
		online.add(p);
		pluginManager.callEvent(new PlayerJoinEvent(p));
		return p;
	}

	public void quit(String name)
	{
		Player p = player(name);
		p.closeInventory();
		online.remove(p);
	}

	public void op(String name)
	{
		player(name).setOp(true);
	}

	public void hold(String name, int slot)
	{
		player(name).setHeldItemSlot(slot);
	}

	/** A right-click with the item in hand. */
	public void use(String name)
	{
		pluginManager.callEvent(new PlayerInteractEvent(player(name), Action.RIGHT_CLICK_AIR));
	}

	/** A click on a slot of the inventory open on the player's screen; an uncancelled click takes the item. */
	public InventoryClickEvent click(String name, int slot)
	{
		Player p = player(name);
		Inventory open = p.getOpenInventory();
		if(open == null)
		{
			System.out.println(name + " has no inventory open");
			return null;
		}
		InventoryClickEvent e = new InventoryClickEvent(p, open, open, open.getItem(slot));
		pluginManager.callEvent(e);
		if(!e.isCancelled() && e.getCurrentItem() != null)
		{
			open.setItem(slot, null);
			p.getInventory().addItem(e.getCurrentItem());
			System.out.println("[" + name + "] takes " + e.getCurrentItem());
		}
		return e;
	}

	/** A chat line; one that begins with "/" is a command. */
	public void chat(String name, String text)
	{
		Player p = player(name);
		if(text.startsWith("/"))
		{
			String[] words = text.substring(1).split(" ");
			Command command = getPluginCommand(words[0]);
			if(command == null)
				p.sendMessage("Unknown command.");
			else
				command.execute(p, words[0], Arrays.copyOfRange(words, 1, words.length));
			return;
		}
		// Fired on the calling thread here; Bukkit fires player chat from an asynchronous thread.
		AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, text);
		pluginManager.callEvent(e);
		if(!e.isCancelled())
		{
			for(Player to : getOnlinePlayers())
				to.sendMessage("<" + name + "> " + e.getMessage());
		}
	}
}
