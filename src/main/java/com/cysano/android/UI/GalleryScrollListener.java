package com.cysano.android.UI;

import android.support.v7.app.ActionBar;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

/**
 * Hides the action bar on upward scroll and shows it on downward scroll.
 */
class GalleryScrollListener implements ObservableScrollViewCallbacks {

	final GalleryFragment gallery;

	GalleryScrollListener(GalleryFragment galleryFragment)
	{
		this.gallery = galleryFragment;
	}

	@Override
	public void onScrollChanged(int paramInt, boolean paramBoolean1,
			boolean paramBoolean2)
	{

	}

	@Override
	public void onDownMotionEvent()
	{

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState paramScrollState)
	{
		// Requires the host activity to be that support activity type, otherwise the cast fails.
		android.support.v7.app.e localMainActivity = (android.support.v7.app.e) gallery.getActivity();
		ActionBar localActionBar = localMainActivity.b();
		if (paramScrollState == ScrollState.UP)
		{
			if (localActionBar.d())
				localActionBar.c();
		}
		else if ((paramScrollState == ScrollState.DOWN) && (!localActionBar.d()))
			localActionBar.b();
	}
}
