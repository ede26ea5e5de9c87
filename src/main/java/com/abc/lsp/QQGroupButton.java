/*
 * A button that sets its own label and, when tapped, builds a QQ group link from a group key and
 * asks the system to open it through the view's context, printing any failure to start the
 * activity rather than throwing it.
 */
package com.abc.lsp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class QQGroupButton extends Button implements View.OnClickListener {
	public QQGroupButton(Context context) {
		super(context);
		init();
	}

	public QQGroupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public QQGroupButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Called by all three constructors, so buttons created in code or inflated from XML get the
	 * same label and self-registered click listener.
	 */
	private void init() {
		setText("加入青石");
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// QQ群的 key
		String qqGroup = "YOUR_GROUP_KEY";
		joinQQGroup(qqGroup);
	}

	private void joinQQGroup(String qqGroup) {
		Intent intent = new Intent();
		// The key is concatenated directly after the group_code digits.
		intent.setData(Uri.parse("http://qm.qq.com/cgi-bin/qm/qr?_wv=1027&k=YOUR_GROUP_KEY&authKey=YOUR_AUTH_KEY&noverify=0&group_code=000000000" + qqGroup));
		try {
			getContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
