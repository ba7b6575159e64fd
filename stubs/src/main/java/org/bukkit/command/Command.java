// Stand-in for the Bukkit API (stubs/): a command declared in a plug-in's plugin.yml, and who runs it.
package org.bukkit.command;

public class Command
{
	private final String name;
	private CommandExecutor executor;

	public Command(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setExecutor(CommandExecutor _executor)
	{
		executor = _executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args)
	{
		return executor != null && executor.onCommand(sender, this, label, args);
	}
}
