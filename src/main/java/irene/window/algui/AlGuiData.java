/*
 * Default look of the menu, kept in public static fields that are not final: ARGB colours for the
 * root layout, title texts, explanation area, scroll area and bottom buttons, plus the corner
 * radii, stroke width, transparency and scroll-area size. Any code can read or reassign these at
 * runtime.
 */
package irene.window.algui;

/**
 * 菜单外观默认数据 (颜色为 ARGB, 尺寸单位 dp)
 */
public class AlGuiData
{
	public static int rootLayoutBackColor = 0xFF303030;
	public static int rootLayoutStrokeColor = 0xFF2196F3;
	public static int menuTopLineColor = 0xFF2196F3;
	public static int menuMainTitleTextColor = 0xFFFFFFFF;
	public static int menuSubTitleTextColor = 0xFFB0B0B0;
	public static int menuLiveStreamIconColor = 0xFFFFFFFF;
	public static int menuExplanationBackColor = 0xFF424242;
	public static int menuExplanationTextColor = 0xFFE0E0E0;
	public static int menuScrollBackColor = 0xFF202020;
	public static int menuBottLeftButtonTextColor = 0xFFFFFFFF;
	public static int menuBottRightButtonTextColor = 0xFFFFFFFF;
	public static int menuBottRightTriangleColor = 0xFF2196F3;

	public static float rootLayoutFilletRadius = 10;
	public static float rootLayoutStrokeWidth = 2;
	public static float menuTopLineFilletRadius = 2;
	// 透明度 0~1
	public static float menuTransparency = 1;
	/**
	 * The scroll-area size, 250 by 300, is in dp like the other sizes here.
	 */
	public static float menuScrollWidth = 250;
	public static float menuScrollHeight = 300;
}
