/*
 * Handles a button click by calling the user's change listener and then playing a press animation.
 * canClick is cleared on entry and set again only when the AlGuiButtonAnimationListener2 created
 * here sees the animation end, so clicks during the animation are ignored.
 */
package irene.window.algui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import irene.window.algui.CustomizeView.vLinearLayout;
import irene.window.algui.Tools.ViewTool;

class AlGuiButtonClickListener2 implements View.OnClickListener{
	private final vLinearLayout button;
	private final TextView buttonText;
	private final GradientDrawable back;
	private final AlGui.T_ButtonOnChangeListener listener;
	private final AlGui gui;
	/**
	 * State passed to the change listener; it starts true and flips after each call, so the first
	 * click passes true and the second false, but it flips only when a listener is set.
	 */
	boolean isChecked;
	// blocks further clicks until the press animation has finished
	boolean canClick;

	@Override
	public void onClick(View p1)
	{
		if(canClick)
		{
			canClick = false;
			if (listener != null)
			{
				listener.onClick(p1, back, buttonText, isChecked);
				isChecked = !isChecked;
			}
			int color=back.getColor().getDefaultColor();
			// Shrinks to 90% around the centre over 200 ms and then reverses, so with one repeat
			// the press lasts about 400 ms; the alpha animation fades to half and back on the same
			// timing.
			ScaleAnimation scaleAnim=new ScaleAnimation(1.0f,0.9f,1.0f,0.9f,ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
			scaleAnim.setDuration(200);
			scaleAnim.setRepeatCount(1);
			scaleAnim.setRepeatMode(ScaleAnimation.REVERSE);
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
			alphaAnimation.setDuration(200);
			alphaAnimation.setRepeatCount(1);
			alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(scaleAnim);
			set.addAnimation(alphaAnimation);
			back.setColor(ViewTool.darkenColor(color, 0.7f));
			set.setAnimationListener(new AlGuiButtonAnimationListener2(this, button, back, color));
			button.startAnimation(set);
		}
	}

	AlGuiButtonClickListener2(AlGui gui,AlGui.T_ButtonOnChangeListener listener,GradientDrawable back,TextView buttonText,vLinearLayout button)
	{
		this.gui=gui;
		this.listener = listener;
		this.back = back;
		this.buttonText = buttonText;
		this.button=button;
		isChecked = true;
		canClick = true;
	}
}
