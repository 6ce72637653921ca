package com.cysano.android.UI;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Smooths orientation readings with a ring buffer of quarter turns and restarts the preview once
 * the median changes.
 */
class OrientationTracker extends OrientationEventListener {

	final CameraScreenNormal screen;

	OrientationTracker(CameraScreenNormal screen, Context context, int rate)
	{
		super(context, rate);
		this.screen = screen;
	}

	@Override
	public void onOrientationChanged(int orientation)
	{
		// Quantize the angle into a quarter (0..3) and store it in a ring buffer of samples
		int angle = orientation + 45;
		if (angle >= 360)
			angle -= 360;
		int quarter = angle / 90;

		// sensorSamplesCollected tracks the highest index written, so the buffer counts as full
		// once it reaches length minus one.
		if (this.screen.sampleIndex > this.screen.sensorSamplesCollected)
			this.screen.sensorSamplesCollected = this.screen.sampleIndex;
		this.screen.orientationSamples[this.screen.sampleIndex] = quarter;
		this.screen.sampleIndex++;
		// Wraps the write index back to 0 so the buffer is reused as a ring.
		if (this.screen.sampleIndex == this.screen.orientationSamples.length)
			this.screen.sampleIndex = 0;
		int previous = this.screen.savedRotation;
		this.screen.savedRotation = this.screen.medianSample();
		// Only react once the buffer has been filled and the smoothed value changed
		if ((this.screen.sensorSamplesCollected == -1 + this.screen.orientationSamples.length)
				&& (previous != this.screen.savedRotation))
		{
			this.screen.pictureRotation = this.screen.savedRotation;
			this.screen.onRotationChanged();
		}
	}
}
