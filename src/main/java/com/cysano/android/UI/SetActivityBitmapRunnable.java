/*
 * Puts the given bitmap on the screen's gallery button, reached through the ThumbnailLoader
 * holder, and does nothing when the button is null.
 */
package com.cysano.android.UI;

import android.graphics.Bitmap;

class SetActivityBitmapRunnable implements Runnable {
	final ThumbnailLoader holder;
	final Bitmap bitmap;

	SetActivityBitmapRunnable(ThumbnailLoader holder,
			Bitmap bitmap) {
		this.holder = holder;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		if (this.holder.screen.galleryButton != null)
			this.holder.screen.galleryButton.setImageBitmap(this.bitmap);

	}

}
