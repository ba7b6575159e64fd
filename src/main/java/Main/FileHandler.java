/*
 * Keeps all phone data in text files under plugins/Phone: PhoneNumbers/<uuid>.txt holds a player's
 * number on its first line, and a folder named after that number holds Contacts.txt,
 * LastMessage.txt and Emails.txt. The number file must exist and be filled before the rest, since
 * every other path is built from the number. Contacts and emails are each kept as one line of
 * comma-terminated records, so readers take only the first line and writers either append a record
 * or rewrite the whole line. Most errors are caught and printed, and read methods then fall back
 * to an empty string, an empty list or false.
 */
package Main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class FileHandler
{
	/**
	 * The base folder is made before PhoneNumbers inside it, since mkdir creates only one level.
	 */
	public void createFiles()
	{
		File Phone = new File("plugins/Phone");
		if(!Phone.exists())
		{
			try
			{
				Phone.mkdir();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		File PhoneNumbers = new File("plugins/Phone/PhoneNumbers");
		if(!PhoneNumbers.exists())
		{
			try
			{
				PhoneNumbers.mkdir();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs on every join; each step is skipped when its file already exists, so repeated calls
	 * leave stored data as it is.
	 */
	public void createPlayerFiles(UUID uuid)
	{
		File phonenumberFile = new File("plugins/Phone/PhoneNumbers/" + uuid + ".txt");
		if(!phonenumberFile.exists())
		{
			try
			{
				phonenumberFile.createNewFile();
				// Bukkit.getPlayer finds only online players, which holds here because Main_2
				// calls this on join; the new number is written into the file just created.
				setRandomPhoneNumber(Bukkit.getPlayer(uuid));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		// The number is read back after it is set, because the folder and files below are named by
		// it.
		String number = getPhoneNumber(uuid);
		File main = new File("plugins/Phone/" + number);
		if(!main.exists())
		{
			try
			{
				main.mkdir();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		File contactsFile = new File("plugins/Phone/" + number + "/Contacts.txt");
		if(!contactsFile.exists())
		{
			try
			{
				contactsFile.createNewFile();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		File lastmessageFile = new File("plugins/Phone/" + number + "/LastMessage.txt");
		if(!lastmessageFile.exists())
		{
			try
			{
				lastmessageFile.createNewFile();
				FileWriter fw = new FileWriter("plugins/Phone/" + number + "/LastMessage.txt");
		    	fw.write("");
				fw.flush();
				fw.close();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		File emailsFile = new File("plugins/Phone/" + number + "/Emails.txt");
		if(!emailsFile.exists())
		{
			try
			{
				emailsFile.createNewFile();
				FileWriter fw = new FileWriter("plugins/Phone/" + number + "/Emails.txt");
		    	fw.write("");
				fw.flush();
				fw.close();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * Cleared and rebuilt from disk on every call to setRandomPhoneNumber, so it reflects numbers
	 * written by earlier calls.
	 */
	public ArrayList<String> takenPhoneNumbers = new ArrayList<String>();
	
	/**
	 * Draws 8 digits from 0 to 9, so leading zeros can occur and there are 10^8 possible numbers,
	 * e.g. "04718263".
	 */
	public void setRandomPhoneNumber(Player p)
	{
		char[] chars = "1234567890".toCharArray();
	    StringBuilder sb = new StringBuilder();
	    Random random = new Random();
	    for (int i = 0; i < 8; i++)
	    {
	        char c = chars[random.nextInt(chars.length)];
	        sb.append(c);
	    }
	    String n = sb.toString();
	    takenPhoneNumbers.clear();
	    File dir = new File("plugins/Phone/PhoneNumbers");
	    // Each number file contributes its first line; a file still empty, like the one just
	    // created for this player, yields no line and is skipped.
	    for (File file : dir.listFiles())
	    {
	        if (file.isFile())
	        {
	            try {
	                FileReader fr = new FileReader(file);
	                BufferedReader br = new BufferedReader(fr);
	                String line = br.readLine();
	                br.close();
	                if(line != null)
	                {
		                takenPhoneNumbers.add(line);
	                }
	            }
	            catch(Exception e)
	            {
	                e.printStackTrace();
	            }
	        }
	    }
	    // On a clash the whole method runs again with a fresh draw and a fresh scan, recursing
	    // until an unused number comes up.
	    if(takenPhoneNumbers.contains(n))
	    {
	    	setRandomPhoneNumber(p);
	    }
	    else
	    {
	    	try
	    	{
		    	FileWriter fw = new FileWriter("plugins/Phone/PhoneNumbers/" + p.getUniqueId() + ".txt");
		    	fw.write(n);
				fw.flush();
				fw.close();
			}
	    	catch (Exception ex)
			{
				ex.printStackTrace();
			}
	    }
	}
	
	/**
	 * Reads the first line of number's contacts and reports whether contactN occurs in it as text,
	 * e.g. "11,22," contains "22"; a missing or empty file throws inside the try and gives false.
	 */
	public boolean hasContact(String number, String contactN)
	{
		boolean has = false;
		try
		{
			FileReader fr = new FileReader("plugins/Phone/" + number + "/Contacts.txt");
            BufferedReader br = new BufferedReader(fr);
            String line = br.readLine();
            br.close();
            if(line.contains(contactN))
			{
				has = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return has;
	}
	
	/**
	 * Appends "contactN," to the single contact line, e.g. adding 22 to "11," gives "11,22,";
	 * duplicates are not checked here, Chat checks first.
	 */
	public void addContact(String number, String contactN)
	{
		try
    	{
	    	FileWriter fw = new FileWriter("plugins/Phone/" + number + "/Contacts.txt", true);
	    	fw.write("" + contactN + ",");
			fw.flush();
			fw.close();
		}
    	catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void removeContact(String number, String contactN)
	{
		try
		{
			FileReader fr = new FileReader("plugins/Phone/" + number + "/Contacts.txt");
            BufferedReader br = new BufferedReader(fr);
            String line = br.readLine();
            br.close();
            // Commas become spaces for splitting. A matched number is then cut out with the space
            // after it and the rest written back as addContact writes it, e.g. removing 11 from
            // "11,22," leaves "22,", and removing the last one leaves the file empty.
            line = line.replace(",", " ");
            String[] split = line.split(" ");
            for(String s : split)
            {
            	if(s.equals(contactN))
            	{
            		line = (" " + line).replace(" " + s + " ", " ").substring(1).replace(" ", ",");
            		try
            		{
            			FileWriter fw = new FileWriter("plugins/Phone/" + number + "/Contacts.txt");
        				fw.write(line);
        				fw.flush();
        				fw.close();
            		}
            		catch (Exception ex)
            		{
            			ex.printStackTrace();
            		}
            	}
            }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * email is one whole record without its trailing comma, in the sender:title:body form Chat
	 * writes.
	 */
	public void removeEmail(String number, String email)
	{
		try
		{
			FileReader fr = new FileReader("plugins/Phone/" + number + "/Emails.txt");
            BufferedReader br = new BufferedReader(fr);
            String line = br.readLine();
            br.close();
            String[] split = line.split(",");
            for(String s : split)
            {
            	s = s.replaceAll(",", "");
            	if(s.equals(email))
            	{
            		// The matched email record is cut out as text, with the comma that ends it.
            		int at = ("," + line).indexOf("," + s + ",");
            		// Example: in "a:t:b,c:u:d," removing "c:u:d" gives at 6, keeping "a:t:b,"
            		// plus the text from index 12, which is empty; the break below then stops
            		// after the first match.
            		line = line.substring(0, at) + line.substring(at + s.length() + 1);
            		try
            		{
            			FileWriter fw = new FileWriter("plugins/Phone/" + number + "/Emails.txt");
        				fw.write(line);
        				fw.flush();
        				fw.close();
            		}
            		catch (Exception ex)
            		{
            			ex.printStackTrace();
            		}
            		break;
            	}
            }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes Emails.txt when its first line is empty or absent, then reports whether the file
	 * still exists; a missing file makes the reader throw and also gives false.
	 */
	public boolean hasEmails(String number)
	{
		File file = new File("plugins/Phone/" + number + "/Emails.txt");
		try
		{
			FileReader fr = new FileReader("plugins/Phone/" + number + "/Emails.txt");
            BufferedReader br = new BufferedReader(fr);
            String line = br.readLine();
            br.close();
            fr.close();
            if(line != null)
            {
            	if(line.equals(""))
            	{
            		file.delete();
            	}
            }
            else
            {
            	file.delete();
            }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if(file.exists())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the sender name Chat last wrote for texts to this number, or the empty string when
	 * none is stored or the read fails.
	 */
	public String getLastText(String number)
	{
		String n = "";
		try
		{
			FileReader fr = new FileReader("plugins/Phone/" + number + "/LastMessage.txt");
            BufferedReader br = new BufferedReader(fr);
            String line = br.readLine();
            br.close();
            if(line != null)
            {
            	n = line;
            }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return n;
	}
	
	/**
	 * Returns the first line of the UUID's number file, or the empty string if the file is missing
	 * or empty.
	 */
	public String getPhoneNumber(UUID uuid)
	{
		String number = "";
		try 
	    {
            FileReader fr = new FileReader("plugins/Phone/PhoneNumbers/" + uuid + ".txt");
            BufferedReader br = new BufferedReader(fr);
            String line = br.readLine();
            br.close();
            if(line != null)
            {
            	number = line;
            }
        }
	    catch(Exception e)
	    {
            e.printStackTrace();
        }
		return number;
	}
	
	public ArrayList<String> getContacts(String number)
	{
		ArrayList<String> contacts = new ArrayList<String>();
		try
		{
			FileReader fr = new FileReader("plugins/Phone/" + number + "/Contacts.txt");
            BufferedReader br = new BufferedReader(fr);
            String line = br.readLine();
            br.close();
            // E.g. "11,22," becomes "11 22 " and splits into 11 and 22, since String.split drops
            // trailing empty strings. An empty file yields no line, so replace throws, the catch
            // stays silent and the list comes back empty.
            line = line.replace(",", " ");
            String[] split = line.split(" ");
            if(line != null)
            {
            	for(int i = 0; i < split.length; i++)
            	{
            		contacts.add(split[i]);
            	}
            	return contacts;
            }
		}
		catch (Exception e)
		{
		}
		return contacts;
	}
	
	/**
	 * Builds a map from every stored number to the player whose UUID names the file, then looks up
	 * number; a number nobody owns gives null.
	 */
	public OfflinePlayer getPlayerFromNumber(String number)
	{
		OfflinePlayer pl = null;
		HashMap<String, OfflinePlayer> numbers = new HashMap<String, OfflinePlayer>();
		File dir = new File("plugins/Phone/PhoneNumbers");
	    for (File file : dir.listFiles())
	    {
	        if (file.isFile())
	        {
	            try {
	                FileReader fr = new FileReader(file);
	                BufferedReader br = new BufferedReader(fr);
	                String line = br.readLine();
	                br.close();
	                if(line != null)
	                {
	                	String f = file.getName().replaceAll("plugins/Phone/PhoneNumbers/", "");
	                	f = f.replaceAll(".txt", "");
	                	// A file whose name is not a UUID makes fromString throw, and the catch
	                	// skips that file.
	                	UUID uuid = UUID.fromString(f);
		                numbers.put(line, Bukkit.getOfflinePlayer(uuid));
	                }
	            }
	            catch(Exception e)
	            {
	                e.printStackTrace();
	            }
	        }
	    }
	    pl = numbers.get(number);
		return pl;
	}
}
