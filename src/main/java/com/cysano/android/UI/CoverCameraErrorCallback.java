/*
 * Turns every camera error, whatever its code, into a recovery task posted to the cover's UI
 * thread.
 */
package com.cysano.android.UI;

import android.hardware.Camera;

class CoverCameraErrorCallback implements Camera.ErrorCallback
{
  CoverCameraErrorCallback(CameraScreenCover cover)
  {
    this.cover = cover;
  }

  public void onError(int error, Camera camera)
  {
    cover.runOnUiThread(new CameraErrorRecoveryTask(this));
  }

  final CameraScreenCover cover;
}
