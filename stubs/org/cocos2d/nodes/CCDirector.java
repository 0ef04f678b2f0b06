/* Stand-in for cocos2d-android (engine and renderer, not rebuilt here): nothing is drawn. */
package org.cocos2d.nodes;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.CCGLSurfaceView;

/** Runs the nodes' schedules on the main looper; end() stops them, onPause() holds them till onResume(). */
public class CCDirector {
	private static final CCDirector sharedDirector = new CCDirector();
	private final List<Timer> timers = new ArrayList<Timer>();
	private Handler handler;
	private CCGLSurfaceView openGLView;
	private CCScene runningScene;
	private double animationInterval;
	private boolean paused;

	public static CCDirector sharedDirector() {
		return sharedDirector;
	}

	/**
	 * Ends earlier timers and keeps the view; cocos2d's director also starts drawing into it and
	 * ticks schedules from its GL render loop.
	 */
	public void attachInView(CCGLSurfaceView view) {
		end();
		paused = false;
		openGLView = view;
		handler = new Handler(Looper.getMainLooper());
	}

	public CCGLSurfaceView getOpenGLView() {
		return openGLView;
	}

	public void setAnimationInterval(double interval) {
		animationInterval = interval;
	}

	/**
	 * Only records the scene; cocos2d's director also starts it running.
	 */
	public void runWithScene(CCScene scene) {
		runningScene = scene;
	}

	public void end() {
		for (Timer timer : timers) {
			handler.removeCallbacks(timer);
		}
		timers.clear();
		runningScene = null;
	}

	public void onPause() {
		paused = true;
		for (Timer timer : timers) {
			handler.removeCallbacks(timer);
		}
	}

	public void onResume() {
		if (paused) {
			paused = false;
			for (Timer timer : timers) {
				timer.post();
			}
		}
	}

	public void purgeCachedData() {
		CCTextureCache.sharedTextureCache().removeAllTextures();
	}

	void schedule(CCNode target, String selector, float interval) {
		unschedule(target, selector);
		try {
			Timer timer = new Timer(target, target.getClass().getMethod(selector, float.class), interval);
			timers.add(timer);
			if (!paused) {
				timer.post();
			}
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("No method " + selector + "(float)", e);
		}
	}

	void unschedule(CCNode target, String selector) {
		for (Timer timer : timers) {
			if (timer.target == target && timer.method.getName().equals(selector)) {
				timers.remove(timer);
				handler.removeCallbacks(timer);
				return;
			}
		}
	}

	private class Timer implements Runnable {
		final CCNode target;
		final Method method;
		final long millis;
		long last;

		Timer(CCNode target, Method method, float interval) {
			this.target = target;
			this.method = method;
			this.millis = (long) (interval * 1000);
		}

		void post() {
			last = SystemClock.uptimeMillis();
			handler.postDelayed(this, millis);
		}

		public void run() {
			long now = SystemClock.uptimeMillis();
			try {
				method.invoke(target, (now - last) / 1000f);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			}
			if (timers.contains(this) && !paused) {
				post();
			}
		}
	}
}
