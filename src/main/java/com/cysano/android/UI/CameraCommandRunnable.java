/*
 * Opens the camera at openIndex on the command thread, then wakes the caller waiting in
 * runAndWait, so that wait ends only after openCamera returns.
 */
package com.cysano.android.UI;

class CameraCommandRunnable implements Runnable {
	final CameraCommandThread thread;
	final int openIndex;

	CameraCommandRunnable(CameraCommandThread thread,
			int openIndex) {
		this.thread = thread;
		this.openIndex = openIndex;
	}

	@Override
	public void run() {
		this.thread.screen.openCamera(openIndex);
		this.thread.signal();
	}
}
