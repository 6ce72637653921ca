/*
 * On the UI thread after a successful autofocus, puts the focus-done image on the focus view and
 * plays the listener's animation.
 */
package com.cysano.android.UI;

import android.view.View;

import com.cysano.android.R;

class FocusDoneRunnable
  implements Runnable
{
  FocusDoneRunnable(AutoFocusListener parent)
  {
    this.parent = parent;
  }

  public void run()
  {
    parent.cover.focusView.setImageDrawable(parent.cover.getResources().getDrawable(R.drawable.focus_done));
    // The view starts out hidden while the animation plays.
    parent.cover.focusView.setVisibility(View.GONE);
    parent.cover.focusView.startAnimation(parent.animation);
  }

  final AutoFocusListener parent;
}
