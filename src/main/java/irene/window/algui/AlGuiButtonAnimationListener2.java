/*
 * Ends a button press: when the press animation finishes, it clears the animation, puts back the
 * saved background colour and sets canClick on AlGuiButtonClickListener2, so that listener accepts
 * clicks again.
 */
package irene.window.algui;

import android.graphics.drawable.GradientDrawable;
import android.view.animation.Animation;

import irene.window.algui.CustomizeView.vLinearLayout;

class AlGuiButtonAnimationListener2 implements Animation.AnimationListener{
	private final vLinearLayout button;
	private final GradientDrawable back;
	private final AlGuiButtonClickListener2 clickListener;
	/**
	 * Background colour from before the press, read by the click listener before it set the
	 * pressed colour.
	 */
	private final int color;
	
	@Override
	public void onAnimationStart(Animation p1)
	{
	}

	@Override
	public void onAnimationRepeat(Animation p1)
	{
	}

	@Override
	public void onAnimationEnd(Animation p1)
	{
		button.clearAnimation();
		back.setColor(color);
		clickListener.canClick = true;
	}
	
	AlGuiButtonAnimationListener2(AlGuiButtonClickListener2 clickListener,vLinearLayout button,GradientDrawable back,int color)
	{
		this.clickListener=clickListener;
		this.button=button;
		this.back=back;
		this.color=color;
	}
}
