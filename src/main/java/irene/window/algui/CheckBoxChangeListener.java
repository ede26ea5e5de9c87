/*
 * Adapts Android's checked-change callback to the AlGui listener type, passing on the button and
 * its new checked state.
 */
package irene.window.algui;

import android.widget.CompoundButton;

/**
 * 复选框状态改变监听器类
 */
class CheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {
	
	private final AlGui gui;
	
	/** 状态改变监听器 */
	private final AlGui.T_CheckBoxOnChangeListener listener;
	
	CheckBoxChangeListener(AlGui gui, AlGui.T_CheckBoxOnChangeListener listener) {
		super();
		this.gui = gui;
		this.listener = listener;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A null listener is allowed, and state changes are then dropped without error.
		if (this.listener != null) {
			this.listener.onClick(buttonView, isChecked);
		}
	}

}
