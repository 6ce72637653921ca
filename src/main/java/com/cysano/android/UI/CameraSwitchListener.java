package com.cysano.android.UI;

import android.hardware.Camera;
import android.view.View;

/**
 * Toggles between camera 0 and camera 1, releasing the current camera before opening the other
 * one.
 */
class CameraSwitchListener implements View.OnClickListener {
	  CameraSwitchListener(CameraScreenCover cover)
	  {
	    this.cover = cover;
	  }

	  public void onClick(View view)
	  {
	    cover.focusView.setVisibility(8);
	    if (cover.frontCamera)
	    {
	      cover.frontCamera = false;
	      // Capture stays disabled while the camera is swapped; it is turned back on elsewhere,
	      // not here.
	      cover.canCapture = false;
	      // The old camera must be released before switchCamera opens the other one.
	      cover.releaseCamera();
		  Camera.CameraInfo info = cover.cameraInfo;
	      cover.switchCamera(0);
	      cover.cameraId = 0;
	      cover.attachCamera(cover.camera);
	      return;
	    }
	    cover.frontCamera = true;
	    cover.canCapture = false;
	    cover.releaseCamera();
		Camera.CameraInfo info = cover.cameraInfo;
	    cover.switchCamera(1);
	    cover.cameraId = 1;
	    cover.attachCamera(cover.camera);
	  }

	  final CameraScreenCover cover;
}
