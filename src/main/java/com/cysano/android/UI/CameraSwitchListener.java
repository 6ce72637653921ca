/*
 * On each click, swaps between camera ids 0 and 1 and flips frontCamera. It blocks capture, then
 * attaches the newly opened camera.
 */
package com.cysano.android.UI;

import android.view.View;

class CameraSwitchListener implements View.OnClickListener {
	  CameraSwitchListener(CameraScreenCover cover)
	  {
	    this.cover = cover;
	  }

	  public void onClick(View view)
	  {
	    cover.focusView.setVisibility(View.GONE);
	    if (cover.frontCamera)
	    {
	      cover.frontCamera = false;
	      // Capture stays blocked here; nothing in this listener turns canCapture back on.
	      cover.canCapture = false;
	      // The old camera must be released before openCameraAndWait opens the other one.
	      cover.releaseCamera();
	      cover.openCameraAndWait(0);
	      // cameraId is updated only after the blocking open returns.
	      cover.cameraId = 0;
	      cover.attachCamera(cover.camera);
	      return;
	    }
	    cover.frontCamera = true;
	    cover.canCapture = false;
	    cover.releaseCamera();
	    cover.openCameraAndWait(1);
	    cover.cameraId = 1;
	    cover.attachCamera(cover.camera);
	  }

	  final CameraScreenCover cover;
}
