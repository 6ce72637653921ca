/*
 * Supplies the gallery's two pages, each a new GalleryFragment for its position, with titles taken
 * from titleIds.
 */
package com.cysano.android.UI;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cysano.android.R;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {
	final Gallery gallery;

	/**
	 * Indexed by page position, so its length must match the 2 returned by getCount.
	 */
	private final int[] titleIds = { R.string.cysano, R.string.gallery };

	public GalleryPagerAdapter(Gallery gallery,
			FragmentManager fragmentManager) {
		super(fragmentManager);
		this.gallery = gallery;

	}

	@Override
	public CharSequence getPageTitle(int position) {
		return this.gallery.getResources().getString(titleIds[position]);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager re-create every page on notifyDataSetChanged, so each page
		// loads its files again.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		return GalleryFragment.newInstance(position);
	}
}
