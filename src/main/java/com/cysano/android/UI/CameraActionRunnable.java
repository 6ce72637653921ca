package com.cysano.android.UI;

/**
 * Runs openFrontBlurredCamera on the camera thread and then signals completion.
 */
class CameraActionRunnable
  implements Runnable
{
  CameraActionRunnable(CameraHandlerThread thread, int action)
  {
    this.thread = thread;
    this.action = action;
  }

  public void run()
  {
    thread.cover.openFrontBlurredCamera(action);
    // Signals only after the action returns; if the action throws, no signal is sent.
    thread.signalDone();
  }

  final CameraHandlerThread thread;
  final int action;
}
