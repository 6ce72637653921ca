/*
 * Tapping a grid cell opens the swipe viewer at that cell's position, which indexes the fragment's
 * paths list.
 */
package com.cysano.android.UI;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {

	final GalleryFragment gallery;

	GalleryItemClickListener(GalleryFragment galleryFragment)
	{
		this.gallery = galleryFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		gallery.openSwipeViewer(position);
	}
}
