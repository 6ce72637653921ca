/*
 * Counts down before a capture on the cover screen. Each tick animates the countdown text and
 * shows the whole seconds left. At the end it takes one picture.
 */
package com.cysano.android.UI;

import android.os.CountDownTimer;
import android.view.animation.ScaleAnimation;

class CaptureCountdownTimer extends CountDownTimer {
	final CameraScreenCover cover;
    final ScaleAnimation animation;

    CaptureCountdownTimer(CameraScreenCover cover, long millisInFuture, long countDownInterval, ScaleAnimation animation) {
        super(millisInFuture, countDownInterval);
        this.cover = cover;
        this.animation = animation;
    }

    public void onFinish() {
        // The shutter callback is passed only when the shutter-volume preference is on, which is
        // the default.
        if((this.cover.canCapture) && (this.cover.camera != null) && ((this.cover.preferences.getBoolean("isShutterVolumeEnabled", true)))) {
            this.cover.camera.takePicture(this.cover.shutterCallback, null, this.cover.pictureCallback);
            // Clearing canCapture stops a second shot until something sets it again.
            this.cover.canCapture = false;
        }
        else if(this.cover.canCapture && this.cover.camera != null) {
            this.cover.camera.takePicture(null, null, this.cover.pictureCallback);
            this.cover.canCapture = false;
        }

    }

    public void onTick(long millisUntilFinished) {
        this.cover.countDownText.startAnimation(this.animation);
        // Integer division rounds down, so 2999 ms left shows "2".
        this.cover.countDownText.setText(millisUntilFinished / 1000 + "");
    }
}
