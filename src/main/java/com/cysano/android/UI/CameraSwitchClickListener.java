/*
 * Switches between camera index 0 and 1 on each click, keeping frontCamera and cameraIndex in
 * step: front true goes with 1, false with 0.
 */
package com.cysano.android.UI;

import android.view.View;

class CameraSwitchClickListener implements View.OnClickListener {
	final CameraScreenNormal screen;

	CameraSwitchClickListener(CameraScreenNormal screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View view)
	{
		this.screen.focusView.setVisibility(View.GONE);
		if (this.screen.frontCamera)
		{
			// Capture is turned off before the current camera is released, and nothing in this
			// listener turns it back on.
			this.screen.canCapture = false;
			this.screen.frontCamera = false;
			this.screen.releaseCamera();
			screen.openCameraAndWait(0);
			this.screen.cameraIndex = 0;
			this.screen.setCamera(this.screen.camera);
		}
		else
		{
			this.screen.frontCamera = true;
			this.screen.canCapture = false;
			this.screen.releaseCamera();
			this.screen.openCameraAndWait(1);
			this.screen.cameraIndex = 1;
			this.screen.setCamera(this.screen.camera);
		}
	}
}
