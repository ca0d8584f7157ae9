package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

public class MessageLoader {
    /**
     * The bytes behind a content uri, or null when they cannot be read.
     */
    public static byte[] loadBytes(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null ? FileUtils.readStream(in) : null;
        } catch (Exception e) {
            Log.logError("loadBytes " + uri + ": " + e.getMessage());
            return null;
        }
    }
}
