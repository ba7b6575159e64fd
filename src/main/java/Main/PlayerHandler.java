package Main;

public class PlayerHandler
{
	/**
	 * The field has its class's name, so FileHandler below means this field.
	 */
	FileHandler FileHandler = new FileHandler();
	
	// Returns, as text, the UUID of the player who holds the number.
	public String getPlayerIdFromNumber(String number)
	{
		return FileHandler.getPlayerFromNumber(number).getUniqueId().toString();
	}
}
