/*
 * Shows a loading screen: a background image first, then a stone circle built from twelve textures
 * that animates until the game is ready. startLoading schedules loadResources, which loads the
 * textures four per 0.2 s tick; when the list runs out it calls init, which builds the sprites and
 * schedules afterSand once. afterSand starts the fade, scale and sliding-highlight actions and
 * schedules rotate every 0.05 s. rotate turns the circle and cycles the label dots until
 * stopRotate has been called and the angle lands on a multiple of 90; it then hides parts and
 * schedules delay, which notifies the listener.
 */
package ait.steam.vn;

import java.util.HashMap;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;

public class ReactiveLayer extends CCLayer {
	public interface OnOpenGameListener{
		public void openGame();
	}
	/**
	 * Batch counter, starting at -1 so the first tick increments it to batch 0, covering indices 0
	 * to 3.
	 */
	private int loadIndex = -1;
	/**
	 * Textures keyed by file name up to its first dot, e.g. "sand0.png" is stored under "sand0";
	 * init looks sprites up by these keys.
	 */
	private HashMap<String, CCTexture2D> resources;
	private String[] texPath = { "stone_circle_bot.png", "stone_circle_left.png", "stone_circle_right.png",
			"stone_circle_top.png", "circle_center_4color.png", "circle_center_background.png",
			"circle_center_highlight.png", "stone_circle_center.png", "sand0.png", "highlight.png",
			"sandActive.png", "sandFlick.png" };

	private CCNode circle = CCNode.node();
	private CCNode circle_under = CCNode.node();
	private CCNode circle_upper = CCNode.node();
	private CCSprite backgroudImage;
	private CCSprite circleCenter4Color;
	private CCSprite circleBottom;
	private CCSprite circleLeft;
	private CCSprite circleTop;
	private CCSprite circleRight;
	private CCSprite circleCenterBackground;
	private CCSprite highlight;
	private CCSprite circleCenter;
	private CCSprite circleCenterHighLight;
	private CCSprite sand;
	private CCSprite sandActive;
	private CCLabel label;
	private String three_dot = ".";
	private int omega = 0;
	private String LABEL_STRING = "Connecting to server";
	private OnOpenGameListener onOpenGameListener;
	private boolean isStop;

	/**
	 * Only adds the background; nothing else is built until startLoading runs and the textures are
	 * loaded.
	 */
	protected ReactiveLayer() {
		resources = new HashMap<String, CCTexture2D>();
		backgroudImage = CCSprite.sprite("loading/background.png");
		backgroudImage.setAnchorPoint(0.5f, 0.5f);
		backgroudImage.setScale(Constants.SCALEMAX);
		backgroudImage.setPosition(Constants.SCREEN_WIDTH / 2, Constants.SCREEN_HEIGHT / 2);
		this.addChild(backgroudImage);
	}

	public void startLoading() {
		schedule("loadResources", 0.2f);
	}

