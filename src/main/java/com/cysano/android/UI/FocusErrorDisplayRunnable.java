package com.cysano.android.UI;

import android.view.animation.Animation;

import com.cysano.android.R;

/**
 * Shows the focus-error icon with a given animation, without needing a focus listener.
 */
class FocusErrorDisplayRunnable
  implements Runnable
{
  FocusErrorDisplayRunnable(CameraScreenCover cover, Animation animation)
  {
    this.cover = cover;
    this.animation = animation;
  }

  public void run()
  {
    cover.focusView.setImageDrawable(cover.getResources().getDrawable(R.drawable.focus_error));
    // 8 is View.GONE, set before the animation starts, just as in the other focus runnables.
    cover.focusView.setVisibility(8);
    cover.focusView.startAnimation(animation);
  }

  final CameraScreenCover cover;
  final Animation animation;
}
