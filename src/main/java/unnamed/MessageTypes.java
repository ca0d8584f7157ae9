/*
 * Turns a message type code into a display name: 0 SMS, 1 MMS, 2 EMAIL, 3 IM; every other code
 * gives "Unknown", so the result is never null.
 */
package unnamed;

public class MessageTypes {
    public static String getTypeName(int t) {
        String name;
        switch (t) {
            case 0: {
                name = "SMS";
                break;
            }
            case 1: {
                name = "MMS";
                break;
            }
            case 2: {
                name = "EMAIL";
                break;
            }
            case 3: {
                name = "IM";
                break;
            }
            default: {
                name = "Unknown";
                break;
            }
        }
        return name;
    }
}
