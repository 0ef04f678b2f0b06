/* Stand-in for cocos2d-android (engine and renderer, not rebuilt here): nothing is drawn. */
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGSize;

public class CCNode {
	protected final List<CCNode> children = new ArrayList<CCNode>();
	protected final List<CCAction> actions = new ArrayList<CCAction>();
	protected CGSize contentSize = CGSize.make(0, 0);
	protected float anchorX, anchorY, x, y, scale = 1, rotation;
	protected boolean visible = true;

	public static CCNode node() {
		return new CCNode();
	}

	public void addChild(CCNode child) {
		// This only appends the child to the list, unlike cocos2d-android, which also sets the
		// child's parent and starts it.
		children.add(child);
	}

	public void setAnchorPoint(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void runAction(CCAction action) {
		// The action is only stored and never stepped, unlike cocos2d-android, which hands it to
		// its action manager to run.
		actions.add(action);
	}

	public void stopAllActions() {
		actions.clear();
	}

	public CGSize getContentSize() {
		return contentSize;
	}

	/** Calls this node's public method selector(float dt) every interval seconds until unscheduled. */
	public void schedule(String selector, float interval) {
		CCDirector.sharedDirector().schedule(this, selector, interval);
	}

	public void unschedule(String selector) {
		CCDirector.sharedDirector().unschedule(this, selector);
	}
}
