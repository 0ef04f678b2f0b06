/*
 * Static screen size and scale factors shared across the app; sizes start at 0 and scales at 1,
 * and nothing here computes them.
 */
package ait.steam.vn;

public class Constants {

	// Kich thuoc man hinh (pixel).
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;

	// Kich thuoc thiet ke man hinh loading (doc).
	public static float WIDTH_DESIGN = 640;
	public static float HEIGHT_DESIGN = 960;

	public static float SCALEX = 1;
	public static float SCALEY = 1;
	public static float SCALEMAX = 1;
	public static float SCALEMIN = 1;
}
