/*
 * Builds a map of default colours for the floating menu, taken from AlGuiData when the map is
 * constructed. Each colour uses two entries: a key ending in 键名 maps to the key-name string, and a
 * key ending in 默认数据 maps to the default value as an Integer. Values are typed Object, so callers
 * must cast each entry.
 */
package irene.window.algui;

import java.util.HashMap;

/**
 * 颜色默认数据映射 
 *
 */
class ColorDefaultsMap extends HashMap<String, Object> {
	
	/**
	 * Values are boxed from the AlGuiData fields at this moment, so later changes to those fields
	 * do not reach a map that already exists.
	 */
	private void putDefaults() {
		put("根布局背景颜色键名", "rootLayoutBackColor");
		put("根布局背景颜色默认数据", new Integer(AlGuiData.rootLayoutBackColor));
		
		put("根布局描边颜色键名", "rootLayoutStrokeColor");
		put("根布局描边颜色默认数据", new Integer(AlGuiData.rootLayoutStrokeColor));
		
		put("菜单顶部线条颜色键名", "menuTopLineColor");
		put("菜单顶部线条颜色默认数据", new Integer(AlGuiData.menuTopLineColor));
		
		put("菜单主标题文本颜色键名", "menuMainTitleTextColor");
		put("菜单主标题文本颜色默认数据", new Integer(AlGuiData.menuMainTitleTextColor));
		
		put("菜单副标题文本颜色键名", "menuSubTitleTextColor");
		put("菜单副标题文本颜色默认数据", new Integer(AlGuiData.menuSubTitleTextColor));
		
		put("菜单直播模式图标颜色键名", "menuLiveStreamIconColor");
		put("菜单直播模式图标颜色默认数据", new Integer(AlGuiData.menuLiveStreamIconColor));
		
		put("菜单说明背景颜色键名", "menuExplanationBackColor");
		put("菜单说明背景颜色默认数据", new Integer(AlGuiData.menuExplanationBackColor));
		
		put("菜单说明文本颜色键名", "menuExplanationTextColor");
		put("菜单说明文本颜色默认数据", new Integer(AlGuiData.menuExplanationTextColor));
		
		put("菜单滚动列表背景颜色键名", "menuScrollBackColor");
		put("菜单滚动列表背景颜色默认数据", new Integer(AlGuiData.menuScrollBackColor));
		
		put("菜单左下角按钮文本颜色键名", "menuBottLeftButtonTextColor");
		put("菜单左下角按钮文本颜色默认数据", new Integer(AlGuiData.menuBottLeftButtonTextColor));
		
		put("菜单右下角按钮文本颜色键名", "menuBottRightButtonTextColor");
		put("菜单右下角按钮文本颜色默认数据", new Integer(AlGuiData.menuBottRightButtonTextColor));
		
		put("菜单右下角三角形颜色键名", "menuBottRightTriangleColor");
		put("菜单右下角三角形颜色默认数据", new Integer(AlGuiData.menuBottRightTriangleColor));
		
	}
	
	/**
	 * The map is filled in the constructor, so every new instance starts with all twelve colour
	 * pairs.
	 */
	ColorDefaultsMap() {
		super();
		this.putDefaults();
	}
	
	
}
