/*
 * Wraps either a Scroller or an OverScroller, chosen once in the constructor by API level, and
 * forwards every call to the one that was created. The legacy flag decides which field each method
 * reads, and the other field stays null, so legacy must never change after construction.
 */
package com.cysano.android.UI;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
class FlingScroller {

	Scroller scroller; // If API < 9, this will be used.
	OverScroller overScroller; // If API >= 9, this will be used.

	boolean legacy; // If API < 9. Legacy will be true. For legacy support!

    final TouchImageView view;

	public FlingScroller(TouchImageView view, Context context) {
        this.view = view;
		int currentApiVersion = Build.VERSION.SDK_INT;
		// OverScroller only exists from API 9, so older devices fall back to the plain Scroller.
		if (currentApiVersion < Build.VERSION_CODES.GINGERBREAD) {
			legacy = true;
			scroller = new Scroller(context);
		} else {
			legacy = false;
			overScroller = new OverScroller(context);
		}
	}

	public void fling(int startX, int startY, int velocityX, int velocityY,
	                  int minX, int maxX, int minY, int maxY) {
		if (this.legacy) {
			this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
		} else {
			this.overScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
		}
	}

	public void forceFinished(boolean finished) {
		if (this.legacy) {
			this.scroller.forceFinished(finished);
		} else {
			this.overScroller.forceFinished(finished);
		}
	}

	public int getCurrX() {
		if (this.legacy) {
			return this.scroller.getCurrX();
		}
		return this.overScroller.getCurrX();
	}

	public int getCurrY() {
		if (this.legacy) {
			return this.scroller.getCurrY();
		}
		return this.overScroller.getCurrY();
	}

	public boolean isFinished() {
		if (this.legacy) {
			return this.scroller.isFinished();
		}
		return this.overScroller.isFinished();
	}

	/**
	 * True means the fling is still moving and getCurrX and getCurrY now hold the new position;
	 * FlingAnimation stops reposting itself once this returns false.
	 */
	public boolean computeScrollOffset() {
		if (this.legacy) {
			return this.scroller.computeScrollOffset();
		}
		this.overScroller.computeScrollOffset();
		return this.overScroller.computeScrollOffset();
	}
}
