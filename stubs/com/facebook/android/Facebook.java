/* Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt here): no Facebook is reached. */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.UUID;

/** Signs in at once to the stand-in's one local account; request("me") answers that account. */
public class Facebook {
	private static final String LOCAL_USER_ID = "100000000000001";

	public interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * The Facebook SDK's authorize opens a sign-in dialog and answers later; here nothing appears.
	 */
	public void authorize(Activity activity, DialogListener listener) {
		accessToken = "local-" + appId + "-" + UUID.randomUUID();
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Returns fixed JSON instead of calling the Graph API.
	 */
	public String request(String graphPath) throws MalformedURLException, IOException {
		if (accessToken == null) {
			throw new IOException("Not signed in");
		}
		if (!"me".equals(graphPath)) {
			throw new MalformedURLException("Unknown path: " + graphPath);
		}
		return "{\"id\":\"" + LOCAL_USER_ID + "\",\"name\":\"Local User\"}";
	}

	public String getAccessToken() {
		return accessToken;
	}
}
