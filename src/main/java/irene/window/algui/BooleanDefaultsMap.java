/*
 * Holds defaults for two boolean settings, each stored as a pair: a key-name string entry and a
 * default entry of false.
 */
package irene.window.algui;

import java.util.HashMap;

/**
 * 布尔型默认数据映射 
 *
 */
class BooleanDefaultsMap extends HashMap<String, Object> {
	
	private void putDefaults() {
		put("悬浮窗隐藏弹窗不再提示键名", "hideMenuDiaLogBZTS");
		put("悬浮窗隐藏弹窗不再提示默认数据", new Boolean(false));
		
		put("悬浮窗退出弹窗不再提示键名", "exitMenuDiaLogBZTS");
		put("悬浮窗退出弹窗不再提示默认数据", new Boolean(false));
		
	}
	
	
	BooleanDefaultsMap() {
		super();
		this.putDefaults();
	}
	
}
