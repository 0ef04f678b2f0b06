/* Stand-in for cocos2d-android (engine and renderer, not rebuilt here): nothing is drawn. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;

public class CCSequence extends CCAction {
	public final CCAction[] actions;

	private CCSequence(float duration, CCAction[] actions) {
		super(duration);
		this.actions = actions;
	}

	/**
	 * Only sums durations; cocos2d's CCSequence runs the actions in turn.
	 */
	public static CCSequence actions(CCAction... actions) {
		float duration = 0;
		for (CCAction action : actions) {
			duration += action.duration;
		}
		return new CCSequence(duration, actions);
	}
}
