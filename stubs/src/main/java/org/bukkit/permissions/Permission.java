// Stand-in for the Bukkit API (stubs/): a permission that declares no default, so only ops have it.
package org.bukkit.permissions;

public class Permission
{
	/**
	 * The name is dropped; Bukkit's Permission keeps it and returns it from getName.
	 */
	public Permission(String name)
	{
	}
}
