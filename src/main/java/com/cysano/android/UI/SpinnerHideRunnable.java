/*
 * Runs on the UI thread after a capture in stable mode. It stops and hides steadyView, and skips
 * this when steadyView is null.
 */
package com.cysano.android.UI;

import android.view.View;

class SpinnerHideRunnable
  implements Runnable
{
  SpinnerHideRunnable(PictureTakenCallback parent)
  {
    this.parent = parent;
  }

  public void run()
  {
    if (parent.cover.steadyView != null)
    {
      parent.cover.steadyView.clearAnimation();
      parent.cover.steadyView.setVisibility(View.GONE);
    }
  }

  final PictureTakenCallback parent;
}
