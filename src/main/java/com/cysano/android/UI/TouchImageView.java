package com.cysano.android.UI;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An image view that fits its image to the view, then pans, pinch- and double-tap-zooms and
 * flings it within the image's bounds. Zoom 1 is the fitted size; the image's place on screen is
 * the matrix, in view pixels.
 */
public class TouchImageView extends ImageView {

	Context context;
	Matrix matrix;
	float[] matrixValues;
	ImageState state;
	int viewWidth;
	int viewHeight;
	float currentZoom;
	float minZoom;
	float maxZoom;
	GestureDetector gestureDetector;
	ScaleGestureDetector scaleDetector;
	FlingAnimation flingAnimation;
	GestureDetector.OnDoubleTapListener doubleTapListener;
	View.OnTouchListener userTouchListener;
	OnMatrixChangedListener matrixChangedListener;

	public TouchImageView(Context context) {
		super(context);
		this.context = context;
		matrix = new Matrix();
		matrixValues = new float[9];
		setState(ImageState.NONE);
		currentZoom = 1;
		minZoom = 1;
		maxZoom = 3;
		gestureDetector = new GestureDetector(context, new GestureListener(this));
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
		// The MATRIX scale type makes the view draw through the image matrix, which all panning
		// and zooming changes.
		setScaleType(ScaleType.MATRIX);
		setOnTouchListener(new TouchListener(this));
	}

	void setState(ImageState state) {
		this.state = state;
	}

