/*
 * UI-thread task that saves the camera screen's state and then resumes its camera, in that order.
 */
package com.cysano.android.UI;

class ErrorRecoveryTask implements Runnable {

	final CameraErrorCallback errorCallback;

	public void run() {
		errorCallback.screen.saveState();
		errorCallback.screen.resumeCamera();
	}

	ErrorRecoveryTask(CameraErrorCallback cameraerrorcallback) {
		super();
		errorCallback = cameraerrorcallback;
	}
}
