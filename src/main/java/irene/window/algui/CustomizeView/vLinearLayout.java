/*
 * A LinearLayout subclass with no behaviour of its own; each of its four constructors passes its
 * arguments straight to the matching LinearLayout constructor, so the view can be built from code
 * or inflated from XML with or without a default style.
 */
package irene.window.algui.CustomizeView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 按钮使用的线性布局
 */
public class vLinearLayout extends LinearLayout
{
	public vLinearLayout(Context context)
	{
		super(context);
	}

	public vLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public vLinearLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public vLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}
}
