/*
 * Ends a tap-to-focus run. Unless the camera is already in continuous-picture mode, it restores
 * that mode where the camera supports it and clears the focus areas. On success it plays the focus
 * sound and posts FocusDoneRunnable to the UI thread. On failure it posts FocusErrorRunnable.
 */
package com.cysano.android.UI;

import android.hardware.Camera;
import android.media.MediaActionSound;
import android.view.animation.Animation;

import java.util.List;

class AutoFocusListener implements Camera.AutoFocusCallback {
	final CameraScreenCover cover;
    /**
     * Starts true. Only a successful focus with a focus sound clears it; the error path leaves it
     * set.
     */
    boolean autoFocusPending;
    final List focusModes;
    final Animation animation;

    AutoFocusListener(CameraScreenCover cover, List focusModes, Animation animation) {
        super();
        this.cover = cover;
        this.focusModes = focusModes;
        this.animation = animation;
        this.autoFocusPending = true;
    }

    public void onAutoFocus(boolean success, Camera camera) {
        if(camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Nothing is done while the camera is already in continuous focus.
            if(!"continuous-picture".equals(parameters.getFocusMode())) {
                // Return to continuous focus once the tap-to-focus has finished
                parameters = camera.getParameters();
                // If the camera does not support continuous-picture, the tap-to-focus mode stays
                // in place.
                if(this.focusModes.contains("continuous-picture")) {
                    parameters.setFocusMode("continuous-picture");
                }

                // Null focus areas let the camera choose its own areas again.
                parameters.setFocusAreas(null);
                camera.setParameters(parameters);
                // If focusSound is null, a successful focus shows no feedback and leaves
                // autoFocusPending set.
                if((this.cover.focusSound != null) && (success) && (this.autoFocusPending)) {
                    this.cover.focusSound.play(MediaActionSound.FOCUS_COMPLETE);
                    this.cover.runOnUiThread(new FocusDoneRunnable(this));
                    this.autoFocusPending = false;
                    return;
                }

                if(!success & this.autoFocusPending) {
                    this.cover.runOnUiThread(new FocusErrorRunnable(this));
                }
            }
        }

    }
}
