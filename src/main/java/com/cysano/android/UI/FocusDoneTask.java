/*
 * UI-thread task run after a successful autofocus: it swaps the focus indicator to the done
 * drawable, hides it and starts the callback's animation on it.
 */
package com.cysano.android.UI;

import android.view.View;

import com.cysano.android.R;

class FocusDoneTask implements Runnable {

	final AutoFocusCallbackImpl parent;

	public void run() {
		parent.screen.focusView.setImageDrawable(parent.screen.getResources()
				.getDrawable(R.drawable.focus_done));
		parent.screen.focusView.setVisibility(View.GONE);
		parent.screen.focusView.startAnimation(parent.animation);
	}

	FocusDoneTask(AutoFocusCallbackImpl autofocuscallbackimpl) {
		super();
		parent = autofocuscallbackimpl;
	}
}
