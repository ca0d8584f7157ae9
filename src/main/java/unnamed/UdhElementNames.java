/*
 * Maps a user data header element id to a display name; ids 2 and 3 and any id above 8 fall to the
 * default name.
 */
package unnamed;

public class UdhElementNames {

	public static String getElementIdName(int id) {
		switch (id) {
		case 0:
			return "Concatenated Short Messages 8-bit reference number";
		case 1:
			return "Special SMS Message Indication";
		case 4:
			return "Application Port Addressing 8 bit address";
		case 5:
			return "Application Port Addressing 16 bit address";
		case 6:
			return "SMSC Control Parameters";
		case 7:
			return "UDH Source Indicator";
		case 8:
			return "Concatenated short messages 6-bit reference number";
		default:
			return "Unkown";
		}
	}
}
