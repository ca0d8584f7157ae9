package unnamed;

import java.util.regex.Pattern;

/**
 * The address forms PatternChecks accepts: a phone number (the numbers MmsMessage marks
 * "/TYPE=PLMN") and an e-mail address.
 */
class Patterns {
    static final Pattern firstPattern = Pattern.compile("\\+?[0-9]+");

    static final Pattern secondPattern = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
}
