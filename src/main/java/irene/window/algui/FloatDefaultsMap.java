/*
 * Holds default float settings for the menu layout, six in all, as key-name and default-value
 * pairs read from AlGuiData at construction. Callers cast each value to String or Float by its
 * key.
 */
package irene.window.algui;

import java.util.HashMap;

/**
 * 浮点型默认数据映射 
 *
 */
class FloatDefaultsMap extends HashMap<String, Object> {
	
	/**
	 * Each default is wrapped as a Float, so a lookup on a 默认数据 key returns a Float.
	 */
	private void putDefaults() {
		put("根布局圆角半径键名", "rootLayoutFilletRadius");
		put("根布局圆角半径默认数据", new Float(AlGuiData.rootLayoutFilletRadius));
		
		put("根布局描边宽度键名", "rootLayoutStrokeWidth");
		put("根布局描边宽度默认数据", new Float(AlGuiData.rootLayoutStrokeWidth));
		
		put("菜单顶部线条圆角半径键名", "menuTopLineFilletRadius");
		put("菜单顶部线条圆角半径默认数据", new Float(AlGuiData.menuTopLineFilletRadius));
		
		put("菜单透明度键名", "menuTransparency");
		put("菜单透明度默认数据", new Float(AlGuiData.menuTransparency));
		
		put("菜单滚动列表宽度键名", "menuScrollWidth");
		put("菜单滚动列表宽度默认数据", new Float(AlGuiData.menuScrollWidth));
		
		put("菜单滚动列表高度键名", "menuScrollHeight");
		put("菜单滚动列表高度默认数据", new Float(AlGuiData.menuScrollHeight));
		
	}
	
	FloatDefaultsMap() {
		super();
		this.putDefaults();
	}
	
	
}
