/*
 * Turns detected gestures into actions on the shared TouchImageView. Single taps and double-tap
 * events go to the view's optional double-tap listener, with a single tap falling back to a click.
 * A long press becomes a long click. A fling cancels any running FlingAnimation and posts a new
 * one, and a double tap toggles the zoom.
 */
package com.cysano.android.UI;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {

    final TouchImageView view;

	GestureListener(TouchImageView view) {
        this.view = view;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (view.doubleTapListener != null) {
			return view.doubleTapListener.onSingleTapConfirmed(e);
		}
		return view.performClick();
	}

	@Override
	public void onLongPress(MotionEvent e) {
		view.performLongClick();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		if (view.flingAnimation != null)
			view.flingAnimation.cancel();
		view.flingAnimation = new FlingAnimation(view, (int) velocityX,
				(int) velocityY);
		TouchImageView.postRunnable(view, view.flingAnimation);
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		boolean consumed = false;
		if (view.doubleTapListener != null) {
			consumed = view.doubleTapListener.onDoubleTap(e);
		}
		// Only when the view is idle: a view at minimum zoom animates to maximum, and any other
		// zoom animates back to minimum around the tap point. The event then counts as consumed
		// even if the outer listener declined it.
		if (view.state == ImageState.NONE) {
			float targetZoom = (view.currentZoom == view.minZoom) ? view.maxZoom
					: view.minZoom;
			ZoomAnimation zoomAnimation = new ZoomAnimation(view, targetZoom,
					e.getX(), e.getY(), false);
			TouchImageView.postRunnable(view, zoomAnimation);
			consumed = true;
		}
		return consumed;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		if (view.doubleTapListener != null) {
			return view.doubleTapListener.onDoubleTapEvent(e);
		}
		return false;
	}
}
