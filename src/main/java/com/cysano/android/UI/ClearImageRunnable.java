package com.cysano.android.UI;

/**
 * UI-thread step removing the cover screen's gallery button image when no latest file exists.
 */
class ClearImageRunnable implements Runnable {
	final ThumbnailLoader holder;

	ClearImageRunnable(ThumbnailLoader holder) {
		this.holder = holder;
	}

	/**
	 * Runs on the UI thread, because only that thread may change the button's image.
	 */
	@Override
	public void run() {
		// A missing button is skipped.
		if (this.holder.screen.galleryButton != null)
			this.holder.screen.galleryButton.setImageDrawable(null);
	}

}