	/**
	 * Width of the image on screen at the current zoom. Reads the matrix into matrixValues.
	 */
	float getImageWidth() {
		matrix.getValues(matrixValues);
		return getDrawable().getIntrinsicWidth() * matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Height of the image on screen at the current zoom. Reads the matrix into matrixValues.
	 */
	float getImageHeight() {
		matrix.getValues(matrixValues);
		return getDrawable().getIntrinsicHeight() * matrixValues[Matrix.MSCALE_Y];
	}

	/**
	 * Keeps the image within its bounds: on an axis where it is larger than the view it must
	 * cover the view, e.g. view 320 and image 960 allow -640..0; where it is smaller it may not
	 * leave the view.
	 */
	void fixTrans() {
		float imageWidth = getImageWidth();
		float imageHeight = getImageHeight();
		float transX = matrixValues[Matrix.MTRANS_X];
		float transY = matrixValues[Matrix.MTRANS_Y];
		// Example: a view 320 wide with an image 200 wide allows 0..120.
		float minX = Math.min(0, viewWidth - imageWidth);
		float maxX = Math.max(0, viewWidth - imageWidth);
		float minY = Math.min(0, viewHeight - imageHeight);
		float maxY = Math.max(0, viewHeight - imageHeight);
		// The clamped translation minus the current one is the shift; it is zero when the image is
		// already in bounds.
		matrix.postTranslate(Math.max(minX, Math.min(maxX, transX)) - transX,
				Math.max(minY, Math.min(maxY, transY)) - transY);
	}

	/**
	 * After a zoom step: keeps the image within its bounds and centres it on each axis where it
	 * is smaller than the view.
	 */
	void fixScaleTrans() {
		fixTrans();
		float imageWidth = getImageWidth();
		float imageHeight = getImageHeight();
		if (imageWidth < viewWidth) {
			// Example: a view 320 wide and an image 200 wide put the left edge at 60.
			matrixValues[Matrix.MTRANS_X] = (viewWidth - imageWidth) / 2;
		}
		if (imageHeight < viewHeight) {
			matrixValues[Matrix.MTRANS_Y] = (viewHeight - imageHeight) / 2;
		}
		// getImageHeight has just reloaded matrixValues from the matrix. Writing them back keeps
		// fixTrans's shift and changes only the centred axes.
		matrix.setValues(matrixValues);
	}

	/**
	 * A drag moves the image along an axis only where the image is larger than the view.
	 */
	float getFixDragTrans(float delta, float viewSize, float contentSize) {
		return contentSize <= viewSize ? 0 : delta;
	}

	/**
	 * The pager asks this before it takes a sideways drag: true while the image, wider than the
	 * view, can still move that way (direction < 0 shows more of its left side), so an image at
	 * its fitted size or at that edge lets the page turn.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		float imageWidth = getImageWidth();
		float transX = matrixValues[Matrix.MTRANS_X];
		if (direction < 0) {
			// Half a pixel of slack keeps rounding from blocking a page turn at an edge.
			return transX < -0.5f;
		}
		return direction > 0 && transX + imageWidth > viewWidth + 0.5f;
	}

	/**
	 * Where a point of the bitmap, in bitmap pixels, is on the view now.
	 */
	PointF transformCoordBitmapToTouch(float bx, float by) {
		matrix.getValues(matrixValues);
		return new PointF(matrixValues[Matrix.MTRANS_X] + bx * matrixValues[Matrix.MSCALE_X],
				matrixValues[Matrix.MTRANS_Y] + by * matrixValues[Matrix.MSCALE_Y]);
	}

	/**
	 * Runs the runnable on the view's next animation frame.
	 */
	static void postRunnable(TouchImageView view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}

	/**
	 * Scales by deltaScale about the focus, keeping the zoom within minZoom..maxZoom. With
	 * stretchImageToSuper a quarter beyond them is allowed, which a pinch's release animates back.
	 */
	static void scaleImage(TouchImageView view, double deltaScale, float focusX, float focusY,
			boolean stretchImageToSuper) {
		float lowerZoom = view.minZoom;
		float upperZoom = view.maxZoom;
		if (stretchImageToSuper) {
			lowerZoom *= 0.75f;
			upperZoom *= 1.25f;
		}
		float startZoom = view.currentZoom;
		// Example: zoom 2.8 times 1.2 is 3.36, which is cut to 3, so the scale actually applied is
		// 3 / 2.8 = 1.07.
		view.currentZoom *= deltaScale;
		if (view.currentZoom > upperZoom) {
			view.currentZoom = upperZoom;
		} else if (view.currentZoom < lowerZoom) {
			view.currentZoom = lowerZoom;
		}
		float scale = view.currentZoom / startZoom;
		view.matrix.postScale(scale, scale, focusX, focusY);
		view.fixScaleTrans();
	}

	/**
	 * Which bitmap pixel lies under a point of the view; with clipToBitmap a point off the image
	 * gives the nearest edge.
	 */
	static PointF transformCoordTouchToBitmap(TouchImageView view, float x, float y,
			boolean clipToBitmap) {
		view.matrix.getValues(view.matrixValues);
		// The inverse of transformCoordBitmapToTouch.
		float bitmapX = (x - view.matrixValues[Matrix.MTRANS_X]) / view.matrixValues[Matrix.MSCALE_X];
		float bitmapY = (y - view.matrixValues[Matrix.MTRANS_Y]) / view.matrixValues[Matrix.MSCALE_Y];
		if (clipToBitmap) {
			bitmapX = Math.min(Math.max(bitmapX, 0), view.getDrawable().getIntrinsicWidth());
			bitmapY = Math.min(Math.max(bitmapY, 0), view.getDrawable().getIntrinsicHeight());
		}
		return new PointF(bitmapX, bitmapY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The image is fitted again only when the size changes, so another layout pass keeps the
		// zoom and pan.
		if (viewWidth == getMeasuredWidth() && viewHeight == getMeasuredHeight()) {
			return;
		}
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		// An image must be set before the first measure. The whole image fits the view: a
		// 4000x3000 image in a 1080x1920 view scales by 0.27, the smaller of 0.27 and 0.64.
		float scale = Math.min((float) viewWidth / getDrawable().getIntrinsicWidth(),
				(float) viewHeight / getDrawable().getIntrinsicHeight());
		matrix.setScale(scale, scale);
		currentZoom = 1;
		fixScaleTrans();
		setImageMatrix(matrix);
	}
}
