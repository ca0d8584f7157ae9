/*
 * Builds a device descriptor string from the OS build and the default locale, and reads the
 * installed package's version name; both methods are static and keep no state.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

public class AppInfo {

	/**
	 * The result has the form "<release>; <language>[-<country>][; <model>][ Build/<id>]". For
	 * example, release 13, locale en_US, model M1 on a "REL" codename and build ID B2 give "13;
	 * en-us; M1 Build/B2".
	 */
	public static String getUserAgent() {
		Locale locale = Locale.getDefault();

		StringBuffer buf = new StringBuffer();

		// Use the firmware version if available.
		String version = Build.VERSION.RELEASE;
		if (version.length() > 0) {
			buf.append(version);
		} else {
			// default to "1.0"
			buf.append("1.0");
		}
		buf.append("; ");
		String language = locale.getLanguage();
		if (language != null) {
			buf.append(language.toLowerCase());
			String country = locale.getCountry();
			if (country != null && country.length() > 0) {
				buf.append("-");
				buf.append(country.toLowerCase());
			}
		} else {
			// default to "en"
			buf.append("en");
		}

		// add the model for the release build
		if ("REL".equals(Build.VERSION.CODENAME)) {
			// The model is added only when the codename is exactly "REL"; any other codename goes
			// straight to the build ID.
			String model = Build.MODEL;
			if (model.length() > 0) {
				buf.append("; ");
				buf.append(model);
			}
		}
		String id = Build.ID;
		if (id.length() > 0) {
			buf.append(" Build/");
			buf.append(id);
		}
		return buf.toString();
	}
	
	/**
	 * Returns "Debug Version" when the package manager gives a null or empty version name. Returns
	 * the empty string when the lookup throws, after logging the exception message.
	 */
	public static String getAppVersion(Context context) {
		String version = "";
		try {
			PackageManager pm = context.getPackageManager();
			version = pm.getPackageInfo(context.getPackageName(), 0).versionName;
			if(version==null || version.length()<=0)
				version = "Debug Version";
		} catch (Exception e) {
			Log.logError("Get version exception:"+e.getMessage());
		}
		
		return version;
	}
}
