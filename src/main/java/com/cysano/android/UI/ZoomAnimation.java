package com.cysano.android.UI;

import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Animates the zoom from its current level to a target over 500 ms while moving the focus point
 * toward the view centre. It reposts itself every frame and returns the state to NONE at the end.
 */
class ZoomAnimation implements Runnable {

    final TouchImageView view;

	private long startTime;
	private float startZoom;
	private float targetZoom;
	private float focusX;
	private float focusY;
	private boolean stretchToFit;
	private AccelerateDecelerateInterpolator interpolator;
	private PointF startPoint;
	private PointF endPoint;

	ZoomAnimation(TouchImageView view, float targetZoom, float focusX, float focusY, boolean stretchImageToSuper) {

        this.view = view;
		interpolator = new AccelerateDecelerateInterpolator();
		// While ANIMATE_ZOOM is set, TouchListener skips drag handling and GestureListener ignores
		// double taps.
		view.setState(ImageState.ANIMATE_ZOOM);
		startTime = System.currentTimeMillis();
		this.startZoom = view.currentZoom;
		this.targetZoom = targetZoom;
		stretchToFit = stretchImageToSuper;
		// The focus is converted to bitmap coordinates once, so the same image point is followed
		// while the matrix changes every frame.
		PointF bitmapPoint = TouchImageView.transformCoordTouchToBitmap(view, focusX, focusY, false);
		this.focusX = bitmapPoint.x;
		this.focusY = bitmapPoint.y;
		startPoint = view.transformCoordBitmapToTouch(this.focusX,
				this.focusY);
		endPoint = new PointF(view.viewWidth / 2, view.viewHeight / 2);
	}

	@Override
	public void run() {
		float t = getProgress();
		// The ratio is relative to the zoom now, not the start zoom. Example: start 1, target 3, t
		// 0.5 gives 2; if the current zoom is 1.5, the ratio is about 1.33.
		double interpolatedRatio = getInterpolatedZoom(t);
		TouchImageView.scaleImage(view, interpolatedRatio, focusX, focusY, stretchToFit);
		translateImage(t);
		view.fixScaleTrans();
		view.setImageMatrix(view.matrix);

		if (view.matrixChangedListener != null) {
			view.matrixChangedListener.onMatrixChanged();
		}

		if (t < 1f) {
			TouchImageView.postRunnable(view, this);
		} else {
			view.setState(ImageState.NONE);
		}
	}

	/**
	 * Interpolate between where the image should start and end in order to
	 * translate the image.
	 *
	 */
	private void translateImage(float t) {
		// Straight-line path on screen. Example: start (100,200), end (540,960), t 0.5 gives
		// (320,580).
		float targetX = startPoint.x 
                + t * (endPoint.x - startPoint.x);
		float targetY = startPoint.y 
                + t * (endPoint.y - startPoint.y);
		PointF curr = view.transformCoordBitmapToTouch(focusX, focusY);
		view.matrix.postTranslate(targetX - curr.x,
				targetY - curr.y);
	}

	/**
	 * Use interpolator to get t
	 *
	 */
	private float getProgress() {
		long currTime = System.currentTimeMillis();
		// 500 ms duration. Capping at 1 makes the last frame land on the target and lets t reach
		// 1, which ends the loop.
		float elapsed = (currTime - startTime) / 500f;
		elapsed = Math.min(1f, elapsed);
		return interpolator.getInterpolation(elapsed);
	}

	/**
	 * Interpolate the current targeted zoom and get the delta from the current
	 * zoom.
	 *
	 */
	private double getInterpolatedZoom(float t) {
		// Interpolate between the start and target zoom levels
		double nowZ = startZoom + t * (targetZoom - startZoom);

		// Return the interpolated result relative to the current zoom level
		return nowZ / view.currentZoom;
	}
	
}
