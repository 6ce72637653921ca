/*
 * Shows the task's bitmap, by then shrunk to a thumbnail, on the gallery button, then asks for
 * garbage collection.
 */
package com.cysano.android.UI;

class ShowThumbnailRunnable
  implements Runnable
{
  ShowThumbnailRunnable(PhotoSaveTask task)
  {
    this.task = task;
  }

  public void run()
  {
    task.cover.galleryButton.setImageBitmap(task.bitmap);
    System.gc();
  }

  final PhotoSaveTask task;
}
