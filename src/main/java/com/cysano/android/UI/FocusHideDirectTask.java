package com.cysano.android.UI;

import android.view.animation.Animation;

import com.cysano.android.R;

/**
 * Same as FocusHideTask but holds the screen and animation directly instead of reaching them
 * through an AutoFocusCallbackImpl holder.
 */
class FocusHideDirectTask implements Runnable 
{

    final CameraScreenNormal screen;
	final Animation animation;

    FocusHideDirectTask(CameraScreenNormal paramAutoFocusCallback, Animation paramAnimation)
    {
            super();
            this.screen = paramAutoFocusCallback;
            this.animation = paramAnimation;
    }

    @Override
	public void run()
    {
            this.screen.focusView.setImageDrawable(this.screen.getResources().getDrawable(R.drawable.focus_error));
            // 8 is View.GONE, applied before the animation starts.
            this.screen.focusView.setVisibility(8);
            this.screen.focusView.startAnimation(this.animation);
    }
}
