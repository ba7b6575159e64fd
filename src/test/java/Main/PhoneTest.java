/*
 * Runs the Phone plug-in end to end, with JUnit checking what players are told, the menus they see
 * and the files written under plugins/Phone. Before each test, start deletes the plugins folder
 * and makes a new Server that loads and enables the plug-in from the plugin.yml on the test class
 * path. Helpers then join, op and hold for players, type chat lines, right-click and click menu
 * slots, and read or write the plug-in's files directly. Everything printed during a test is
 * captured, and after each test noHandlerThrew fails if the console shows an event that a handler
 * threw on.
 */
package Main;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Main_2 loaded by its plugin.yml and enabled on the stand-in server, in target/test-server with its plugins/ folder, driven as players. */
class PhoneTest
{
	/**
	 * A new Server each test; its constructor registers it with Bukkit, so the plug-in's static
	 * Bukkit calls reach this one.
	 */
	Server server;
	/**
	 * Kept so noHandlerThrew can put the real console back.
	 */
	final PrintStream out = System.out;
	/**
	 * Collects all that the server and players print, for the after-test check.
	 */
	final ByteArrayOutputStream console = new ByteArrayOutputStream();

	@BeforeEach
	void start() throws Exception
	{
		// Redirected before the server exists, so output from enabling the plug-in is captured
		// too; autoflush keeps the buffer current.
		System.setOut(new PrintStream(console, true));
		if(new File("plugins").exists())
		{
			try(Stream<Path> files = Files.walk(Paths.get("plugins")))
			{
				// Reverse order deletes files before the folders holding them, since a folder that
				// still has files in it cannot be deleted.
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
		new File("plugins").mkdir();
		server = new Server();
		// Declares the commands from plugin.yml, then enables the plug-in; the first test checks
		// that enabling made plugins/Phone/PhoneNumbers.
		server.loadPlugin(getClass().getClassLoader());
	}

	/** The server reports each event that a handler threw on. */
	@AfterEach
	void noHandlerThrew()
	{
		// Restored before asserting, so a failing check does not leave later output going into the
		// buffer.
		System.setOut(out);
		// The whole console is the failure message, so the handler's error can be seen.
		assertFalse(console.toString().contains("Could not pass"), console.toString());
	}

	Player phone(String name)
	{
		// Op comes first because /phone gives a phone only to ops.
		server.op(name);
		Player p = server.join(name);
		// The phone goes into the first empty slot, 0, which is the held slot by default, so the
		// player holds it.
		server.chat(name, "/phone");
		return p;
	}

	static String read(String path) throws IOException
	{
		return new String(Files.readAllBytes(Paths.get("plugins/Phone/" + path)), StandardCharsets.UTF_8);
	}

	static void write(String path, String text) throws IOException
	{
		Files.write(Paths.get("plugins/Phone/" + path), text.getBytes(StandardCharsets.UTF_8));
	}

	static void saveContact(Player owner, Player contact) throws IOException
	{
		write(number(owner) + "/Contacts.txt", number(contact) + ",");
	}

	static String number(Player p) throws IOException
	{
		// The file holds the bare number, with no line break, so it can be compared and used in
		// paths as is.
		return read("PhoneNumbers/" + p.getUniqueId() + ".txt");
	}

	static String title(Player p)
	{
		// Colour codes are stripped so titles compare as plain text; this throws if no menu is
		// open.
		return ChatColor.stripColor(p.getOpenInventory().getName());
	}

	static String shown(Player p, int slot)
	{
		ItemStack item = p.getOpenInventory().getItem(slot);
		// Null for an empty slot.
		return item == null ? null : ChatColor.stripColor(item.getItemMeta().getDisplayName());
	}

	static String told(Player p)
	{
		// The latest message; this throws if the player got none.
		return p.messages.get(p.messages.size() - 1);
	}

	/** Opens the phone's home screen, then clicks the given slots in turn. */
	void open(Player p, int... slots)
	{
		// A right-click with the held item opens the home screen, and each slot is then clicked on
		// whatever screen the last click left open; open(alex, 10, 26) goes home, then Contacts,
		// then the add-contact button.
		server.use(p.getName());
		for(int slot : slots)
			server.click(p.getName(), slot);
	}

	@Test
	void enableMakesFoldersAndCommandsThatSignalCommandsLeaveAlone() throws IOException
	{
		assertTrue(new File("plugins/Phone/PhoneNumbers").isDirectory());
		Player alex = phone("Alex");
		// Counted so the check below shows the signal commands sent nothing.
		int told = alex.messages.size();
		server.chat("Alex", "/addsignal");
		server.chat("Alex", "/removesignal 1");
		assertEquals(told, alex.messages.size());
		assertEquals("", read(number(alex) + "/Contacts.txt"));
	}

	@Test
	void firstJoinDrawsANumberAndMakesTheFilesLaterJoinsKeepIt() throws IOException
	{
		Player alex = server.join("Alex");
		String number = number(alex);
		// Exactly eight digits.
		assertTrue(number.matches("\\d{8}"), number);
		for(String file : new String[] { "Contacts.txt", "LastMessage.txt", "Emails.txt" })
			assertTrue(new File("plugins/Phone/" + number + "/" + file).isFile(), file);
		assertNotEquals(number, number(server.join("Bob")));
		server.quit("Alex");
		server.join("Alex");
		// Same number after a rejoin; the server keeps one Player object per name, so alex is
		// still valid.
		assertEquals(number, number(alex));
	}

	@Test
	void phoneCommandGivesOneNamedPhoneToOpsOnly()
	{
		Player alex = phone("Alex");
		assertEquals(Material.NETHER_BRICK_ITEM, alex.getItemInHand().getType());
		assertEquals("Alex's Phone", alex.getItemInHand().getItemMeta().getDisplayName());
		assertEquals("Chris' Phone", phone("Chris").getItemInHand().getItemMeta().getDisplayName());
		server.chat("Alex", "/phone");
		assertEquals("You already have a phone!", told(alex));
		// A second /phone adds nothing: slot 1 stays empty.
		assertNull(alex.getInventory().getItem(1));
		Player bob = server.join("Bob");
		server.chat("Bob", "/phone");
		// A non-op gets nothing; an empty hand reads as AIR.
		assertEquals(Material.AIR, bob.getItemInHand().getType());
		server.op("Bob");
		// An unnamed nether brick in slot 0 means the phone must land in slot 1, so the phone
		// check goes by name and not by material.
		bob.getInventory().addItem(new ItemStack(Material.NETHER_BRICK_ITEM));
		server.chat("Bob", "/phone");
		assertEquals("Bob's Phone", bob.getInventory().getItem(1).getItemMeta().getDisplayName());
	}

	@Test
	void homeScreenOpensWithItsButtonsAndCancelsClicks() throws IOException
	{
		Player alex = phone("Alex");
		open(alex);
		assertEquals("Home Screen - " + number(alex), title(alex));
		String[] buttons = { "Alex's Phone", "Contacts", "Settings", "Notes", "Emails", "Blocked" };
		int[] slots = { 4, 10, 12, 14, 16, 19 };
		for(int i = 0; i < slots.length; i++)
			assertEquals(buttons[i], shown(alex, slots[i]));
		// A menu click is cancelled, so the server does not move the item into the player's
		// inventory.
		assertTrue(server.click("Alex", 12).isCancelled());
		server.click("Alex", 10);
		assertEquals("Contacts - " + number(alex), title(alex));
		server.click("Alex", 8);
		server.click("Alex", 16);
		assertEquals("Emails - " + number(alex), title(alex));
		// Slot 1 is empty, so using it does not open the home screen and the Emails screen stays.
		server.hold("Alex", 1);
		server.use("Alex");
		assertEquals("Emails - " + number(alex), title(alex));
	}

	@Test
	void contactsScreenShowsEachContactAndGoesBack() throws IOException
	{
		Player alex = phone("Alex");
		Player bob = server.join("Bob");
		saveContact(alex, bob);
		open(alex, 10);
		assertEquals("Bob - " + number(bob), shown(alex, 0));
		server.click("Alex", 8);
		assertEquals("Home Screen - " + number(alex), title(alex));
	}

	@Test
	void addingAContactTakesAKnownNumberFromChat() throws IOException
	{
		Player alex = phone("Alex");
		Player bob = server.join("Bob");
		open(alex, 10, 26);
		// The trailing period is still accepted as Bob's number.
		server.chat("Alex", number(bob) + ".");
		assertEquals("Contacts> You added Bob as a contact!", told(alex));
		assertEquals(number(bob) + ",", read(number(alex) + "/Contacts.txt"));
	}

	@Test
	void addingAContactRefusesUnknownAndSavedNumbersAndNeedsThePhone() throws IOException
	{
		Player alex = phone("Alex");
		Player bob = server.join("Bob");
		saveContact(alex, bob);
		open(alex, 10, 26);
		// The prompt stays open after an unknown number, so the next line is again read as a
		// number.
		server.chat("Alex", "99999999");
		assertEquals("Contacts> That phone number doesn't exist!", told(alex));
		server.hold("Alex", 1);
		server.chat("Alex", number(bob));
		assertEquals("Phone> You must be holding the phone to do this!", told(alex));
		server.hold("Alex", 0);
		server.chat("Alex", number(bob));
		// A saved number ends the task, so "hello" then goes out as normal chat.
		assertEquals("Contacts> You already have them as a contact! Cancelling the task.", told(alex));
		server.chat("Alex", "hello");
		assertEquals("<Alex> hello", told(bob));
		open(alex, 10, 26);
		server.chat("Alex", "cancel");
		assertEquals("Contacts> You cancelled the task.", told(alex));
		// Neither the refusals nor the cancel changed the file.
		assertEquals(number(bob) + ",", read(number(alex) + "/Contacts.txt"));
	}

	@Test
	void removingAContactClearsItFromTheFile() throws IOException
	{
		Player alex = phone("Alex");
		Player bob = server.join("Bob");
		saveContact(alex, bob);
		open(alex, 10, 35);
		assertEquals("Remove a Contact - " + number(alex), title(alex));
		server.click("Alex", 0);
		assertEquals("Phone> You removed Bob as a contact!", told(alex));
		assertEquals("", read(number(alex) + "/Contacts.txt"));
		open(alex, 10, 35);
		// Slot 8 on the remove screen is Cancel, and it leads back to Contacts.
		assertEquals("Cancel", shown(alex, 8));
		server.click("Alex", 8);
		assertEquals("Contacts - " + number(alex), title(alex));
	}

	@Test
	void removeContactKeepsTheOtherNumbersInTheFormAddContactWrites() throws IOException
	{
		// FileHandler is used with no players, on a folder "1" made by hand.
		FileHandler files = new FileHandler();
		new File("plugins/Phone/1").mkdirs();
		String[] numbers = { "11111111", "22222222", "33333333" };
		for(int i = 0; i < numbers.length; i++)
		{
			// Rewritten each pass, so the first, middle and last numbers are each removed from the
			// same three-number file.
			write("1/Contacts.txt", "11111111,22222222,33333333,");
			files.removeContact("1", numbers[i]);
			assertEquals("11111111,22222222,33333333,".replace(numbers[i] + ",", ""), read("1/Contacts.txt"));
		}
		// The last pass left "11111111,22222222,", and addContact appends "44444444,".
		files.addContact("1", "44444444");
		assertEquals("11111111,22222222,44444444,", read("1/Contacts.txt"));
		write("1/Contacts.txt", "11111111,");
		files.removeContact("1", "11111111");
		// Removing the only number leaves an empty file, not a lone comma.
		assertEquals("", read("1/Contacts.txt"));
	}

	@Test
	void contactScreensSkipTheButtonColumnAndShowTheNumberAlone() throws IOException
	{
		Player alex = phone("Alex");
		String[] names = { "Ann", "Ben", "Cal", "Dan", "Eve", "Fay", "Gus", "Hal", "Ian", "Jay" };
		// Ten contacts fill slots 0 to 6, then skip 7 and 8 and go on at 9, 10 and 11; slot 8
		// holds the barrier button.
		int[] slots = { 0, 1, 2, 3, 4, 5, 6, 9, 10, 11 };
		String contacts = "";
		for(String name : names)
			contacts += number(server.join(name)) + ",";
		write(number(alex) + "/Contacts.txt", contacts);
		// Contacts, Remove a Contact and Compose all lay contacts out the same way.
		for(int[] screen : new int[][] { { 10 }, { 10, 35 }, { 16, 10 } })
		{
			open(alex, screen);
			for(int i = 0; i < names.length; i++)
				assertEquals(names[i] + " - " + number(server.join(names[i])), shown(alex, slots[i]), title(alex));
			assertEquals(Material.BARRIER, alex.getOpenInventory().getItem(8).getType());
		}
		// Slot 11 on the remove screen is the tenth contact, Jay.
		open(alex, 10, 35, 11);
		assertEquals("Phone> You removed Jay as a contact!", told(alex));
		assertEquals(contacts.replace(number(server.join("Jay")) + ",", ""), read(number(alex) + "/Contacts.txt"));
	}

	@Test
	void clicksOnEmptySlotsAreCancelledInEveryScreen()
	{
		Player alex = phone("Alex");
		// Home, Contacts, Remove, Emails, Compose, View and Delete; slot 22 is empty on each of
		// them.
		for(int[] screen : new int[][] { {}, { 10 }, { 10, 35 }, { 16 }, { 16, 10 }, { 16, 12 }, { 16, 12, 35 } })
		{
			open(alex, screen);
			String title = title(alex);
			assertTrue(server.click("Alex", 22).isCancelled(), title);
			assertEquals(title, title(alex));
		}
	}

	@Test
	void contactsWhoseNamesHoldDigitsAreTextedMailedAndRemovedByName() throws IOException
	{
		Player alex = phone("Alex");
		Player bob2 = server.join("Bob2");
		// Bob is online as well, so a lookup that mixed up Bob and Bob2 would show up here.
		server.join("Bob");
		saveContact(alex, bob2);
		// Slot 0 on Contacts is the first contact, and clicking it starts a text to them.
		open(alex, 10, 0);
		server.chat("Alex", "hi");
		assertEquals("[Text From " + number(alex) + "] hi", told(bob2));
		open(alex, 16, 10, 0);
		server.chat("Alex", "Hi");
		server.chat("Alex", "body");
		assertEquals("Alex:Hi:body,", read(number(bob2) + "/Emails.txt"));
		open(alex, 10, 35, 0);
		assertEquals("Phone> You removed Bob2 as a contact!", told(alex));
		assertEquals("", read(number(alex) + "/Contacts.txt"));
	}

	@Test
	void textingAContactReachesThemOnlineAndIsRefusedOffline() throws IOException
	{
		Player alex = phone("Alex");
		Player bob = phone("Bob");
		saveContact(alex, bob);
		open(alex, 10, 0);
		assertEquals("Sending a text to: Bob", told(alex));
		server.chat("Alex", "hi, Bob");
		assertEquals("[Text From " + number(alex) + "] hi, Bob", told(bob));
		assertEquals("[Text Sent To Bob] hi, Bob", told(alex));
		// The recipient's LastMessage.txt holds the sender's name.
		assertEquals("Alex", read(number(bob) + "/LastMessage.txt"));
		saveContact(bob, alex);
		open(alex, 10, 0);
		server.chat("Alex", "again");
		// Once Bob has saved Alex as a contact, the text shows Alex's name instead of the number.
		assertEquals("[Text From Alex] again", told(bob));
		open(alex, 10, 0);
		int got = bob.messages.size();
		server.chat("Alex", ".");
		// Sending "." delivers nothing to Bob.
		assertEquals(got, bob.messages.size());
		// With Bobby online, the text must still be refused once Bob has left.
		server.join("Bobby");
		open(alex, 10, 0);
		server.quit("Bob");
		server.chat("Alex", "still there?");
		assertEquals("Phone> Your text was not sent, Bob turned their phone off!", told(alex));
		server.chat("Alex", "hello");
		// The refused text ended the prompt, so the next line is plain chat.
		assertEquals("<Alex> hello", told(alex));
		open(alex, 10, 0);
		// Starting a text to an offline contact is refused at once.
		assertEquals("Phone> Bob's phone is turned off!", told(alex));
	}

	@Test
	void composingAnEmailAppendsItToTheRecipientsMailbox() throws IOException
	{
		Player alex = phone("Alex");
		Player bob = server.join("Bob");
		saveContact(alex, bob);
		open(alex, 16, 10);
		assertEquals("Compose - " + number(alex), title(alex));
		assertTrue(server.click("Alex", 0).isCancelled());
		assertEquals(Material.NETHER_BRICK_ITEM, alex.getInventory().getItem(0).getType());
		// The cancelled click left the phone in slot 0 and moved nothing to slot 1.
		assertNull(alex.getInventory().getItem(1));
		assertEquals("Sending an email to: Bob", told(alex));
		server.chat("Alex", "Hi");
		assertEquals("Please enter the body text for Hi", told(alex));
		server.chat("Alex", "a, b");
		// Records end in "," and fields are split by ":", so a comma in the body is stored as
		// ";;;", giving "Alex:Hi:a;;; b,".
		assertEquals("Alex:Hi:a;;; b,", read(number(bob) + "/Emails.txt"));
		assertEquals("Emails> You have a new email!", told(bob));
		assertEquals("Emails> You sent Bob an email!", told(alex));
		open(alex, 16, 10, 0);
		// Cancelling at the title step aborts the email, so the next line is chat and the mailbox
		// is unchanged.
		server.chat("Alex", "cancel");
		server.chat("Alex", "chat again");
		assertEquals("<Alex> chat again", told(bob));
		assertEquals("Alex:Hi:a;;; b,", read(number(bob) + "/Emails.txt"));
		open(alex, 16, 10, 0);
		server.chat("Alex", "Lunch, today");
		server.chat("Alex", "At 12:30");
		// A comma in the title is encoded too, and the new record is appended after the first one.
		assertEquals("Alex:Hi:a;;; b,Alex:Lunch;;; today:At 12:30,", read(number(bob) + "/Emails.txt"));
	}

	@Test
	void twoPlayersComposingAtOnceKeepTheirOwnTitles() throws IOException
	{
		Player alex = phone("Alex");
		Player cal = phone("Cal");
		Player bob = server.join("Bob");
		saveContact(alex, bob);
		saveContact(cal, bob);
		open(alex, 16, 10, 0);
		open(cal, 16, 10, 0);
		server.chat("Alex", "From Alex");
		server.chat("Cal", "From Cal");
		// Alex and Cal are both waiting for a body, and Alex's body must pair with Alex's title;
		// Cal sends no body, so only one record is written.
		server.chat("Alex", "body");
		assertEquals("Alex:From Alex:body,", read(number(bob) + "/Emails.txt"));
	}

	@Test
	void viewingEmailsShowsSenderTitleAndBody() throws IOException
	{
		Player bob = phone("Bob");
		write(number(bob) + "/Emails.txt", "Alex:Hi:a;;; b,");
		open(bob, 16, 12);
		assertEquals("View - " + number(bob), title(bob));
		assertEquals("Alex - Hi", shown(bob, 0));
		// The lore line starts with the white code §f, and ";;;" is shown again as ",".
		assertEquals("§fa, b", bob.getOpenInventory().getItem(0).getItemMeta().getLore().get(0));
		write(number(bob) + "/Emails.txt", "Alex:Lunch;;; today:At 12:30;;; ok,");
		open(bob, 16, 12);
		assertEquals("Alex - Lunch, today", shown(bob, 0));
		// Both title and body are decoded, and a body holding a colon is shown whole.
		assertEquals("§fAt 12:30, ok", bob.getOpenInventory().getItem(0).getItemMeta().getLore().get(0));
		server.click("Bob", 8);
		assertEquals("Emails - " + number(bob), title(bob));
	}

	@Test
	void deletingAnEmailRemovesThatRecordOnly() throws IOException
	{
		Player bob = phone("Bob");
		write(number(bob) + "/Emails.txt", "Alex:Hi:Body,Cal:T2:B2 (why?),");
		open(bob, 16, 12, 35);
		assertEquals("Delete - " + number(bob), title(bob));
		// The slot order of emails is not fixed, so Cal's slot is found first.
		int slot = "Cal - T2".equals(shown(bob, 0)) ? 0 : 1;
		server.click("Bob", slot);
		assertEquals("Phone> You removed an email!", told(bob));
		// Only Cal's record goes, even though its body holds parentheses and a question mark;
		// Alex's record stays as it was.
		assertEquals("Alex:Hi:Body,", read(number(bob) + "/Emails.txt"));
		assertEquals("View - " + number(bob), title(bob));
		server.click("Bob", 35);
		// Slot 35 on View reopens Delete, where the remaining record is in slot 0.
		server.click("Bob", 0);
		assertEquals("", read(number(bob) + "/Emails.txt"));
		// Slot 8 on Delete leads back to Emails, not to View.
		open(bob, 16, 12, 35, 8);
		assertEquals("Emails - " + number(bob), title(bob));
	}
}
