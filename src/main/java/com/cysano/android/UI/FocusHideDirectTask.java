/*
 * Switches the focus indicator to the focus_error drawable, hides it and starts the animation
 * passed in; FocusHideTask does the same with the animation held by an AutoFocusCallbackImpl.
 */
package com.cysano.android.UI;

import android.view.View;
import android.view.animation.Animation;

import com.cysano.android.R;

class FocusHideDirectTask implements Runnable 
{

    final CameraScreenNormal screen;
	final Animation animation;

    FocusHideDirectTask(CameraScreenNormal screen, Animation animation)
    {
            super();
            this.screen = screen;
            this.animation = animation;
    }

    @Override
	public void run()
    {
            this.screen.focusView.setImageDrawable(this.screen.getResources().getDrawable(R.drawable.focus_error));
            // Hidden before the animation starts.
            this.screen.focusView.setVisibility(View.GONE);
            this.screen.focusView.startAnimation(this.animation);
    }
}
