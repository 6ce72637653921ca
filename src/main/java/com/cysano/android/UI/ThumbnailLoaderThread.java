package com.cysano.android.UI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.cysano.android.util.CameraUtils;

import java.io.File;

/**
 * Loads the gallery button's image off the UI thread: the latest file is decoded and cut to a 36
 * dp square, then set through SetThumbnailRunnable; with no file, ClearThumbnailRunnable empties
 * the button.
 */
class ThumbnailLoaderThread extends Thread {

	final CameraScreenNormal screen;

	ThumbnailLoaderThread(CameraScreenNormal screen)
	{
		this.screen = screen;
	}

	@Override
	public void run()
	{
		File file = CameraUtils.getLatestFile();
		if (file != null)
		{
			Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(file.toString()),
					CameraUtils.dpToPx(36), CameraUtils.dpToPx(36));
			this.screen.runOnUiThread(new SetThumbnailRunnable(this, bitmap));
		}
		else
		{
			this.screen.runOnUiThread(new ClearThumbnailRunnable(this));

		}
	}
}
