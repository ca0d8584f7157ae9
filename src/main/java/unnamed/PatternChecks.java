package unnamed;

import android.util.Patterns;

/**
 * Both checks need the whole input to match, as matches() does, not just a part of it. A Matcher
 * is made per call because Matcher is not thread-safe, while the shared Pattern is.
 */
public class PatternChecks {

	/**
	 * Checks if the input string is a phone number.
	 * No input string returns false.
	 */
	public static boolean isPhoneNumber(String input) {
		// no string to check return false 
		if (input == null || input.length() == 0) {
			return false;
		}

		// create the matcher to match the input string
		java.util.regex.Matcher matcher = Patterns.PHONE.matcher(input);

		// compare the pattern
		return matcher.matches();

	}
	
	/**
	 * Checks if the input string is an e-mail address.
	 * No input string returns false.
	 */
	public static boolean isEmailAddress(String input) {
		// no string to check return false 
		if (input == null || input.length() == 0) {
			return false;
		}

		// create the matcher to match the input string
		java.util.regex.Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(input);

		// compare the pattern
		return matcher.matches();

	}
}
