/*
 * Static shortcuts that convert between numeric item IDs and icon strings through Item.
 */
package config.com.doodle.wario.excel.parser;

public class IdMap
{
	public static String getStringID(int intID)
	{
		return Item.getInstance().getIcon(intID);
	}
	
	public static int getIntID(String strID)
	{
		return Item.getInstance().getIntID(strID);
	}
}
