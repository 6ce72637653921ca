/*
 * Handles a taken picture on the normal screen. It stops orientation updates and restarts the
 * preview, which stops after takePicture. It then saves the JPEG data in a SavePhotoTask. In
 * stable mode it also ends the steady feedback.
 */
package com.cysano.android.UI;

import android.hardware.Camera;

class NormalPictureTakenCallback implements Camera.PictureCallback {
  NormalPictureTakenCallback(CameraScreenNormal normal)
  {
    this.normal = normal;
  }

  public void onPictureTaken(byte[] data, Camera camera)
  {
    if (normal.orientationListener != null)
      normal.orientationListener.disable();
    if (normal.camera != null)
      normal.camera.startPreview();
    normal.captureTask = new SavePhotoTask(normal, normal.cameraType, normal.pictureRotation, data);
    normal.captureTask.execute(new Void[0]);
    if (normal.stableEnabled)
    {
      normal.runOnUiThread(new ClearAnimationTask(this));
      normal.stopSteadyListening();
    }
  }

  final CameraScreenNormal normal;
}
