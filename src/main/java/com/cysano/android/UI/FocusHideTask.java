/*
 * Switches the focus indicator to the focus_error drawable, hides it and starts the animation read
 * from the AutoFocusCallbackImpl it was built with, whose screen it also uses.
 */
package com.cysano.android.UI;

import android.view.View;

import com.cysano.android.R;

class FocusHideTask implements Runnable {

	final AutoFocusCallbackImpl holder;

	FocusHideTask(AutoFocusCallbackImpl holder)
	{
		this.holder = holder;
	}

	@Override
	public void run()
	{
		this.holder.screen.focusView.setImageDrawable(this.holder.screen.getResources().getDrawable(R.drawable.focus_error));
		// The animation is started after hiding, on the now-gone view.
		this.holder.screen.focusView.setVisibility(View.GONE);
		this.holder.screen.focusView.startAnimation(this.holder.animation);
	}
}
