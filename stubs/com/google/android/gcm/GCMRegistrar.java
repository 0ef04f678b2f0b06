/* Stand-in for the GCM client library (a push service, not rebuilt here): nothing to check, nothing reached. */
package com.google.android.gcm;

import android.content.Context;

public class GCMRegistrar {
	/** Where the registration id for this app is stored. */
	public static final String PREFERENCES = "com.google.android.gcm";
	public static final String PROPERTY_REG_ID = "regId";

	/**
	 * Does nothing here; the GCM library throws on unsupported devices.
	 */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
				.getString(PROPERTY_REG_ID, "");
	}
}
