/*
 * Holds the game's server addresses and the one in use, and gathers the device facts sent with
 * requests: Android ID, model, OS release, app version, time zone and language. URL is a plain
 * static field that starts as listUrl[2], so assigning it switches every later request. log writes
 * to logcat only in debug builds.
 */
package ait.steam.vn;

import java.util.Locale;
import java.util.TimeZone;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class Config {

	// Cac server cua game (tren may nay): [0] upcode, [1] trung gian, [2] that.
	public static String[] listUrl = { "http://localhost:18081/",
			"http://localhost:18082/", "http://localhost:18080/" };

	// Server dang dung.
	public static String URL = listUrl[2];

	public static void log(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Gives an empty string, not null, when the package manager can't find this package.
			return "";
		}
	}

	public static String getOSName() {
		return Build.VERSION.RELEASE;
	}

	public static String getTimezone() {
		return TimeZone.getDefault().getID();
	}

	public static String getSystemLanguage() {
		return Locale.getDefault().getLanguage();
	}
}
