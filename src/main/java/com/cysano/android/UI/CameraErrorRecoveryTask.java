/*
 * Runs on the UI thread after a camera error: it saves the settings and releases the camera, then
 * resumes it.
 */
package com.cysano.android.UI;

class CameraErrorRecoveryTask
  implements Runnable
{
  CameraErrorRecoveryTask(CoverCameraErrorCallback errorCallback)
  {
    this.errorCallback = errorCallback;
  }

  public void run()
  {
    errorCallback.cover.saveSettingsAndRelease();
    errorCallback.cover.resumeCamera();
  }

  final CoverCameraErrorCallback errorCallback;
}
