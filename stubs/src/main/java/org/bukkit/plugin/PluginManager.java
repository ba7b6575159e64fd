// Stand-in for the Bukkit API (stubs/): hands each event to the @EventHandler methods that take its type.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager
{
	private final List<Entry<Listener, Method>> handlers = new ArrayList<>();

	/**
	 * The plugin argument is ignored.
	 */
	public void registerEvents(Listener listener, Plugin plugin)
	{
		// Only public methods, and no priority sorting, unlike Bukkit.
		for(Method method : listener.getClass().getMethods())
		{
			if(method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
				handlers.add(new SimpleEntry<>(listener, method));
		}
	}

	/** Runs the handlers in the order they were registered; one that throws is reported and the next still runs. */
	public void callEvent(Object event)
	{
		for(Entry<Listener, Method> handler : handlers)
		{
			if(!handler.getValue().getParameterTypes()[0].isInstance(event))
				continue;
			try
			{
				handler.getValue().invoke(handler.getKey(), event);
			}
			catch(Exception e)
			{
				System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.getKey().getClass().getName());
				(e.getCause() != null ? e.getCause() : e).printStackTrace(System.out);
			}
		}
	}
}
