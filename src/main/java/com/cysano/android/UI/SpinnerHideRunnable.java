package com.cysano.android.UI;

/**
 * Hides the steady indicator and stops its animation.
 */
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
      parent.cover.steadyView.setVisibility(8);
    }
  }

  final PictureTakenCallback parent;
}
