/* Stand-in for cocos2d-android (engine and renderer, not rebuilt here): nothing is drawn. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;

public class CCFadeIn extends CCAction {
	private CCFadeIn(float duration) {
		super(duration);
	}

	/**
	 * Only keeps the duration; cocos2d's CCFadeIn fades its node in.
	 */
	public static CCFadeIn action(float duration) {
		return new CCFadeIn(duration);
	}
}
