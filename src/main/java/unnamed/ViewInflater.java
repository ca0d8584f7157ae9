/*
 * Provides small view helpers: inflating a layout without a parent, formatting epoch times with
 * the device's date and time formats, and building a notification summary line from them.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;

import com.belvodor.freemessage.R;

import java.util.Date;

public class ViewInflater {
    public static View inflate(Context context, int layout) {
        // With a null root, the layout_ attributes on the inflated root view are not applied.
        return LayoutInflater.from(context).inflate(layout, null);
    }

    /**
     * millis since the epoch, in the device's date and time format.
     */
    public static String formatDate(Context context, long millis) {
        Date date = new Date(millis);
        // The date and the time are joined by one space, each in the style the device settings
        // give.
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * expiry is in seconds since the epoch.
     */
    public static String formatNotification(Context context, long size, long expiry, String location) {
        // formatDate takes milliseconds, so the expiry in seconds is multiplied by 1000:
        // 1900000000 becomes 1900000000000.
        return context.getString(R.string.notification_format, FormatUtils.formatSize(size),
                formatDate(context, expiry * 1000L), location);
    }
}
