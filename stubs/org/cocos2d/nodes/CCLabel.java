/* Stand-in for cocos2d-android (engine and renderer, not rebuilt here): nothing is drawn. */
package org.cocos2d.nodes;

import android.graphics.Paint;

import org.cocos2d.types.CGSize;

public class CCLabel extends CCNode {
	protected String string, fontName;
	protected float fontSize;

	public static CCLabel makeLabel(String string, String fontName, float fontSize) {
		CCLabel label = new CCLabel();
		label.fontName = fontName;
		label.fontSize = fontSize;
		label.setString(string);
		return label;
	}

	/** The size is the text's, measured as the font would lay it out. */
	public void setString(String string) {
		this.string = string;
		// fontName is ignored here, so the text is measured in the default typeface, unlike
		// cocos2d-android, which uses the named font.
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		contentSize = CGSize.make(paint.measureText(string), paint.getFontSpacing());
	}
}
