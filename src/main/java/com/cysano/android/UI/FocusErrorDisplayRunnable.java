/*
 * Shows the focus-error image on the cover's focus view and plays an animation. Unlike
 * FocusErrorRunnable, it gets the cover and the animation directly instead of through an
 * AutoFocusListener.
 */
package com.cysano.android.UI;

import android.view.View;
import android.view.animation.Animation;

import com.cysano.android.R;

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
    // Hidden before the animation starts, just as in the other focus runnables.
    cover.focusView.setVisibility(View.GONE);
    cover.focusView.startAnimation(animation);
  }

  final CameraScreenCover cover;
  final Animation animation;
}
