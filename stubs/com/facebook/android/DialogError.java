/* Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt here): no Facebook is reached. */
package com.facebook.android;

public class DialogError extends Throwable {
	/**
	 * Message only; the SDK's DialogError also takes an error code and failing URL.
	 */
	public DialogError(String message) {
		super(message);
	}
}
