/*
 * Shows or hides the action bar when a scroll gesture ends: scrolling up hides it, scrolling down
 * shows it, and any other state leaves it as it is.
 */
package com.cysano.android.UI;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

class GalleryScrollListener implements ObservableScrollViewCallbacks {

	final GalleryFragment gallery;

	GalleryScrollListener(GalleryFragment galleryFragment)
	{
		this.gallery = galleryFragment;
	}

	/**
	 * Only the end of a gesture matters; movement during a scroll and touch-downs are ignored.
	 */
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging)
	{

	}

	@Override
	public void onDownMotionEvent()
	{

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState)
	{
		// Requires the host activity to be an AppCompatActivity, otherwise the cast fails.
		ActionBar actionBar = ((AppCompatActivity) gallery.getActivity()).getSupportActionBar();
		if (scrollState == ScrollState.UP)
		{
			// isShowing() is checked first, so hide() and show() are called only when the state
			// actually changes.
			if (actionBar.isShowing())
				actionBar.hide();
		}
		else if ((scrollState == ScrollState.DOWN) && (!actionBar.isShowing()))
			actionBar.show();
	}
}
