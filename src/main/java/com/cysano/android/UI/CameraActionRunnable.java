package com.cysano.android.UI;

/**
 * Runs openCamera on the camera thread and then signals completion.
 */
class CameraActionRunnable
  implements Runnable
{
  CameraActionRunnable(CameraHandlerThread thread, int cameraId)
  {
    this.thread = thread;
    this.cameraId = cameraId;
  }

  public void run()
  {
    thread.cover.openCamera(cameraId);
    // Signals only after openCamera returns; if it throws, no signal is sent.
    thread.signalDone();
  }

  final CameraHandlerThread thread;
  final int cameraId;
}
