/*
 * Camera shutter callback tied to a CameraScreenNormal; onShutter takes no action.
 */
package com.cysano.android.UI;

import android.hardware.Camera;

class NormalShutterCallback implements Camera.ShutterCallback {
  NormalShutterCallback(CameraScreenNormal normal)
  {
    this.normal = normal;
  }

  public void onShutter()
  {
  }

  final CameraScreenNormal normal;
}
