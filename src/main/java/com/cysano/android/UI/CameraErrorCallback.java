/*
 * Reacts to any camera error by logging a marker line and posting an ErrorRecoveryTask onto the
 * screen's UI thread; the error code is ignored.
 */
package com.cysano.android.UI;

import android.hardware.Camera;

class CameraErrorCallback implements android.hardware.Camera.ErrorCallback {

	final CameraScreenNormal screen;

	public void onError(int i, Camera camera) {
		System.out
				.println(".........................................................error");
		screen.runOnUiThread(new ErrorRecoveryTask(this));
	}

	CameraErrorCallback(CameraScreenNormal camerascreennormal) {
		super();
		screen = camerascreennormal;
	}
}
