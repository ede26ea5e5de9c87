/*
 * Holds defaults for six crosshair settings as key-name and default-value pairs. The values are
 * fixed literals of mixed types (String, Integer and Float), so each entry needs its own cast.
 */
package irene.window.algui;

import java.util.HashMap;

/**
 * 准星默认数据映射
 * 
 *
 */
class StarDefaultsMap extends HashMap<String, Object> {
	
	private void putDefaults() {
		put("游戏准星样式键名", "Style");
		put("游戏准星样式默认数据", "╋");
		
		put("游戏准星颜色键名", "Color");
		put("游戏准星颜色默认数据", new Integer(0xFF4CAF50));
		
		put("游戏准星大小键名", "Size");
		put("游戏准星大小默认数据", new Float(15));
		
		put("游戏准星透明度键名", "Transparency");
		put("游戏准星透明度默认数据", new Float(1.0));
		
		put("游戏准星X偏移键名", "X_Offset");
		put("游戏准星X偏移默认数据", new Integer(0));
		
		put("游戏准星Y偏移键名", "Y_Offset");
		put("游戏准星Y偏移默认数据", new Integer(0));
		
	}
	
	StarDefaultsMap() {
		super();
		this.putDefaults();
	}
	
	
}
