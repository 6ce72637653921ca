package com.cysano.android.UI;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Smooths orientation readings with a ring buffer of quarter turns and restarts the preview once
 * the median changes.
 */
class OrientationTracker extends OrientationEventListener {

	final CameraScreenNormal screen;

	OrientationTracker(CameraScreenNormal paramAutoFocusCallback, Context paramContext, int paramInt)
	{
		super(paramContext, paramInt);
		this.screen = paramAutoFocusCallback;
	}

	@Override
	public void onOrientationChanged(int paramInt)
	{
		// Quantize the angle into a quarter (0..3) and store it in a ring buffer of samples
		int i = paramInt + 45;
		if (i >= 360)
			i -= 360;
		int j = i / 90;

		// sensorSamplesCollected tracks the highest index written, so the buffer counts as full
		// once it reaches length minus one.
		if (this.screen.pendingTouchCount > this.screen.sensorSamplesCollected)
			this.screen.sensorSamplesCollected = this.screen.pendingTouchCount;
		this.screen.sampleLux[this.screen.pendingTouchCount] = j;
		CameraScreenNormal localAutoFocusCallback1 = this.screen;
		localAutoFocusCallback1.pendingTouchCount = (1 + localAutoFocusCallback1.pendingTouchCount);
		// Wraps the write index back to 0 so the buffer is reused as a ring.
		if (this.screen.pendingTouchCount == this.screen.sampleLux.length)
			this.screen.pendingTouchCount = 0;
		int k = this.screen.savedRotation;
		this.screen.savedRotation = this.screen.medianSample();
		// Only react once the buffer has been filled and the smoothed value changed
		if ((this.screen.sensorSamplesCollected == -1 + this.screen.sampleLux.length)
				&& (k != this.screen.savedRotation))
		{
			this.screen.pendingCameraId = this.screen.savedRotation;
			this.screen.onStartPreview();
		}
	}
}
