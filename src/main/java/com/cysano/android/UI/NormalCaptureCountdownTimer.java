/*
 * Counts down before a capture on the normal screen. Each tick animates the countdown text and
 * shows the whole seconds left.
 */
package com.cysano.android.UI;

import android.os.CountDownTimer;
import android.view.animation.ScaleAnimation;

class NormalCaptureCountdownTimer extends CountDownTimer {
  NormalCaptureCountdownTimer(CameraScreenNormal normal, long millisInFuture, long countDownInterval, ScaleAnimation animation)
  {
    super(millisInFuture, countDownInterval);
    this.normal = normal;
    this.animation = animation;
  }

  public void onFinish()
  {
    // A shot is taken only when capture is allowed, a camera is open and the timer is enabled.
    if ((this.normal.canCapture) && (this.normal.camera != null) && (this.normal.timerEnabled))
    {
      if (this.normal.preferences.getBoolean("isShutterVolumeEnabled", true))
      {
        // The shutter callback is passed only when the shutter-volume preference is on; the
        // preference defaults to on.
        this.normal.camera.takePicture(this.normal.shutterCallback, null, this.normal.pictureCallback);
        this.normal.canCapture = false;
        return;
      }
      this.normal.camera.takePicture(null, null, this.normal.pictureCallback);
      this.normal.canCapture = false;
    }
  }

  public void onTick(long millisUntilFinished)
  {
    this.normal.countdownText.startAnimation(this.animation);
    // 4500 ms left shows "4".
    this.normal.countdownText.setText(millisUntilFinished / 1000L + "");
  }

  final CameraScreenNormal normal;
  final ScaleAnimation animation;
}
