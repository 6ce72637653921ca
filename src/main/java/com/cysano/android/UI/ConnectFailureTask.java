/*
 * UI-thread task that shows a long toast saying the camera can't be reached, then closes the
 * camera screen.
 */
package com.cysano.android.UI;

import android.widget.Toast;

class ConnectFailureTask implements Runnable {

	final CameraScreenNormal screen;

	public void run() {
		Toast.makeText(screen.getApplicationContext(),
				"Can't connect to Camera", Toast.LENGTH_LONG).show();
		screen.finish();
	}

	ConnectFailureTask(CameraScreenNormal camerascreennormal) {
		super();
		screen = camerascreennormal;
	}
}
