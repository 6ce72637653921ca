package com.cysano.android.UI;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Looper thread for camera actions; the handler is bound to its looper right after start.
 */
class CameraHandlerThread extends HandlerThread
{

	final CameraScreenCover cover;
	
	Handler handler = null;

	CameraHandlerThread(CameraScreenCover cover) {
		super("CameraHandlerThread");
		this.cover = cover;
		this.start();
		this.handler = new Handler(this.getLooper());
	}

	/**
	 * Called on the handler thread when the camera is opened, to wake the waiting caller.
	 */
	synchronized void signalDone() {
		this.notify();
	}

	// Opens the camera on this thread and blocks until it signals completion
	synchronized void runAndWait(int cameraId) {
		this.handler.post(new CameraActionRunnable(this, cameraId));

		try {
			// Waits holding the monitor, so signalDone cannot notify before the wait begins; an
			// interrupt is ignored.
			this.wait();
		} catch (InterruptedException e) {
		}
	}
}
