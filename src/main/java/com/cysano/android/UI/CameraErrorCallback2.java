package com.cysano.android.UI;

import android.hardware.Camera;

/**
 * Camera error callback that moves recovery onto the UI thread.
 */
class CameraErrorCallback2 implements Camera.ErrorCallback
{
  CameraErrorCallback2(CameraScreenCover cover)
  {
    this.cover = cover;
  }

  public void onError(int error, Camera camera)
  {
    // Recovery touches activity state, so it is posted to the UI thread.
    cover.runOnUiThread(new CameraErrorRecoveryTask(this));
  }

  final CameraScreenCover cover;
}
