/*
 * Puts the saved image's thumbnail on the gallery button on the UI thread, then requests a garbage
 * collection.
 */
package com.cysano.android.UI;

class ShowSavedBitmapRunnable implements Runnable {
	final SavePhotoTask task;

	ShowSavedBitmapRunnable(SavePhotoTask task
			) {
		this.task = task;
	}

	@Override
	public void run() {
		task.screen.galleryButton.setImageBitmap(task.bitmap);
		System.gc();
	}

}