	private void init() {
		// Horizontal offset, multiplied by SCALEX, applied to the containers and the four stone
		// pieces.
		float x = -1;

		/* Layer containers, centered on screen */
		circle.setAnchorPoint(0.5f, 0.5f);
		circle.setPosition(Constants.SCREEN_WIDTH / 2 + x * Constants.SCALEX, Constants.SCREEN_HEIGHT / 2);
		circle_under.setAnchorPoint(0.5f, 0.5f);
		circle_under.setPosition(Constants.SCREEN_WIDTH / 2 + x * Constants.SCALEX, Constants.SCREEN_HEIGHT / 2);
		circle_upper.setAnchorPoint(0.5f, 0.5f);
		circle_upper.setPosition(Constants.SCREEN_WIDTH / 2 + x * Constants.SCALEX, Constants.SCREEN_HEIGHT / 2);

		// The three containers share one centre, so this add order sets the drawing order:
		// circle_under behind, circle in the middle, circle_upper on top.
		this.addChild(circle_under);
		this.addChild(circle);
		this.addChild(circle_upper);
		/*
		 * stone circle bottom
		 */
		circleBottom = CCSprite.sprite(resources.get("stone_circle_bot"));
		// An anchor y above 1 puts the sprite below the shared position; top uses -0.45128942, so
		// the two sit at equal distances above and below the centre, and left and right mirror
		// each other on x.
		circleBottom.setAnchorPoint(0.5f, 1.4512894f);
		circleBottom.setScale(Constants.SCALEMAX);
		circleBottom.setPosition(x * Constants.SCALEX, 0);
		circle.addChild(circleBottom);

		/* stone circle left */
		circleLeft = CCSprite.sprite(resources.get("stone_circle_left"));
		circleLeft.setAnchorPoint(1.4525862f, 0.5f);
		circleLeft.setScale(Constants.SCALEMAX);
		circleLeft.setPosition(x * Constants.SCALEX, 0);
		circle.addChild(circleLeft);

		/* Stone circle top */
		circleTop = CCSprite.sprite(resources.get("stone_circle_top"));
		circleTop.setAnchorPoint(0.5f, -0.45128942f);
		circleTop.setScale(Constants.SCALEMAX);
		circleTop.setPosition(x * Constants.SCALEX, 0);
		circle.addChild(circleTop);

		/* Stone circle right */
		circleRight = CCSprite.sprite(resources.get("stone_circle_right"));
		circleRight.setAnchorPoint(-0.45258617f, 0.5f);
		circleRight.setScale(Constants.SCALEMAX);
		circleRight.setPosition(x * Constants.SCALEX, 0);
		circle.addChild(circleRight);

		/* Circle center 4 color */
		circleCenter4Color = CCSprite.sprite(resources.get("circle_center_4color"));
		circleCenter4Color.setAnchorPoint(0.5f, 0.5f);
		circleCenter4Color.setScale(Constants.SCALEMAX * 0.8f);
		circleCenter4Color.setPosition(0, 0);
		circle_under.addChild(circleCenter4Color);

		/* Circle center background */
		circleCenterBackground = CCSprite.sprite(resources.get("circle_center_background"));
		circleCenterBackground.setAnchorPoint(0.5f, 0.5f);
		circleCenterBackground.setScale(Constants.SCALEMAX);
		circleCenterBackground.setPosition(0, 0);
		circle_under.addChild(circleCenterBackground);

		highlight = CCSprite.sprite(resources.get("highlight"));
		highlight.setAnchorPoint(0.5f, 0.5f);
		highlight.setScale(Constants.SCALEMAX);
		highlight.setPosition(-100 * Constants.SCALEX, 0);
		highlight.setVisible(false);
		circle_under.addChild(highlight);

		circleCenter = CCSprite.sprite(resources.get("stone_circle_center"));
		circleCenter.setAnchorPoint(0.5f, 0.5f);
		circleCenter.setScale(Constants.SCALEMAX);
		circleCenter.setPosition(0, 0);
		circle_upper.addChild(circleCenter);

		circleCenterHighLight = CCSprite.sprite(resources.get("circle_center_highlight"));
		circleCenterHighLight.setAnchorPoint(0.5f, 0.5f);
		circleCenterHighLight.setScale(Constants.SCALEMAX);
		circleCenterHighLight.setPosition(0, 0);
		// Starts fully transparent so the fade-in started in afterSand can reveal it.
		circleCenterHighLight.setOpacity(0);
		circle_upper.addChild(circleCenterHighLight);

		sand = CCSprite.sprite(resources.get("sand0"));
		sand.setPosition(1 * Constants.SCALEX, 18 * Constants.SCALEY);
		sand.setScale(Constants.SCALEMAX);
		circle_upper.addChild(sand);

		sandActive = CCSprite.sprite(resources.get("sandActive"));
		sandActive.setPosition(3 * Constants.SCALEX, -12 * Constants.SCALEY);
		sandActive.setScale(Constants.SCALEMAX);
		sandActive.setOpacity(0);
		circle_upper.addChild(sandActive);

		label = CCLabel.makeLabel(LABEL_STRING, "Arial", 20 * Constants.SCALEMIN);
		label.setAnchorPoint(0, 0);
		// Anchoring at the lower-left corner and shifting by half the width centres the text
		// horizontally under the circle.
		label.setPosition(-label.getContentSize().width / 2, -440 * Constants.SCALEY);
		circle_upper.addChild(label);
		schedule("afterSand", 0.2f);
	}

