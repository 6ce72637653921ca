package com.cysano.android.UI;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last-modified time, newest first; equal times compare as 0.
 */
class NewestFirstComparator implements Comparator<Object> {
	final GalleryFragment gallery;

	NewestFirstComparator(GalleryFragment galleryFragment)
	{
		this.gallery = galleryFragment;
	}

	@Override
	public int compare(Object paramObject1, Object paramObject2) {
		return ((File) paramObject1).lastModified() > ((File) paramObject2).lastModified() ? -1
				: ((File) paramObject1).lastModified() < ((File) paramObject2).lastModified() ? 1 : 0;
	}
}
