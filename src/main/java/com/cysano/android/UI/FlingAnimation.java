/*
 * Drives a fling of the image. The constructor sets FLING state, reads the matrix translation and
 * starts a scroller bounded so the image edges stay inside the view. run then turns each scroller
 * step into a translation delta, corrects it with fixTrans and reposts itself until the scroller
 * finishes. cancel resets the state to NONE and stops the scroller.
 */
package com.cysano.android.UI;

import android.graphics.Matrix;

class FlingAnimation implements Runnable {

    final TouchImageView view;

	FlingScroller scroller;
	int lastX;
	int lastY;

	FlingAnimation(TouchImageView view, int velocityX, int velocityY) {
        this.view = view;

		view.setState(ImageState.FLING);
		scroller = new FlingScroller(view, view.context);
		view.matrix.getValues(view.matrixValues);

		int startX = (int) view.matrixValues[Matrix.MTRANS_X];
		int startY = (int) view.matrixValues[Matrix.MTRANS_Y];
		int minX, maxX, minY, maxY;

		// Example: an image 1500 wide in a 1000 wide view gives an x range of -500 to 0; an image
		// no wider than the view is pinned at its starting x.
		if (view.getImageWidth() > view.viewWidth) {
			minX = view.viewWidth - (int) view.getImageWidth();
			maxX = 0;

		} else {
			minX = maxX = startX;
		}

		if (view.getImageHeight() > view.viewHeight) {
			minY = view.viewHeight - (int) view.getImageHeight();
			maxY = 0;

		} else {
			minY = maxY = startY;
		}

		scroller.fling(startX, startY, velocityX, velocityY, minX,
				maxX, minY, maxY);
		lastX = startX;
		lastY = startY;
	}

	public void cancel() {
		if (scroller != null) {
			view.setState(ImageState.NONE);
			scroller.forceFinished(true);
		}
	}

	@Override
	public void run() {
		if (view.matrixChangedListener != null) {
			view.matrixChangedListener.onMatrixChanged();
		}
		if (scroller.isFinished()) {
			scroller = null;
			return;
		}

		if (scroller.computeScrollOffset()) {
			int newX = scroller.getCurrX();
			int newY = scroller.getCurrY();
			int transX = newX - lastX;
			int transY = newY - lastY;
			lastX = newX;
			lastY = newY;
			view.matrix.postTranslate(transX, transY);
			view.fixTrans();
			view.setImageMatrix(view.matrix);
			TouchImageView.postRunnable(view, this);
		}

	}

}
