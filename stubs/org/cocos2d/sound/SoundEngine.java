/* Stand-in for cocos2d-android's sound engine (not rebuilt here): no sound plays. */
package org.cocos2d.sound;

public class SoundEngine {
	private static final SoundEngine sharedEngine = new SoundEngine();

	public static SoundEngine sharedEngine() {
		return sharedEngine;
	}

	/**
	 * The body is empty, so nothing is paused, unlike cocos2d-android, which pauses the playing
	 * music.
	 */
	public void pauseSound() {
	}

	public void realesAllSounds() {
	}

	public void realesAllEffects() {
	}
}
