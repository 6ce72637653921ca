/*
 * Handles a one-shot autofocus result: it switches the camera back to continuous-picture focus
 * when supported and clears focus areas. It then plays the focus sound and posts FocusDoneTask on
 * success, or posts FocusHideTask on failure.
 */
package com.cysano.android.UI;

import android.hardware.Camera;
import android.media.MediaActionSound;
import android.view.animation.Animation;

import java.util.List;

class AutoFocusCallbackImpl implements Camera.AutoFocusCallback {

	boolean focusPending;
	final CameraScreenNormal screen;
	final List focusModes;
	final Animation animation;

	public void onAutoFocus(boolean success, Camera camera) {
		// Does nothing once the camera is already in continuous-picture mode.
		if (camera == null
				|| "continuous-picture".equals(camera.getParameters().getFocusMode()))
			return;
		Camera.Parameters p;
		p = camera.getParameters();
		if (focusModes.contains("continuous-picture"))
			p.setFocusMode("continuous-picture");
		p.setFocusAreas(null);
		camera.setParameters(p);
		if (screen.focusSound != null && success && focusPending) {
			screen.focusSound.play(MediaActionSound.FOCUS_COMPLETE);
			screen.runOnUiThread(new FocusDoneTask(this));
			focusPending = false;
			return;
		}
		// focusPending starts true and is cleared only on the sound path, so each repeated failure
		// posts the hide task again.
		if (!success & focusPending)
			screen.runOnUiThread(new FocusHideTask(this));
	}

	AutoFocusCallbackImpl(CameraScreenNormal camerascreennormal, List<?> list,
			Animation animation1) {
		super();
		screen = camerascreennormal;
		focusModes = list;
		animation = animation1;
		focusPending = true;
	}
}
