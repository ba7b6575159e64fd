// Stand-in for the Bukkit API (stubs/): the colour and format codes that the Phone plug-in uses, as Minecraft writes them.
package org.bukkit;

public enum ChatColor
{
	BLUE('9'), WHITE('f'), BOLD('l'), GRAY('7'), ITALIC('o'), RED('c');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	@Override
	public String toString()
	{
		return "§" + code;
	}

	public static String stripColor(String text)
	{
		// Strips § together with any following character; Bukkit strips only valid codes.
		return text == null ? null : text.replaceAll("§.", "");
	}
}
