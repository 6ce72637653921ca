/*
 * Handles every touch on the view. It feeds the gesture and scale detectors first, then drives
 * dragging while no zoom is underway. It always applies the matrix, calls the user touch listener
 * and notifies of a matrix change, returning true so the event is consumed.
 */
package com.cysano.android.UI;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

	class TouchListener implements OnTouchListener {
	
		final TouchImageView view;

        private PointF lastTouch;

        TouchListener (TouchImageView view) {

            this.view = view;
			lastTouch = new PointF();
		}
	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			view.gestureDetector.onTouchEvent(event);
			view.scaleDetector.onTouchEvent(event);
			PointF curr = new PointF(event.getX(), event.getY());
			
			// ZOOM and ANIMATE_ZOOM skip this block, so a pinch or an animated zoom is never also
			// dragged.
			if (view.state == ImageState.NONE || 
					view.state == ImageState.DRAG || 
					view.state == ImageState.FLING) {
				
				switch (event.getAction()) {
				
				case MotionEvent.ACTION_DOWN:
					lastTouch.set(curr);
					if (view.flingAnimation != null)
						view.flingAnimation.cancel();
					view.setState(ImageState.DRAG);
					break;
					
				case MotionEvent.ACTION_MOVE:
					// The raw finger delta passes through getFixDragTrans before translating, and
					// fixTrans then corrects the result. lastTouch is updated so the next move
					// measures from this point.
					if (view.state == ImageState.DRAG) {
						float deltaX = curr.x - lastTouch.x;
						float deltaY = curr.y - lastTouch.y;
						float fixTransX = view.getFixDragTrans(deltaX, view.viewWidth,
									view.getImageWidth());
						float fixTransY = view.getFixDragTrans(deltaY, view.viewHeight,
									view.getImageHeight());
						view.matrix.postTranslate(fixTransX, fixTransY);
						view.fixTrans();
						lastTouch.set(curr.x, curr.y);
					}
					break;
					
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					view.setState(ImageState.NONE);
					break;
					
				}
				
			}
			
			view.setImageMatrix(view.matrix);
			
			if (view.userTouchListener != null) {
				view.userTouchListener.onTouch(v, event);
			}
			
			if (view.matrixChangedListener != null) {
				view.matrixChangedListener.onMatrixChanged();
			}
			
			// indicate event was handled
			return true;
			
		}
	
	}
