/* Stand-in for cocos2d-android (engine and renderer, not rebuilt here): nothing is drawn. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;

public class CCScaleBy extends CCAction {
	public final float scale;

	private CCScaleBy(float duration, float scale) {
		super(duration);
		this.scale = scale;
	}

	/**
	 * Only stores the factor; cocos2d's CCScaleBy scales its node.
	 */
	public static CCScaleBy action(float duration, float scale) {
		return new CCScaleBy(duration, scale);
	}
}
