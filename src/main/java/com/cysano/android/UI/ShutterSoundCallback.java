/*
 * Camera shutter callback tied to a CameraScreenCover; onShutter does nothing.
 */
package com.cysano.android.UI;

import android.hardware.Camera;

class ShutterSoundCallback implements Camera.ShutterCallback {
	ShutterSoundCallback(CameraScreenCover cover) {
		this.cover = cover;
	}

	public void onShutter() {
	}

	final CameraScreenCover cover;
}
