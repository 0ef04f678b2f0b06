/* Stand-in for cocos2d-android (engine and renderer, not rebuilt here): nothing is drawn. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;

public class CCFadeOut extends CCAction {
	private CCFadeOut(float duration) {
		super(duration);
	}

	/**
	 * Only keeps the duration; cocos2d's CCFadeOut fades its node out.
	 */
	public static CCFadeOut action(float duration) {
		return new CCFadeOut(duration);
	}
}
