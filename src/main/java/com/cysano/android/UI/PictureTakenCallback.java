/*
 * Handles a taken picture on the cover screen. It restarts the stopped preview and saves the JPEG
 * in a PhotoSaveTask. In stable mode it hides the spinner and unregisters the steady sensor.
 */
package com.cysano.android.UI;

import android.hardware.Camera;

class PictureTakenCallback implements Camera.PictureCallback {
  PictureTakenCallback(CameraScreenCover cover)
  {
    this.cover = cover;
  }

  public void onPictureTaken(byte[] data, Camera camera)
  {
    if (cover.camera != null)
      cover.camera.startPreview();
    cover.saveTask = new PhotoSaveTask(cover, data);
    cover.saveTask.execute(new Void[0]);
    if (cover.stableModeOn)
    {
      cover.runOnUiThread(new SpinnerHideRunnable(this));
      cover.unregisterSteadySensor();
    }
  }

  final CameraScreenCover cover;
}
