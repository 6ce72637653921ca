package com.cysano.android.UI;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Dedicated looper thread for camera commands, so openCamera runs on its own thread.
 */
class CameraCommandThread extends HandlerThread {
	final CameraScreenNormal screen;
	Handler handler = null;

	CameraCommandThread(CameraScreenNormal screen) {
		super("CameraHandlerThread");
		this.screen = screen;

		// The thread must start before getLooper(), otherwise the handler has no looper to attach
		// to.
		start();
		this.handler = new Handler(getLooper());
	}

	synchronized void signal() {
		notify();
	}

	// Opens the camera on this thread's looper and blocks until signal() is called
	synchronized void runAndWait(int cameraId) {
		this.handler.post(new CameraCommandRunnable(this, cameraId));
		try {
			wait();
		} catch (InterruptedException e) {
		}
	}
}
