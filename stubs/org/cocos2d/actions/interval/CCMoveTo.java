/* Stand-in for cocos2d-android (engine and renderer, not rebuilt here): nothing is drawn. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCAction {
	public final CGPoint position;

	private CCMoveTo(float duration, CGPoint position) {
		super(duration);
		this.position = position;
	}

	/**
	 * Only stores the point; cocos2d's CCMoveTo moves its node there.
	 */
	public static CCMoveTo action(float duration, CGPoint position) {
		return new CCMoveTo(duration, position);
	}
}
