/*
 * Pager adapter for the full-screen viewer: each position gets a new TouchImageView holding the
 * image at that path, added to the pager's container, and the page is removed again when the pager
 * drops it.
 */
package com.cysano.android.UI;

import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.cysano.android.util.CameraUtils;

import java.util.ArrayList;

/**
 * One TouchImageView a path, each image decoded no larger than the screen needs.
 */
class GallerySwipeAdapter extends PagerAdapter {

	final ArrayList<String> files;

	GallerySwipeAdapter(ArrayList<String> files) {
		this.files = files;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity is the check.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		DisplayMetrics metrics = container.getResources().getDisplayMetrics();
		TouchImageView imageView = new TouchImageView(container.getContext());
		// The screen's width and height are passed as the target size for decoding.
		imageView.setImageBitmap(CameraUtils.decodeSampledBitmap(files.get(position),
				metrics.widthPixels, metrics.heightPixels));
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the TouchImageView that instantiateItem returned.
		container.removeView((View) object);
	}
}
