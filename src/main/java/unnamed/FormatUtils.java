/*
 * Static formatting helpers: local-time timestamps, byte sizes, a bytes-versus-chars check,
 * equality of non-empty strings, and host extraction from a URL.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FormatUtils {

public static String currentTimestamp() {
    Date date = new Date();
    SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd-HHmmss");
    return fmt.format(date);
}

/**
 * Sizes are truncated, not rounded: 1536 shifts to 1 and gives "1KB"; 5000000 shifts to 4882,
 * which is at least 1024, so it shifts again and gives "4MB".
 */
public static String formatSize(long size) {
    String result;
    if (size < 1024) {
        result = String.format("%dB", size);
    } else {
        size = size >> 10;
        if (size >= 1024) {
            result = String.format("%dMB", size >> 10);
        } else {
            result = String.format("%dKB", size);
        }
    }
    return result;
}

public static boolean hasMultibyteChars(String text) {
    // Compares the default-charset byte count with the char count, so any char that encodes to
    // more than one byte makes them differ.
    return text.getBytes().length != text.length();
}

public static boolean isEqualNonEmpty(String s1, String s2) {
    if (s1 != null && s2 != null && !s1.equals("") && !s2.equals("")) {
        if (s1.equals(s2)) {
            return true;
        }
    }
    return false;
}

public static String formatTime(long time) {
    Calendar calendar = Calendar.getInstance();
    // time is taken in seconds and multiplied by 1000 to get milliseconds.
    calendar.setTimeInMillis(time * 1000);
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    return formatter.format(calendar.getTime());
}

public static String extractHost(String url) {
    int begin = url.startsWith("http://") ? 7 : 8;
    int end = url.indexOf("/", begin);
    return url.substring(begin, end < 0 ? url.length() : end);
}
}
