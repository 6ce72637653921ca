package com.cysano.android.UI;

import com.cysano.android.R;

/**
 * Runs on the screen's handler to swap the focus indicator to the error image, hide it and play
 * the holder's animation.
 */
class FocusHideTask implements Runnable {

	final AutoFocusCallbackImpl holder;

	FocusHideTask(AutoFocusCallbackImpl paramAutoFocusCallback)
	{
		this.holder = paramAutoFocusCallback;
	}

	@Override
	public void run()
	{
		this.holder.screen.focusView.setImageDrawable(this.holder.screen.getResources().getDrawable(R.drawable.focus_error));
		// 8 is View.GONE; the animation is started after hiding, on the now-gone view.
		this.holder.screen.focusView.setVisibility(8);
		this.holder.screen.focusView.startAnimation(this.holder.animation);
	}
}
