/*
 * Colour helper that darkens a colour and keeps its alpha.
 */
package irene.window.algui.Tools;

import android.graphics.Color;

public class ViewTool
{
	/**
	 * 颜色变暗: RGB 各乘以系数, 透明度不变
	 */
	public static int darkenColor(int color, float factor)
	{
		// Each product is truncated by the int cast, so factor 0.5 turns 0xFF2196F3 into alpha
		// 255, red 16, green 75, blue 121.
		return Color.argb(Color.alpha(color), (int) (Color.red(color) * factor), (int) (Color.green(color) * factor), (int) (Color.blue(color) * factor));
	}
}
