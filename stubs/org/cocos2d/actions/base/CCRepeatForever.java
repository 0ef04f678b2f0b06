/* Stand-in for cocos2d-android (engine and renderer, not rebuilt here): nothing is drawn. */
package org.cocos2d.actions.base;

public class CCRepeatForever extends CCAction {
	public final CCAction other;

	private CCRepeatForever(CCAction other) {
		super(Float.POSITIVE_INFINITY);
		this.other = other;
	}

	/**
	 * Only wraps it; cocos2d's CCRepeatForever reruns the action until stopped.
	 */
	public static CCRepeatForever action(CCAction other) {
		return new CCRepeatForever(other);
	}
}
