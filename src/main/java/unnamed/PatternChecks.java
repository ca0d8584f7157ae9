package unnamed;

/**
 * Both checks need the whole input to match, as matches() does, not just a part of it. A Matcher
 * is made per call because Matcher is not thread-safe, while the shared Pattern is.
 */
public class PatternChecks {

	/**
	 * Checks if the input string matches the first pattern.
	 * No input string returns false.
	 */
	public static boolean matchesFirstPattern(String input) {
		// no string to check return false 
		if (input == null || input.length() == 0) {
			return false;
		}

		// create the matcher to match the input string
		java.util.regex.Matcher matcher = Patterns.firstPattern.matcher(input);

		// compare the pattern
		return matcher.matches();

	}
	
	/**
	 * Checks if the input string matches the second pattern.
	 * No input string returns false.
	 */
	public static boolean matchesSecondPattern(String input) {
		// no string to check return false 
		if (input == null || input.length() == 0) {
			return false;
		}

		// create the matcher to match the input string
		java.util.regex.Matcher matcher = Patterns.secondPattern.matcher(input);

		// compare the pattern
		return matcher.matches();

	}
}
