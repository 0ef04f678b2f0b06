/* Stand-in for cocos2d-android (engine and renderer, not rebuilt here): nothing is drawn. */
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

public class CCSprite extends CCNode {
	protected CCTexture2D texture;
	protected int opacity = 255;

	public static CCSprite sprite(String path) {
		return sprite(CCTextureCache.sharedTextureCache().addImage(path));
	}

	public static CCSprite sprite(CCTexture2D texture) {
		CCSprite sprite = new CCSprite();
		sprite.texture = texture;
		sprite.contentSize = CGSize.make(texture.bitmap.getWidth(), texture.bitmap.getHeight());
		return sprite;
	}

	/**
	 * Only stores it here; cocos2d-android also updates the drawn color.
	 */
	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}
}
