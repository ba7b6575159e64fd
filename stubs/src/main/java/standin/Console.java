// Stand-in (stubs/) for a Minecraft server's console: loads each jar in plugins/ and lets typed lines act as players.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;

public class Console
{
	public static void main(String[] args) throws Exception
	{
		Server server = new Server();
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		// Jars load in listing order, while Bukkit orders plug-ins by their declared dependencies.
		for(File jar : jars == null ? new File[0] : jars)
		{
			server.loadPlugin(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Console.class.getClassLoader()));
			System.out.println("Enabled " + jar.getName());
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for(String line; (line = in.readLine()) != null;)
		{
			String[] words = line.trim().split(" ", 3);
			if(words.length < 2)
				continue;
			System.out.println("> " + line.trim());
			try
			{
				if(words.length == 2 && words[0].equals("join"))
					server.join(words[1]);
				else if(words.length == 2 && words[0].equals("quit"))
					server.quit(words[1]);
				else if(words.length == 2 && words[0].equals("op"))
					server.op(words[1]);
				else if(words.length == 3 && words[1].equals("hold"))
					server.hold(words[0], Integer.parseInt(words[2]));
				else if(words.length == 2 && words[1].equals("use"))
					server.use(words[0]);
				else if(words.length == 3 && words[1].equals("click"))
					server.click(words[0], Integer.parseInt(words[2]));
				else
					server.chat(words[0], line.trim().substring(words[0].length() + 1).trim());
			}
			catch(Exception e)
			{
				e.printStackTrace(System.out);
			}
		}
		server.disable();
	}
}
