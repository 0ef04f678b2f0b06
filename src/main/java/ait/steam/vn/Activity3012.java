/*
 * Hosts a web-based game in a WebView behind a cocos2d loading animation, and reports device
 * details to the game server. Each start rebuilds the animation scene and WebView in initView,
 * builds the query string in getInfo, loads the server page, checks push registration and posts
 * app_register on a background thread; onStop posts app_online with the session's start and end
 * times. The Web3012 client ends the loading animation after the first error-free page, shows a
 * back bar for pages off the game server and exposes the "android" JavaScript bridge only to game
 * pages. isReactive picks the restart animation over the first-launch one, and isAuthenFB makes
 * the start that follows a Facebook login skip the rebuild.
 */
package ait.steam.vn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity3012 extends Activity {
	
	private static String TAG = Activity3012.class.getSimpleName();
	
	/**
	 * Filled by getInfo during onStart and read by appRegister and appOnline on background
	 * threads; they stay null until the first onStart.
	 */
	private String device_id, device_name, device_os,
			app_version, os_name, time_zone, system_language;
	/**
	 * Empty means no push registration id is known yet; onStart and chooseServer then send a
	 * registration request, and the value is posted as token_id, possibly still empty.
	 */
	private String regId = "";
	
	private WebView webview;
	private ImageView errorPage;
	
	/**
	 * Session start in milliseconds, reset in onStart and onRestart; appOnline sends it with the
	 * current time, e.g. start 1000 and stop at 61000 give start_time=1000 and end_time=61000.
	 */
	private long startApp = 0;
	private int w;
	private int h;
	
	private ProgressBar	progress;
	
	/**
	 * Only one of the two layers is built per initView, chosen by isReactive, so every use checks
	 * the same flag before touching one.
	 */
	private LoadingLayer layer;
	private ReactiveLayer reactiveLayer;
	
	private RelativeLayout menuBack;
	
	// Chuoi tham so (device_id, device_os, ...) them vao URL khi tai trang.
	private String additionalUrl = "";
	
	/**
	 * Set by onRestart unless the restart follows a Facebook login, and never set back to false,
	 * so later starts always use ReactiveLayer.
	 */
	private boolean isReactive = false;
	Facebook facebook;
	/**
	 * Set by every outcome of the Facebook dialog; onStart consumes it once to keep the current
	 * page, and onRestart reads it to leave isReactive unchanged.
	 */
	private boolean	isAuthenFB = false;

	// Khoi tao game.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen);
		Config.log(TAG, "On Create....");

		try {
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
			// Clears all notifications this app posted; any failure is swallowed so startup
			// continues.
			mNotificationManager.cancelAll();
		} catch (Exception e) {
		}

		// Debug builds ask which server to use; the dialog's buttons use webview and the layers,
		// which onStart creates before the user can tap.
		if (BuildConfig.DEBUG) chooseServer();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the login activity's result to the Facebook object so the listener passed to
		// authorize gets its outcome; the field is null until the page calls fb_authen.
		if (facebook != null)
			facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	// Lay toan bo thong tin cua device de goi len server.
	private void getInfo() {
		device_id = Config.getDeviceID(this);
		device_name = Config.getDeviceName();
		device_os = "android";
		app_version = Config.getAppVersion(this);
		os_name = Config.getOSName();
		time_zone = Config.getTimezone();
		system_language = Config.getSystemLanguage();
		// Width and height come from Constants set by initView, so getInfo must run after it; e.g.
		// "?device_id=abc&device_os=android&device_name=Nexus%205&app_version=1.0&width=1080&height=1920".
		additionalUrl = "?device_id=" + device_id + "&device_os=" + device_os
				+ "&device_name=" + Uri.encode(device_name) + "&app_version="
				+ Uri.encode(app_version) + "&width=" + Constants.SCREEN_WIDTH
				+ "&height=" + Constants.SCREEN_HEIGHT;
	}

	/**
	 * Returns false when either GCM check throws, which makes callers skip reading the
	 * registration id.
	 */
	private boolean checkRegistrationPush() {
		try {
			// check device
			GCMRegistrar.checkDevice(this);
			// check Manifest
			GCMRegistrar.checkManifest(this);
			return true;
		} catch (Exception e) {
			Config.log("devlog", e.toString());
			return false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case R.id.menuRefresh:
				handled = true;
				break;
		}
		// The refresh item is consumed without action; other items go to the default handling.
		return handled ? handled : super.onOptionsItemSelected(item);
	}

	// Xu li khi nhan nut back: hoi xac nhan thoat game.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is always consumed here, so it never navigates WebView history; the positive button
		// ends the whole process and the negative one only closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Exit dialog
			DialogInterface.OnClickListener ddlgExit = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								System.exit(0);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								break;
					}
				}
			};
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setMessage(getString(R.string.NORExit))
					.setPositiveButton(getString(R.string.Exit), ddlgExit)
					.setNegativeButton(getString(R.string.cancel), ddlgExit);
			AlertDialog dlgExit = adb.create();
			dlgExit.setTitle(getString(R.string.confirm));
			dlgExit.setIcon(R.drawable.icon);
			dlgExit.show();
			handled = true;
		}
		return handled ? handled : super.onKeyDown(keyCode, event);
	}

	// Check mang ket noi.
	public boolean isOnline() {
		// A null active network, for example with no connection at all, gives false; connecting
		// also counts as online.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	

	// Goi len server thong bao ung dung da cai dat.
	public void appRegister() {
		// Runs on a worker thread started by onStart or chooseServer so the blocking POST stays
		// off the UI thread; failures are only printed, and nothing is sent when the server check
		// fails.
		String urlAppRegister = Config.URL + "app_register";

		if (Internet.isOnline(getApplicationContext(), Config.URL)) {
			try {
				Internet.doPost(urlAppRegister, "device_os", device_os,
						"os_version", os_name, "device_id", device_id,
						"device_name", device_name, "app_version", app_version,
						"timezone", time_zone, "sys_lang", system_language,
						"token_id", regId, "width", String.valueOf(Constants.SCREEN_WIDTH), "height",
						String.valueOf(Constants.SCREEN_HEIGHT));
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Config.log("devlog", "Ko check duoc internet");
		}
	}

	// Goi ve server thong bao online.
	public void appOnline() {
		// The end time is taken when the POST is prepared, which onStop triggers.
		long endTime = System.currentTimeMillis();
		String urlAppOnline = Config.URL + "app_online";
		if (Internet.isOnline(getApplicationContext(), Config.URL)) {
			try {
				Internet.doPost(urlAppOnline, "device_id", device_id,
						"device_os", device_os, "os_version", os_name,
						"device_name", device_name, "app_version", app_version,
						"start_time", String.valueOf(startApp), "end_time",
						String.valueOf(endTime));
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Config.log("devlog", "Ko check duoc internet");
		}
	}

	@Override
	protected void onDestroy() {
		Config.log(TAG, "Destroy app");
		super.onDestroy();
		// Frees cocos2d caches, textures, the director and all sounds when the activity is
		// destroyed.
		CCDirector.sharedDirector().purgeCachedData();
		CCTextureCache.sharedTextureCache().removeAllTextures();
		CCDirector.sharedDirector().end();
		SoundEngine.sharedEngine().realesAllSounds();
		SoundEngine.sharedEngine().realesAllEffects();
	}

	@Override
	protected void onPause() {
		Config.log(TAG, "Pause app");
		// Pauses the animation loop and music before the activity loses focus; onResume restarts
		// the director.
		CCDirector.sharedDirector().onPause();
		SoundEngine.sharedEngine().pauseSound();
		super.onPause();
	}

	@Override
	protected void onStop() {
		Config.log(TAG, "Stop app");
		// Chay thread thong bao cho server online.
		Thread threadAppOnline = new Thread() {
			@Override
			public void run() {
				appOnline();
			}
		};
		threadAppOnline.start();
		CCDirector.sharedDirector().purgeCachedData();
		CCTextureCache.sharedTextureCache().removeAllTextures();
		CCDirector.sharedDirector().end();
		SoundEngine.sharedEngine().realesAllSounds();
		SoundEngine.sharedEngine().realesAllEffects();
		super.onStop();
	}

	@Override
	protected void onResume() {
		Config.log(TAG, "Resume app");
		super.onResume();
		CCDirector.sharedDirector().onResume();
	}

	@Override
	protected void onRestart() {
		Config.log(TAG, "Restart app");
		// A restart begins a new session, so app_online later reports time from here.
		startApp = System.currentTimeMillis();
		if(!isAuthenFB){
			isReactive = true;
		}
		super.onRestart();
		
	}

	@Override
	protected void onStart() {
		// The login activity stopped this one; skipping the rebuild keeps the current page, and
		// clearing the flag makes the next normal start rebuild.
		if (isAuthenFB) {
			isAuthenFB = false;
			super.onStart();
			return;
		}
		// initView must come first: it creates webview and the layer used below and sets the
		// screen size that getInfo puts in the URL.
		initView();
		getInfo();
		Config.log(TAG, "Start app");
		webview.loadUrl(Config.URL + additionalUrl);
		if (!isReactive) {
			layer.startLoading();
		} else {
			reactiveLayer.startLoading();
		}
		
		if (checkRegistrationPush()) {
			regId = GCMRegistrar.getRegistrationId(this);
			Config.log("devlog", "regID before checked: " + regId);
			// The REGISTER intent asks the Google services package for an id; this method does not
			// receive it, so regId stays empty here and the next start reads it again.
			if (regId.equals("")) {
				Config.log("devlog", "device is not registerd yet!!!");
				// dang ky de nhan push
				Intent registrationIntent = new Intent(
						"com.google.android.c2dm.intent.REGISTER");
				registrationIntent.setPackage("com.google.android.gsf");
				registrationIntent.putExtra("app", PendingIntent.getBroadcast(
						this, 0, new Intent(), 0));
				registrationIntent.putExtra("sender",
						"YOUR_GCM_SENDER_ID"); // project_id
				startService(registrationIntent);
			} else {
				Config.log("devlog", "regID: " + regId);
			}
		}
		// Chay thread thong bao cho server cai dat game.
		Thread threadAppRegister = new Thread() {
			@Override
			public void run() {
				appRegister();
			}
		};
		// A new registration post goes out on every start, carrying whatever regId was read above.
		threadAppRegister.start();
		startApp = System.currentTimeMillis();
		super.onStart();
	}

	/**
	 * Each server button sets Config.URL from listUrl index 0, 1 or 2, reloads the game page and
	 * restarts the active loading animation; the cache and cookie buttons leave the dialog open.
	 */
	private void chooseServer() {
		ChooseDialog dialog = new ChooseDialog(this,
				R.style.FullHeightDialog) {
			@Override
			public void onAction(int id) {
				super.onAction(id);
				switch (id) {
				case R.id.bt_dev:
					dismiss();
					Config.URL = Config.listUrl[0];
					webview.loadUrl(Config.URL + additionalUrl);
					if (!isReactive) {
						layer.startLoading();
					} else {
						reactiveLayer.startLoading();
					}
					break;
				case R.id.bt_test:
					dismiss();
					Config.URL = Config.listUrl[1];
					webview.loadUrl(Config.URL + additionalUrl);
					if (!isReactive) {
						layer.startLoading();
					} else {
						reactiveLayer.startLoading();
					}
					break;
				case R.id.bt_real:
					dismiss();
					Config.URL = Config.listUrl[2];
					webview.loadUrl(Config.URL + additionalUrl);
					if (!isReactive) {
						layer.startLoading();
					} else {
						reactiveLayer.startLoading();
					}
					break;
				case R.id.bt_clear_cache:
					webview.clearCache(true);
					break;
				case R.id.bt_clear_cookies:
					CookieManager.getInstance().removeAllCookie();
					break;
				}
				// Only the server buttons re-check push registration and post app_register again,
				// now to the newly chosen server.
				switch (id) {
				case R.id.bt_real:
				case R.id.bt_dev:
				case R.id.bt_test:
					if (checkRegistrationPush()) {
						regId = GCMRegistrar.getRegistrationId(Activity3012.this);
						if (regId.equals("")) {
							// dang ky de nhan push
							Intent registrationIntent = new Intent(
									"com.google.android.c2dm.intent.REGISTER");
							registrationIntent.setPackage("com.google.android.gsf");
							registrationIntent
									.putExtra(
											"app",
											PendingIntent.getBroadcast(Activity3012.this,
													0, new Intent(), 0));
							registrationIntent.putExtra("sender",
									"YOUR_GCM_SENDER_ID"); // project_id
							startService(registrationIntent);
						}
					}
					// Chay thread thong bao cho server cai dat game.
					Thread threadAppRegister = new Thread() {
						@Override
						public void run() {
							appRegister();
						}
					};
					threadAppRegister.start();
					break;
				}
				// Shows the clicked button's numeric id as a toast.
				Toast t = Toast.makeText(getContext(),String.valueOf(id), Toast.LENGTH_SHORT);
				t.show();
			}
		};
		// Back cannot dismiss the dialog, but setCanceledOnTouchOutside(true) lets a touch outside
		// it close the dialog.
		dialog.setCancelable(false);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	// Khoi tao game.
	private void initView() {
		// Init kich thuoc man hinh.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		w = displaymetrics.widthPixels;
		h = displaymetrics.heightPixels;
		Constants.SCREEN_WIDTH = displaymetrics.widthPixels;
		Constants.SCREEN_HEIGHT = displaymetrics.heightPixels;
		// Scale factors compare the screen with the design size; e.g. a 1440x2560 screen on a
		// 720x1280 design gives 2 on both axes, and SCALEMAX and SCALEMIN keep the larger and
		// smaller one.
		Constants.SCALEX = Constants.SCREEN_WIDTH/Constants.WIDTH_DESIGN;
		Constants.SCALEY = Constants.SCREEN_HEIGHT/Constants.HEIGHT_DESIGN;
		Constants.SCALEMAX = Math.max(Constants.SCALEX, Constants.SCALEY);
		Constants.SCALEMIN = Math.min(Constants.SCALEX, Constants.SCALEY);
		Config.log(TAG, "width: " + Constants.SCALEX+ ", height: " + Constants.SCALEY);
		final RelativeLayout loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
		// openGame hides this layout with GONE, so a rebuild after onStop must show it again.
		if (loadingLayout.getVisibility() != View.VISIBLE) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		CCGLSurfaceView mGLSurfaceView = new CCGLSurfaceView(this);
		final CCDirector director = CCDirector.sharedDirector();
		director.attachInView(mGLSurfaceView);
		// Runs the animation at 30 frames per second.
		director.setAnimationInterval(1 / 30f);
		// The previous surface is removed first so repeated starts do not stack GL views.
		loadingLayout.removeAllViews();
		loadingLayout.addView(mGLSurfaceView);
		CCScene scene = CCScene.node();
		if (!isReactive) {
			layer = new LoadingLayer();
			layer.setOnOpenGameListener(new LoadingLayer.OnOpenGameListener() {
				public void openGame() {
					
					// openGame is called from the cocos2d side, so the view changes are posted to
					// the UI thread; they stop the animation, hide it and give the WebView focus.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							director.end();
							loadingLayout.setVisibility(View.GONE);
							webview.requestFocus(View.FOCUS_DOWN);
						}
					});
				}
			});
			scene.addChild(layer);
		} else {
			reactiveLayer = new ReactiveLayer();
			reactiveLayer.setOnOpenGameListener(new ReactiveLayer.OnOpenGameListener() {

				public void openGame() {
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							director.end();
							loadingLayout.setVisibility(View.GONE);
							webview.requestFocus(View.FOCUS_DOWN);
						}
					});
				}
			});
			scene.addChild(reactiveLayer);
		}
		CCDirector.sharedDirector().runWithScene(scene);
		webview = (WebView) findViewById(R.id.appView);
		WebSettings s = webview.getSettings();
		s.setJavaScriptEnabled(true);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		// Registered before the first load; later navigation adds or removes it in
		// shouldOverrideUrlLoading.
		webview.addJavascriptInterface(new MyJavaScriptInterface(), "android");
		errorPage = (ImageView) findViewById(R.id.errorPage);
		Web3012 webContent = new Web3012();
		webview.setWebViewClient(webContent);
		// The first error-free page stops the spinning element of whichever layer is active.
		webContent.setOnPageFinished(new OnPageFinished() {
			public void loadHomepageFinished() {
				if (!isReactive) {
					layer.stopRotate();
				} else {
					reactiveLayer.stopRotate();
				}

			}
		});
		menuBack = (RelativeLayout) findViewById(R.id.topmenu);
		Button btBack = (Button) findViewById(R.id.btback);
		btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The bridge is added again because leaving the game site removed it in
				// shouldOverrideUrlLoading; then the game page reloads and the bar hides.
				webview.addJavascriptInterface(new MyJavaScriptInterface(), "android");
				webview.loadUrl(Config.URL + additionalUrl);
				if (menuBack.getVisibility() != View.GONE) 
					menuBack.setVisibility(View.GONE);
			}
		});
		progress = (ProgressBar) findViewById(R.id.progressBar);
	}
	
	/**
	 * Its public methods are called from page JavaScript through the name "android", for example
	 * android.fb_authen().
	 */
	private class MyJavaScriptInterface {
		public void freeMemory() {
			webview.freeMemory();
			Config.log("devlog", "free memory !!!!!!!!!!!!!!");
		}
		
		public void fb_authen() {
			Config.log(TAG, "vao fb authen");

			// A new Facebook object is kept in the field on every call so onActivityResult can
			// forward the login result to it.
			facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
			facebook.authorize(Activity3012.this, new Facebook.DialogListener() {
				@Override
				public void onFacebookError(FacebookError e) {
					Config.log("facebook", "On FB error: " + e.getMessage());
					isAuthenFB = true;
				}
				
				@Override
				public void onError(DialogError e) {
					Config.log("facebook", "On error: " + e.getMessage());
					isAuthenFB = true;
				}
				
				@Override
				public void onComplete(Bundle values) {
					isAuthenFB = true;
					String	str = "";
					// Joins the returned keys only for the log line, e.g.
					// ",--,access_token,--,expires_in".
					for (String key : values.keySet()) {
						str += ",--," + key;
					}
					Config.log("facebook", "On complete: " + str);
					try {
						// Fetches the user's profile with a blocking request and keeps only its
						// id.
						String user_id = new JSONObject(facebook.request("me"))
									.getString("id");
						JSONObject o = new JSONObject();
						try {
							o.put("user_id",user_id);
							o.put("access_token", facebook.getAccessToken());
							o.put("platform", "facebook");
							// The token goes to the page only when it is on the game server; the
							// JSON object is written straight into a javascript: URL that calls
							// xgame.native_authen.
							if (isAppPage(webview.getUrl())) {
								webview.loadUrl("javascript:xgame.native_authen("+ o +")");
							} else {
								Config.log("facebook", "Page is not from " + Config.URL);
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						Config.log("devlog", "user_id: " +user_id);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onCancel() {
					Config.log("facebook", "On cancel");
					isAuthenFB = true;
				}
			});
		}
	}

	// Kiem tra trang hien tai co thuoc server cua game khong.
	private boolean isAppPage(String url) {
		return url != null && url.trim().toLowerCase().startsWith(Config.URL);
	}

	/**
	 * Web3012 calls this once, after the first page that loads without error.
	 */
	public interface OnPageFinished {
		public void loadHomepageFinished();
	}

	private class Web3012 extends WebViewClient {

		private OnPageFinished onPageFinished;
		/**
		 * Stays true until a page finishes with no error, so a failed first load lets the retried
		 * load still end the animation.
		 */
		private boolean isFirstLoad = true;
		/**
		 * Set by onReceivedError and cleared after the Retry reload; while set, onPageFinished
		 * leaves the error image and the first-load callback alone.
		 */
		public boolean error = false;
		

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Config.log("devlog", "Should override URL loading: " + url);
			// Pages on the game server hide the back bar.
			if (url.trim().toLowerCase().startsWith(Config.URL)
				&& menuBack.getVisibility() != View.GONE) {
				menuBack.setVisibility(View.GONE);
			}
			// Chi trang cua game moi duoc goi cau noi "android".
			if (isAppPage(url)) {
				view.addJavascriptInterface(new MyJavaScriptInterface(), "android");
			} else {
				view.removeJavascriptInterface("android");
			}
			// The base client returns false, so the WebView still loads the URL itself.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (errorPage.getVisibility() != View.GONE && !error) {
				errorPage.setVisibility(View.GONE);
			}
			// The spinner that onPageStarted may show is hidden on every finish.
			progress.setVisibility(ProgressBar.INVISIBLE);
			if (isFirstLoad) {
				if (onPageFinished != null && !error) {
					isFirstLoad = false;
					onPageFinished.loadHomepageFinished();
				}
			}
			Config.log("devlog", "url: " + url);
			// Pages off the game server show the back bar with a one-second fade-in; the
			// visibility check stops it replaying while already shown.
			if(!url.trim().toLowerCase().startsWith(Config.URL) && menuBack.getVisibility() != View.VISIBLE){
				menuBack.setVisibility(View.VISIBLE);
				AlphaAnimation ani = new AlphaAnimation(0f, 1.0f);
				ani.setDuration(1000);
				menuBack.setAnimation(ani);
				ani.start();
			}
		}

		@Override
		public void onReceivedError(final WebView view, int errorCode,
				String description, String failingUrl) {
			error = true;
			errorPage.setVisibility(ImageView.VISIBLE);
			AlertDialog.Builder adb = new AlertDialog.Builder(
					Activity3012.this);
			adb.setMessage("Error orrcur! You must reload to play game")
					.setNeutralButton("Retry", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Retry waits 2000 ms on a one-shot Timer that cancels itself, then
							// reloads on the UI thread, which the WebView requires, and clears the
							// error flag.
							final Timer t = new Timer();
							TimerTask task = new TimerTask() {
								@Override
								public void run() {
									t.cancel();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											view.reload();
											error = false;
										}
									});
								}
							};
							t.schedule(task, 2000);
						}
					});
			AlertDialog dlgError = adb.create();
			dlgError.setTitle(getString(R.string.confirm));
			dlgError.setIcon(R.drawable.icon);
			// Only the Retry button can close this dialog.
			dlgError.setCancelable(false);
			
			dlgError.show();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Config.log("devlog", "load page: " + url);
			// A logout page on the game server clears all cookies as it starts loading.
			if (url.toLowerCase().startsWith(Config.URL)
				&& url.toLowerCase().contains("logout")) {
				Config.log("devlog", "Clear all cookies");
				CookieManager.getInstance().removeAllCookie();
			}
			// The spinner stays hidden on game pages and during the first load, when the loading
			// animation is on screen, and shows only for other sites.
			if (url.toLowerCase().trim().startsWith(Config.URL)
					|| isFirstLoad) {
				progress.setVisibility(ProgressBar.INVISIBLE);
			} else {
				progress.setVisibility(ProgressBar.VISIBLE);
			}
			super.onPageStarted(view, url, favicon);
		}

		public void setOnPageFinished(OnPageFinished onPageFinished) {
			this.onPageFinished = onPageFinished;
		}

	}
}
