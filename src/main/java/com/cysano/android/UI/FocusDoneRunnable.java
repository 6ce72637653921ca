package com.cysano.android.UI;

import com.cysano.android.R;

/**
 * Shows the focus-done icon with the supplied animation on the UI thread.
 */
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
    // 8 is View.GONE, so the view starts out hidden while the animation plays.
    parent.cover.focusView.setVisibility(8);
    parent.cover.focusView.startAnimation(parent.animation);
  }

  final AutoFocusListener parent;
}
