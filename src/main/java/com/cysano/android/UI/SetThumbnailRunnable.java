/*
 * Posted to the UI thread by ThumbnailLoaderThread with the latest file's thumbnail; it sets the
 * thumbnail on the gallery button unless the button is null.
 */
package com.cysano.android.UI;

import android.graphics.Bitmap;

class SetThumbnailRunnable implements Runnable {
	final ThumbnailLoaderThread loader;
	final Bitmap bitmap;

	 SetThumbnailRunnable(ThumbnailLoaderThread thumbnailLoaderThread, Bitmap bitmap) {
		this.loader = thumbnailLoaderThread;
		this.bitmap = bitmap;
	}

	 @Override
	public void run()
	{
		if (loader.screen.galleryButton != null)
			this.loader.screen.galleryButton.setImageBitmap(this.bitmap);
	}
}
