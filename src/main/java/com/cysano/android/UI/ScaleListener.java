/*
 * Handles pinch zoom. The view enters ZOOM when the pinch begins. Each scale step scales the image
 * about the pinch focus and notifies the matrix listener, and when the pinch ends the state
 * returns to NONE.
 */
package com.cysano.android.UI;

import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final TouchImageView view;

    ScaleListener (TouchImageView view) {
        this.view = view;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        view.setState(ImageState.ZOOM);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        TouchImageView.scaleImage(view, detector.getScaleFactor(), detector.getFocusX(),
                detector.getFocusY(), true);

        if (view.matrixChangedListener != null) {
            view.matrixChangedListener.onMatrixChanged();
        }

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        view.setState(ImageState.NONE);
        boolean animateToZoomBoundary = false;
        float targetZoom = view.currentZoom;
        // If the pinch left the zoom outside its limits, the view animates back to the nearest
        // limit about the view center; for example, zoom 4.2 with a maximum of 3 animates to 3.
        if (view.currentZoom > view.maxZoom) {
            targetZoom = view.maxZoom;
            animateToZoomBoundary = true;

        } else if (view.currentZoom < view.minZoom) {
            targetZoom = view.minZoom;
            animateToZoomBoundary = true;

        }

        if (animateToZoomBoundary) {
            ZoomAnimation doubleTap = new ZoomAnimation(view, targetZoom,
                    view.viewWidth / 2, view.viewHeight / 2, true);
            TouchImageView.postRunnable(view, doubleTap);
        }
    }
}
