/*
 * Shows the save-progress view on the UI thread.
 */
package com.cysano.android.UI;

import android.view.View;

class InflateProgressRunnable
  implements Runnable
{
  InflateProgressRunnable(PhotoSaveTask task)
  {
    this.task = task;
  }

  public void run()
  {
    // The stub is inflated once; later calls only make the view inflated earlier visible again.
    if (task.cover.progressStub != null)
    {
      task.cover.progressView = task.cover.progressStub.inflate();
      return;
    }
    task.cover.progressView.setVisibility(View.VISIBLE);
  }

  final PhotoSaveTask task;
}
