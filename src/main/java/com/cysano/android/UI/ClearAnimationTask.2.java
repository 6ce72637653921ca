package com.cysano.android.UI;

/**
 * Stops and hides the steady indicator; the view must not be null here.
 */
class ClearAnimationTask
  implements Runnable
{
  ClearAnimationTask(NormalPictureTakenCallback parent)
  {
    this.parent = parent;
  }

  public void run()
  {
    parent.normal.steadyView.clearAnimation();
    parent.normal.steadyView.setVisibility(8);
  }

  final NormalPictureTakenCallback parent;
}
