/* Stand-in for cocos2d-android (engine and renderer, not rebuilt here): nothing is drawn. */
package org.cocos2d.actions.base;

/** An action keeps its parameters; nothing animates. */
public class CCAction {
	public final float duration;

	protected CCAction(float duration) {
		this.duration = duration;
	}
}
