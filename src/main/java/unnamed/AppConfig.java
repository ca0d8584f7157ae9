/*
 * Static, mutable defaults for a service address and a contact mailbox.
 */
package unnamed;

public class AppConfig {
	public static String serverUrl = "http://service.example";
	public static String contactEmail = "contact@mail.example";
}
