/*
 * Robolectric tests that drive Activity3012 through its lifecycle and feed its WebViewClient page
 * events by hand, while a GameServer on Config.URL's port collects the reports the activity posts.
 * setUp fixes ANDROID_ID so URLs and reports can be compared as exact strings. tearDown stops the
 * server and restores Config.URL, because several tests change that static field. Timers advance
 * on the paused main looper's clock through idleFor. Network work runs in real time and is waited
 * for through the server's queues or by polling the log.
 */
package ait.steam.vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gcm.GCMRegistrar;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Activity3012 as the app joins it, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Activity3012Test {
	/**
	 * Written into Settings.Secure in setUp, so it is what Config.getDeviceID returns here and
	 * what GAME_PAGE and every report must carry.
	 */
	private static final String DEVICE_ID = "0123456789abcdef";
	/**
	 * Built once at class load from Config.URL at that moment; tearDown puts Config.URL back, so
	 * this stays the URL the activity loads.
	 */
	private static final String GAME_PAGE = Config.URL + "?device_id=" + DEVICE_ID + "&device_os=android&device_name="
			+ Build.MODEL + "&app_version=1.0&width=320&height=470";

	private GameServer server;
	private ActivityController<Activity3012> controller;
	private Activity3012 activity;
	private WebView webview;

	@Before
	public void setUp() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				DEVICE_ID);
		// Bound to the port of Config.URL; the chooser test starts its own servers for the other
		// entries of listUrl.
		server = new GameServer(Config.URL);
	}

	@After
	public void tearDown() {
		server.stop();
		// Without this, a URL switched by one test would leak into the next, since the static
		// field outlives the test.
		Config.URL = Config.listUrl[2];
	}

	private void start() {
		// setup() runs create, start and resume and makes the activity visible, so the page load
		// and start-up reports have begun when it returns.
		controller = Robolectric.buildActivity(Activity3012.class).setup();
		activity = controller.get();
		webview = activity.findViewById(R.id.appView);
	}

	private WebViewClient client() {
		return shadowOf(webview).getWebViewClient();
	}

	/**
	 * Started then finished for the same URL, the order a WebView reports a successful load.
	 */
	private void pageLoaded(String url) {
		client().onPageStarted(webview, url, null);
		client().onPageFinished(webview, url);
	}

	/**
	 * Runs main-looper tasks due within that span of Robolectric's clock. No real time passes, so
	 * work on other threads must be waited for separately.
	 */
	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private void startAndOpenGame() {
		start();
		pageLoaded(GAME_PAGE);
		// The page finishes at t=0. By the timing traced in ringStopsOnlyOnAQuarterTurn, the ring
		// reaches its first quarter turn of 90 degrees at 3.25 s, and the 5 s also covers the
		// short delay after it.
		idle(5000);
	}

	/**
	 * Calls a no-argument method on the object registered as android, as page script would.
	 * setAccessible lets the call through when the bridge's class itself isn't public.
	 */
	private void callJavaScript(String name) throws Exception {
		Object bridge = shadowOf(webview).getJavascriptInterface("android");
		Method method = bridge.getClass().getMethod(name);
		method.setAccessible(true);
		method.invoke(bridge);
	}

	private boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Polls the devlog tag in real time for up to about 10 s (100 tries of 100 ms), so lines
	 * logged from other threads have time to appear.
	 */
	private boolean loggedSoon(String message) throws InterruptedException {
		for (int i = 0; i < 100 && !logged("devlog", message); i++) {
			Thread.sleep(100);
		}
		return logged("devlog", message);
	}

	// The loading screen is up and the game's URL carries the device's fields.
	@Test
	public void startLoadsTheGameUrlBehindTheLoadingScreen() {
		start();
		assertEquals(GAME_PAGE, shadowOf(webview).getLastLoadedUrl());
		assertEquals(View.VISIBLE, visibility(R.id.loadingLayout));
		// Before the first page, even a page elsewhere shows no progress bar.
		client().onPageStarted(webview, "http://other.site/", null);
		assertEquals(View.INVISIBLE, visibility(R.id.progressBar));
		idle(20000);
		// The textures load and the ring spins, but no page has finished: no hand-off.
		assertEquals(View.VISIBLE, visibility(R.id.loadingLayout));
	}

	@Test
	public void firstFinishedPageHandsOffToTheGame() {
		startAndOpenGame();
		assertEquals(View.GONE, visibility(R.id.loadingLayout));
	}

	@Test
	public void ringStopsOnlyOnAQuarterTurn() {
		start();
		// Loading takes 0.8 s, the ring starts at 1.05 s and turns 2 degrees each 0.05 s: at 3.31 s it stands at 92.
		idle(3310);
		// The page finishes with the ring at 92 degrees, past the first quarter turn, so it must
		// run on to 180.
		pageLoaded(GAME_PAGE);
		idle(1690);
		// At 5.0 s the ring has made 80 steps, 160 degrees, still short of 180, so the layout
		// stays up.
		assertEquals(View.VISIBLE, visibility(R.id.loadingLayout));
		// 180 degrees at 5.5 s, then the short delay.
		idle(1000);
		assertEquals(View.GONE, visibility(R.id.loadingLayout));
	}

	@Test
	public void installReportCarriesTheDeviceFields() throws Exception {
		start();
		// Waits up to 5 s in real time; the activity sends this report on its own after start.
		Map<String, String> report = server.next("app_register", 5000);
		assertEquals("android", report.get("device_os"));
		assertEquals(Build.VERSION.RELEASE, report.get("os_version"));
		assertEquals(DEVICE_ID, report.get("device_id"));
		assertEquals(Build.MODEL, report.get("device_name"));
		assertEquals("1.0", report.get("app_version"));
		assertEquals(TimeZone.getDefault().getID(), report.get("timezone"));
		assertEquals("en", report.get("sys_lang"));
		// Empty, as GCMRegistrar.getRegistrationId gives when no id is stored.
		assertEquals("", report.get("token_id"));
		assertEquals("320", report.get("width"));
		assertEquals("470", report.get("height"));
	}

	@Test
	public void noInstallReportWithoutNetworkOrServer() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, the check fails before any request, so only the log line
		// appears.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		start();
		assertTrue(loggedSoon("Ko check duoc internet"));
		// The 500 ms window is short because this checks for absence: nothing should ever arrive.
		assertNull(server.next("app_register", 500));

		// The network is there, the server is not.
		ShadowLog.clear();
		shadowOf(connectivity).setActiveNetworkInfo(network);
		controller.pause().stop().destroy();
		// Nothing listens on listUrl[0]'s port here, only the GameServer for listUrl[2], so the
		// same message must be logged.
		Config.URL = Config.listUrl[0];
		start();
		assertTrue(loggedSoon("Ko check duoc internet"));
	}

	@Test
	public void stopSendsTheSessionReport() throws Exception {
		startAndOpenGame();
		// Ensures the start-up report has gone out before the activity stops.
		server.next("app_register", 5000);
		long before = System.currentTimeMillis();
		controller.pause().stop();
		Map<String, String> report = server.next("app_online", 5000);
		assertEquals(DEVICE_ID, report.get("device_id"));
		assertEquals("android", report.get("device_os"));
		assertEquals(Build.MODEL, report.get("device_name"));
		long startTime = Long.parseLong(report.get("start_time"));
		long endTime = Long.parseLong(report.get("end_time"));
		// before lies between the reported start and end, so start_time and end_time bracket the
		// moment stop was called, as millisecond timestamps.
		assertTrue(startTime > 0 && startTime <= before && endTime >= before);

		// A server that doesn't answer holds up no screen: onStop returns at once.
		controller.restart().start().resume();
		server.next("app_register", 5000);
		// A ServerSocket that never accepts still lets connections complete but never answers, so
		// a request to it hangs until its read timeout.
		try (ServerSocket silent = new ServerSocket(0)) {
			Config.URL = "http://localhost:" + silent.getLocalPort() + "/";
			before = System.currentTimeMillis();
			controller.pause().stop();
			// Under 1 s, well below Internet's 3 s timeout, showing the request does not run
			// inside onStop.
			assertTrue(System.currentTimeMillis() - before < 1000);
			// The request still ran, and failed after its timeout.
			assertTrue(loggedSoon("Ko check duoc internet"));
		}
	}

	@Test
	public void pushRegistersOnceAndSendsTheStoredId() throws Exception {
		start();
		// With no stored id, the first start asks the push service to register.
		Intent register = shadowOf(activity).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
		assertTrue(register.getParcelableExtra("app") instanceof PendingIntent);
		assertNotNull(register.getStringExtra("sender"));
		controller.pause().stop().destroy();
		server.next("app_register", 5000);

		// Stores an id where GCMRegistrar.getRegistrationId reads it, so the next start finds one.
		RuntimeEnvironment.getApplication().getSharedPreferences(GCMRegistrar.PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(GCMRegistrar.PROPERTY_REG_ID, "stored-id").commit();
		start();
		// With an id stored, no REGISTER service is started, and that id goes out as token_id.
		assertNull(shadowOf(activity).getNextStartedService());
		assertEquals("stored-id", server.next("app_register", 5000).get("token_id"));
	}

	// Coming back from Facebook sign-in keeps the game as it is.
	@Test
	public void comingBackReloadsWithTheReactiveLayerUnlessFromFacebook() throws Exception {
		startAndOpenGame();
		callJavaScript("fb_authen");
		String last = shadowOf(webview).getLastLoadedUrl();
		controller.pause().stop().restart().resume();
		assertEquals(last, shadowOf(webview).getLastLoadedUrl());
		assertEquals(View.GONE, visibility(R.id.loadingLayout));

		// A second stop and restart with no sign-in in between does reload, bringing back the
		// reactive layer and the loading screen.
		controller.pause().stop().restart().resume();
		// The field is private, so it is read by reflection.
		Field reactiveLayer = Activity3012.class.getDeclaredField("reactiveLayer");
		reactiveLayer.setAccessible(true);
		assertNotNull(reactiveLayer.get(activity));
		assertEquals(View.VISIBLE, visibility(R.id.loadingLayout));
		// A single child shows the layer was not added to the loading layout a second time.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.loadingLayout)).getChildCount());
		assertEquals(GAME_PAGE, shadowOf(webview).getLastLoadedUrl());
		pageLoaded(GAME_PAGE);
		idle(5000);
		assertEquals(View.GONE, visibility(R.id.loadingLayout));
	}

	@Test
	public void outsidePagesShowTheTopBarAndBackGoesHome() {
		startAndOpenGame();
		String outside = "http://other.site/page";
		// Its script gets no bridge.
		client().shouldOverrideUrlLoading(webview, outside);
		assertNull(shadowOf(webview).getJavascriptInterface("android"));
		client().onPageStarted(webview, outside, null);
		// Once the game page has loaded, outside pages do show the progress bar, unlike before the
		// first page.
		assertEquals(View.VISIBLE, visibility(R.id.progressBar));
		client().onPageFinished(webview, outside);
		assertEquals(View.VISIBLE, visibility(R.id.topmenu));
		assertTrue(activity.findViewById(R.id.topmenu).getAnimation() instanceof AlphaAnimation);
		assertEquals(View.INVISIBLE, visibility(R.id.progressBar));

		activity.findViewById(R.id.btback).performClick();
		assertEquals(GAME_PAGE, shadowOf(webview).getLastLoadedUrl());
		assertNotNull(shadowOf(webview).getJavascriptInterface("android"));
		assertEquals(View.GONE, visibility(R.id.topmenu));

		// A game page: no progress bar, and going there hides the bar.
		client().onPageFinished(webview, outside);
		// The outside page finished just above has shown the top bar again, so this checks that
		// going to a game URL hides it.
		client().shouldOverrideUrlLoading(webview, Config.URL + "shop");
		assertEquals(View.GONE, visibility(R.id.topmenu));
		client().onPageStarted(webview, Config.URL + "shop", null);
		assertEquals(View.INVISIBLE, visibility(R.id.progressBar));
	}

	@Test
	public void gameLogoutClearsCookiesOthersDoNot() {
		startAndOpenGame();
		CookieManager cookies = CookieManager.getInstance();
		cookies.setCookie(Config.URL, "session=1");
		// A logout on another site, or another game path, keeps the cookies; only Config.URL +
		// "user/logout" clears them.
		client().onPageStarted(webview, "http://other.site/logout", null);
		client().onPageStarted(webview, Config.URL + "shop", null);
		assertTrue(cookies.hasCookies());
		client().onPageStarted(webview, Config.URL + "user/logout", null);
		assertFalse(cookies.hasCookies());
	}

	@Test
	public void loadErrorShowsTheErrorAndRetryReloads() throws Exception {
		start();
		// The error comes before the finish, the order a WebView reports a failed load.
		client().onReceivedError(webview, WebViewClient.ERROR_CONNECT, "refused", GAME_PAGE);
		client().onPageFinished(webview, GAME_PAGE);
		assertEquals(View.VISIBLE, visibility(R.id.errorPage));
		idle(5000);
		// A failed page hands nothing off.
		assertEquals(View.VISIBLE, visibility(R.id.loadingLayout));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Sleep lets real time pass for work off the main looper, and idle(0) runs what it posted
		// back. One second in there is still no reload, so Retry waits longer than that.
		Thread.sleep(1000);
		idle(0);
		assertEquals(0, shadowOf(webview).getReloadInvocations());
		// Polls for up to 50 × 100 ms = 5 s more for the single reload.
		for (int i = 0; i < 50 && shadowOf(webview).getReloadInvocations() == 0; i++) {
			Thread.sleep(100);
			idle(0);
		}
		assertEquals(1, shadowOf(webview).getReloadInvocations());
		// The reloaded page finishes without an error, which hides the error page and lets the
		// hand-off happen.
		client().onPageFinished(webview, GAME_PAGE);
		assertEquals(View.GONE, visibility(R.id.errorPage));
		idle(5000);
		assertEquals(View.GONE, visibility(R.id.loadingLayout));
	}

	@Test
	public void backKeyAsksBeforeLeaving() {
		start();
		// True means the back key is consumed: the activity doesn't close on it, it asks first.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.NORExit), shadowOf(dialog).getMessage().toString());
		// The negative button keeps the app running: the dialog closes and the activity is not
		// finishing.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void facebookSignInIsHandedOnlyToTheGamePage() throws Exception {
		startAndOpenGame();
		callJavaScript("freeMemory");
		// freeMemory is visible only through its devlog line.
		assertTrue(logged("devlog", "free memory !!!!!!!!!!!!!!"));

		// With the WebView's last loaded page elsewhere, fb_authen loads nothing.
		webview.loadUrl("http://other.site/");
		callJavaScript("fb_authen");
		assertEquals("http://other.site/", shadowOf(webview).getLastLoadedUrl());

		webview.loadUrl(GAME_PAGE);
		callJavaScript("fb_authen");
		String js = shadowOf(webview).getLastLoadedUrl();
		// The Facebook stub signs in at once, so the answer to the game's script is already the
		// last loaded URL.
		assertTrue(js, js.startsWith("javascript:xgame.native_authen({") && js.endsWith("})"));
		assertTrue(js, js.contains("\"user_id\":\"") && js.contains("\"access_token\":\"")
				&& js.contains("\"platform\":\"facebook\""));
	}

	@Test
	public void chooserSwitchesServersAndClears() throws Exception {
		start();
		server.next("app_register", 5000);
		// The chooser opens at start and is the latest dialog once start-up has run.
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser instanceof ChooseDialog && chooser.isShowing());

		CookieManager.getInstance().setCookie(Config.URL, "session=1");
		chooser.findViewById(R.id.bt_clear_cookies).performClick();
		assertFalse(CookieManager.getInstance().hasCookies());
		chooser.findViewById(R.id.bt_clear_cache).performClick();
		assertTrue(shadowOf(webview).wasClearCacheCalled());
		// The toast text is the clicked button's id as a string, here and for the server buttons
		// below.
		assertEquals(String.valueOf(R.id.bt_clear_cache), ShadowToast.getTextOfLatestToast());

		int[] buttons = { R.id.bt_dev, R.id.bt_test, R.id.bt_real };
		for (int i = 0; i < 3; i++) {
			// listUrl[2] already has setUp's server. The other two get their own for this pass,
			// stopped in finally so their ports are freed. The last pass leaves Config.URL at
			// listUrl[2].
			GameServer other = i == 2 ? server : new GameServer(Config.listUrl[i]);
			try {
				// Cleared so the REGISTER check sees only the service this click starts.
				shadowOf(activity).clearStartedServices();
				chooser.findViewById(buttons[i]).performClick();
				assertFalse(chooser.isShowing());
				assertEquals(Config.listUrl[i], Config.URL);
				// Each switch reloads the game from the new server, registers for push again and
				// reports to that server.
				assertTrue(shadowOf(webview).getLastLoadedUrl().startsWith(Config.listUrl[i] + "?device_id="));
				assertEquals(String.valueOf(buttons[i]), ShadowToast.getTextOfLatestToast());
				assertEquals("com.google.android.gsf", shadowOf(activity).getNextStartedService().getPackage());
				assertNotNull(other.next("app_register", 5000));
			} finally {
				if (other != server) {
					other.stop();
				}
			}
		}
	}

	@Test
	public void pauseHoldsTheLoadingScreenAndResumeGoesOn() {
		start();
		pageLoaded(GAME_PAGE);
		// The page has already finished, so only the pause holds back the hand-off. After resume
		// it completes within 5 s.
		controller.pause();
		idle(10000);
		assertEquals(View.VISIBLE, visibility(R.id.loadingLayout));
		controller.resume();
		idle(5000);
		assertEquals(View.GONE, visibility(R.id.loadingLayout));
		controller.pause().stop().destroy();
	}
}
