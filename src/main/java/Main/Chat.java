/*
 * Routes chat from players who are partway through a phone task, so the message becomes an email,
 * a new contact or a text instead of public chat. Which task applies comes from shared state held
 * by Contacts, MainScreen and Emails, checked in that order: a pending text recipient wins over
 * adding a contact, which wins over composing an email. Each handled message is cancelled, and
 * finished or cancelled tasks remove the player's entry so later messages are ordinary chat again.
 * Messages from players in none of these states pass through untouched. setup must run before any
 * chat event, since the four collaborators start out null.
 */
package Main;

import Phone.Contacts;
import Phone.Emails;
import Phone.MainScreen;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class Chat implements Listener
{
	/**
	 * Chat reads these collaborators' pending-task collections and removes entries from them; the
	 * only one it adds to is Emails.newemailmain.
	 */
	FileHandler FileHandler;
	Contacts Contacts;
	MainScreen MainScreen;
	Emails Emails;
	String noteLore;
	String noteTitle;
	/**
	 * Holds the title from the first email message until the second message, the body, is written
	 * out; entries are overwritten by the next email rather than removed after sending.
	 */
	ConcurrentHashMap<Player, String> emailTitle = new ConcurrentHashMap<>();
	
	public void setup(FileHandler _FileHandler, Contacts _Contacts, MainScreen _MainScreen, Emails _Emails)
	{
		FileHandler = _FileHandler;
		Contacts = _Contacts;
		MainScreen = _MainScreen;
		Emails = _Emails;
	}
	
	@EventHandler
	public void onPlayerChat(final AsyncPlayerChatEvent e)
	{
		String msg = e.getMessage();
		Player p = e.getPlayer();
		if(!Contacts.textRecipients.containsKey(p))
		{
			if(!MainScreen.addcontact.contains(p))
			{
				if(Emails.newemailrecipient.containsKey(p))
				{
					if(!msg.equalsIgnoreCase("cancel"))
					{
						if(e.getPlayer().getItemInHand().getType() == Material.NETHER_BRICK_ITEM)
						{
							// Composing takes two messages: while the player is in
							// newemailrecipient but not yet in newemailmain, the message is the
							// title; once newemailmain holds them, the next message is the body.
							if(Emails.newemailmain.contains(p))
							{								
								// The recipient's name, from newemailrecipient, is resolved to a
								// phone number for the mailbox path.
								final String tName = Emails.newemailrecipient.get(p);
								OfflinePlayer recipient = Bukkit.getOfflinePlayer(tName);
								final String tNumber = FileHandler.getPhoneNumber(recipient.getUniqueId());
								// Emails.txt sits in the recipient's number folder and is created
								// here if absent, because FileHandler.hasEmails deletes the file
								// once it is empty.
								File file = new File("plugins/Phone/" + tNumber + "/Emails.txt");
								if(!file.exists())
								{
									try 
									{
										file.createNewFile();
									} 
									catch (IOException e1) 
									{
										e1.printStackTrace();
									}
								}
								try
								{
									// Append mode keeps earlier emails already in the file.
									FileWriter fw = new FileWriter("plugins/Phone/" + tNumber + "/Emails.txt", true);
									// Each email is stored as sender:title:body followed by a
									// comma, all on one line. Commas in the title and body become
									// ";;;" so they do not split the record.
									fw.write("" + p.getName() + ":" + emailTitle.get(p).replaceAll(",", ";;;") + ":" + msg.replaceAll(",", ";;;") + ",");
									fw.flush();
									fw.close();
								}
								catch (IOException e2)
								{
									e2.printStackTrace();
								}
								// Only an online player equal to the recipient gets the notice;
								// the sender is told the email went out either way.
								for(Player ply : Bukkit.getOnlinePlayers())
								{
									if(ply == recipient)
									{
										ply.sendMessage(ChatColor.BLUE + "Emails> " + ChatColor.WHITE + "You have a new email!");
									}
								}
								p.sendMessage(ChatColor.BLUE + "Emails> " + ChatColor.WHITE + "You sent " + ChatColor.BOLD + tName + ChatColor.WHITE + " an email!");
								// Both email sets are cleared so the player's next chat is normal;
								// emailTitle keeps the old title until another email overwrites
								// it.
								Emails.newemailrecipient.remove(p);
								Emails.newemailmain.remove(p);
								e.setCancelled(true);
								return;
							}
							// Each player's title is kept under that player, in a map that chat threads share safely, so
							// players composing at once keep their own.
							emailTitle.put(p, msg);
							p.sendMessage(ChatColor.WHITE + ChatColor.BOLD.toString() + "Please enter the body text for " + ChatColor.BLUE + ChatColor.BOLD.toString() + emailTitle.get(p));
							// Adding the player to newemailmain switches their next message to the
							// body step.
							Emails.newemailmain.add(p);
							e.setCancelled(true);
						}
						else
						{
							// Without the phone in hand the message is still swallowed, but both
							// email sets are left as they are, so the player can try again.
							e.getPlayer().sendMessage(ChatColor.BLUE + "Phone> " + ChatColor.WHITE + "You must be holding the phone to do this!");
							e.setCancelled(true);
						}
					}
					else
					{
						// Typing cancel, in any case, ends composition at either step by clearing
						// both email sets.
						e.getPlayer().sendMessage(ChatColor.BLUE + "Notes> " + ChatColor.WHITE + "You cancelled the task."); 
						Emails.newemailrecipient.remove(p);
						Emails.newemailmain.remove(p);
						e.setCancelled(true);
					}
				}
			}
			else
			{
				// A trailing period is dropped before the lookup, e.g. "12345678." is looked up as
				// "12345678".
				if(msg.endsWith("."))
				{
					msg = msg.substring(0, msg.length() - 1);
				}
				if(e.getPlayer().getItemInHand().getType() == Material.NETHER_BRICK_ITEM)
				{
					if(msg.equalsIgnoreCase("cancel"))
					{
						e.getPlayer().sendMessage(ChatColor.BLUE + "Contacts> " + ChatColor.WHITE + "You cancelled the task."); 
						MainScreen.addcontact.remove(p);
						e.setCancelled(true);
					}
					else
					{
						// getPlayerFromNumber scans every stored number and gives null for one no
						// player owns.
						OfflinePlayer pl = FileHandler.getPlayerFromNumber(msg);
						if(pl != null)
						{
							String number = FileHandler.getPhoneNumber(p.getUniqueId());
							ArrayList<String> contacts = FileHandler.getContacts(number);
							boolean valid = true;
							// A duplicate clears the task, but the loop still runs over the rest;
							// valid only stops the write below.
							for(String s : contacts)
							{
								if(s.equals(msg))
								{
									e.getPlayer().sendMessage(ChatColor.BLUE + "Contacts> " + ChatColor.WHITE + "You already have them as a contact! Cancelling the task.");
									MainScreen.addcontact.remove(p);
									valid = false;
								}
							}
							if(valid)
							{
								// The saved contact is the typed number, which addContact appends
								// as "number," to Contacts.txt.
								String cNumber = msg;
								String t1 = pl.getName();
								FileHandler.addContact(number, cNumber);
								e.getPlayer().sendMessage(ChatColor.BLUE + "Contacts> " + ChatColor.WHITE + "You added " + ChatColor.BOLD + t1 + ChatColor.WHITE + " as a contact!");
								MainScreen.addcontact.remove(p);
							}
							e.setCancelled(true);
							return;
						}
						// An unknown number leaves the player in addcontact, so their next message
						// is another attempt.
						p.sendMessage(ChatColor.BLUE + "Contacts> " + ChatColor.WHITE + "That phone number doesn't exist!");
						e.setCancelled(true);
					}
				}
				else
				{
					e.getPlayer().sendMessage(ChatColor.BLUE + "Phone> " + ChatColor.WHITE + "You must be holding the phone to do this!");
					e.setCancelled(true);
				}
			}
		}
		else
		{
			if(e.getPlayer().getItemInHand().getType() == Material.NETHER_BRICK_ITEM)
			{
				final String message = msg;
				String contact = Contacts.textRecipients.get(p);
				// Contacts.textRecipients maps the sender to the recipient's name; Bukkit.getPlayerExact
				// returns only an online player, so a recipient who has left ends the text unsent.
				final Player target = Bukkit.getPlayerExact(contact);
				if(target == null)
				{
					p.sendMessage(ChatColor.BLUE + "Phone> " + ChatColor.WHITE + "Your text was not sent, " + contact + " turned their phone off!");
					Contacts.textRecipients.remove(p);
					e.setCancelled(true);
					return;
				}
				final String pName = p.getName();
				String targetName = target.getName();
				// A message of exactly "." sends nothing, yet the removal after this block still
				// clears the recipient.
				if(!message.equals("."))
				{
					// hasContact looks in the target's contact list for the sender's number: if
					// the target has not saved the sender, the text shows the sender's number,
					// otherwise their name.
					if(!FileHandler.hasContact(FileHandler.getPhoneNumber(target.getUniqueId()), FileHandler.getPhoneNumber(p.getUniqueId())))
					{
						target.sendMessage(ChatColor.GRAY + "" + ChatColor.ITALIC + "[Text From " + FileHandler.getPhoneNumber(p.getUniqueId()) + "] " + message);
					}
					else
					{
						target.sendMessage(ChatColor.GRAY + "" + ChatColor.ITALIC + "[Text From " + pName + "] " + message);
					}
					p.sendMessage(ChatColor.GRAY + "" + ChatColor.ITALIC + "[Text Sent To " + targetName + "] " + message);
					// LastMessage.txt is overwritten, not appended, so it holds only the latest
					// sender's name, which getLastText reads back.
					String targetNumber = FileHandler.getPhoneNumber(target.getUniqueId());
			    	try
			    	{
				    	FileWriter fw = new FileWriter("plugins/Phone/" + targetNumber + "/LastMessage.txt");
				    	fw.write(pName);
						fw.flush();
						fw.close();
					}
			    	catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				// The recipient entry is removed after one message, whether or not anything was
				// sent.
				Contacts.textRecipients.remove(e.getPlayer());
				e.setCancelled(true);
			}
			else
			{
				// Not holding the phone leaves the recipient entry in place, so the player's next
				// message can still be sent.
				e.getPlayer().sendMessage(ChatColor.BLUE + "Phone> " + ChatColor.WHITE + "You the be holding your phone to send a text message!");
				e.setCancelled(true);
			}
		}
	}
}
