/*
 * Shows the AlGui floating menu only when overlay permission is granted; otherwise it shows a
 * toast and opens the system permission screen, and start must be called again.
 */
package com.irene.algui;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import irene.window.algui.AlGui;

public class AlguiLoading
{
	/**
	 * 显示悬浮菜单; 没有悬浮窗权限时打开授权页面, 这次不显示
	 */
	public static void start(Context context)
	{
		if (!Settings.canDrawOverlays(context))
		{
			Toast.makeText(context, "需要取得权限以使用悬浮窗", Toast.LENGTH_SHORT).show();
			context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
			return;
		}
		new AlGui(context).showMenu();
	}
}
