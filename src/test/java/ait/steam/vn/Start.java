/*
 * Runs the app's start path once in Robolectric and prints what happened instead of asserting. It
 * prints whether the chooser is up, the URL loaded, the push REGISTER intent, whether the loading
 * layout is gone after the page events and 5 s of idle, and the two reports the GameServer
 * received. The server is stopped in finally, so a failure doesn't leave its port bound.
 */
package ait.steam.vn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import gameserver.GameServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The app's start (README): runs Activity3012 in Robolectric against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		// Sends the app's log lines to stdout alongside these prints.
		ShadowLog.stream = System.out;
		GameServer server = new GameServer(Config.URL);
		// Robolectric's device has no ANDROID_ID of its own.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		try {
			ActivityController<Activity3012> controller = Robolectric.buildActivity(Activity3012.class).setup();
			Activity3012 activity = controller.get();
			Dialog chooser = ShadowDialog.getLatestDialog();
			System.out.println("Server chooser open: " + (chooser != null && chooser.isShowing()));
			WebView webview = activity.findViewById(R.id.appView);
			String url = shadowOf(webview).getLastLoadedUrl();
			System.out.println("URL loaded: " + url);
			// peek shows the intent without taking it off the started-services queue.
			System.out.println("Push REGISTER intent: " + shadowOf(activity).peekNextStartedService());
			// Robolectric's WebView fetches nothing: hand the client the events of that page.
			WebViewClient client = shadowOf(webview).getWebViewClient();
			client.onPageStarted(webview, url, null);
			client.onPageFinished(webview, url);
			// Five seconds on the main looper's clock is enough for the loading screen's timers to
			// reach the hand-off after the page finishes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			boolean gone = activity.findViewById(R.id.loadingLayout).getVisibility() == View.GONE;
			System.out.println("Loading layout gone: " + gone);
			// Waits up to 5 s in real time and prints null if no report came.
			System.out.println("app_register received: " + server.next("app_register", 5000));
			// Stopping the activity is what sends app_online.
			controller.pause().stop();
			System.out.println("app_online received: " + server.next("app_online", 5000));
		} finally {
			server.stop();
		}
	}
}
