/*
 * Run on the UI thread when no latest file is found; it empties the gallery button's image if the
 * button exists.
 */
package com.cysano.android.UI;

class ClearThumbnailRunnable implements Runnable {
	final ThumbnailLoaderThread loader;

	 ClearThumbnailRunnable(ThumbnailLoaderThread loader)
	{
		this.loader = loader;
	}

	 @Override
	public void run()
	{
		if (this.loader.screen.galleryButton != null)
			this.loader.screen.galleryButton.setImageDrawable(null);
	}
}