	public void afterSand(float dt) {
		// Scheduled callbacks repeat, so unscheduling first makes this run once; delay does the
		// same.
		unschedule("afterSand");
		CCFadeIn sandIn = CCFadeIn.action(2.0f);
		CCFadeOut sandOut = CCFadeOut.action(2.0f);
		sand.runAction(sandOut);
		sandActive.runAction(sandIn);

		// CCScaleBy multiplies the current scale, so the sprite grows from SCALEMAX * 0.8 to
		// SCALEMAX * 1.76 over 2 s.
		CCScaleBy scaleAnimation = CCScaleBy.action(2.0f, 2.2f);
		circleCenter4Color.runAction(scaleAnimation);

		CCFadeIn highlightAni = CCFadeIn.action(2.0f);
		circleCenterHighLight.runAction(highlightAni);

		CCMoveTo moveRight = CCMoveTo.action(3, CGPoint.ccp(100 * Constants.SCALEX, 0));
		CCMoveTo moveLeft = CCMoveTo.action(3, CGPoint.ccp(-100 * Constants.SCALEX, 0));
		highlight.setVisible(true);

		// The highlight starts at -100 * SCALEX from init, then slides to +100 and back, 3 s per
		// leg, until rotate stops it.
		highlight.runAction(CCRepeatForever.action(CCSequence.actions(moveRight, moveLeft)));

		schedule("rotate", 0.05f);
	}
	
	int dot_count = 0;
	/**
	 * At 0.05 s per tick, the label updates every fifth tick (0.25 s), and the circle turns 2
	 * degrees per tick (90 degrees in 45 ticks).
	 */
	public void rotate(float per) {
		dot_count++;
		if (dot_count == 5) {
			label.setString(LABEL_STRING + three_dot);
			three_dot += " .";
			dot_count = 0;
		}
		// The suffix grows from "." to five dots; reaching six dots resets it, so the next update
		// shows no dots, then " ." and so on.
		if (three_dot.trim().equals(". . . . . .")) {
			three_dot = "";
		}
		omega += 2;
		// The stop test runs before the wrap-around, so omega is an even number from 2 to 360 and
		// can stop at 90, 180, 270 or 360; after stopRotate the circle keeps turning until the
		// next such angle.
		if (isStop && omega % 90 == 0) {
			unschedule("rotate");
			circle.setRotation(omega);
			highlight.stopAllActions();
			highlight.setVisible(false);
			circleCenter4Color.setVisible(false);
			backgroudImage.setVisible(false);
			schedule("delay", 0.2f);
		} else {
			// Wraps the angle, e.g. 362 becomes 2.
			if (omega > 360) {
				omega -= 360;
			}
			circle.setRotation(omega);
			circleCenter4Color.setRotation(omega);
		}

	}

	public void delay(float dt) {
		unschedule("delay");
		openGame();
	}

	public void openGame() {
		if (onOpenGameListener != null) {
			onOpenGameListener.openGame();
		}
	}

	public void stopRotate() {
		isStop = true;
	}

	/**
	 * On the fourth tick the first index is 12, which is not below the 12 paths, so loading ends
	 * and init runs.
	 */
	public void loadResources(float per) {
		loadIndex++;
		for (int i = 0; i < 4; i++) {
			if (loadIndex * 4 + i >= texPath.length) {
				unschedule("loadResources");
				init();
				break;
			}
			CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage("loading/" + texPath[(loadIndex * 4 + i)]);
			String key = texPath[(loadIndex * 4 + i)].split("\\.")[0];
			// If two paths give the same key, only the first texture loaded is kept.
			if (!resources.containsKey(key)) {
				resources.put(key, tex);
			}
		}
	}

	public void setOnOpenGameListener(OnOpenGameListener onOpenGameListener) {
		this.onOpenGameListener = onOpenGameListener;
	}

}
