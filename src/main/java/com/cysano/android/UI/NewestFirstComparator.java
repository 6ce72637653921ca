/*
 * Orders files newest first by last-modified time: times 200 and 100 compare as -1, so the 200
 * file sorts earlier, and equal times give 0.
 */
package com.cysano.android.UI;

import java.io.File;
import java.util.Comparator;

class NewestFirstComparator implements Comparator<File> {
	final GalleryFragment gallery;

	NewestFirstComparator(GalleryFragment galleryFragment)
	{
		this.gallery = galleryFragment;
	}

	@Override
	public int compare(File file1, File file2) {
		return file1.lastModified() > file2.lastModified() ? -1
				: file1.lastModified() < file2.lastModified() ? 1 : 0;
	}
}
