package com.cysano.android.UI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewStub;

import com.cysano.android.R;
import com.cysano.android.util.CameraUtils;

import java.io.File;

// Saves a captured photo and shows its thumbnail
class PhotoSaveTask extends AsyncTask {
	byte[] jpegData;
	Bitmap bitmap;

	PhotoSaveTask(CameraScreenCover cover, byte[] jpegData) {
		super();

		this.cover = cover;
		this.jpegData = jpegData;
	}

	/**
	 * Decodes the JPEG, crops and mirrors it, watermarks non-premium shots, then either returns
	 * the image to the caller or saves it, and finally shows a thumbnail.
	 */
	protected Void savePhoto(Void[] params) {
		int fileMode = 1;
		// The recommended size uses file mode 0 and save argument 4; otherwise both are 1.
		if (cover.usingRecommendedSize) {
			fileMode = 0;
		}

		File file = CameraUtils.createOutputFile(fileMode, 1);
		try {
			this.bitmap = BitmapFactory.decodeByteArray(this.jpegData, 0,
					this.jpegData.length);
			// Front-camera shots are mirrored horizontally unless selfie flip is enabled; the
			// preference defaults to off.
			if ((cover.frontCamera)
					&& (!cover.preferences.getBoolean("isSelfieFlipEnabled",
							false))) {
				Matrix matrix = new Matrix();
				matrix.postScale(-1f, 1f);
				// The band is cut at its left and top edges, the picture's whole width and its
				// height.
				this.bitmap = Bitmap.createBitmap(this.bitmap,
                        cover.bandLeft, cover.bandTop,
                        cover.pictureWidth, cover.bandHeight, matrix, false);
			} else {
				this.bitmap = Bitmap.createBitmap(this.bitmap,
                        cover.bandLeft, cover.bandTop,
						cover.pictureWidth, cover.bandHeight);
			}

			// The watermark is added only when the premium flag is false.
			if (!cover.unusedFlagA) {
				this.bitmap = CameraUtils
						.drawWatermark(cover.getApplicationContext(), bitmap,
								"#CysaNoCamera");
			}
		} catch (Exception e) {
			// A picture that can't be decoded or cut to the band is neither saved nor returned.
			return null;
		}

		// When another app started this activity, the JPEG at quality 90 goes to the cache folder,
		// its path goes back as the "data" extra with RESULT_OK, and nothing is saved. A
		// result holding the picture itself could pass the size limit of a binder transaction.
		if (cover.startedByThirdParty) {
			File shot = new File(cover.getCacheDir(), "cover.jpg");
			CameraUtils.saveBitmap(this.bitmap, shot, 90);
			cover.setResult(Activity.RESULT_OK,
					new Intent().putExtra("data", shot.getPath()));
			cover.finish();
		} else {
			CameraUtils.saveBitmap(this.bitmap, file, cover.usingRecommendedSize ? 4 : 1);
			try {
				// The media scan makes the new file show up in galleries; a failure here is
				// ignored.
				MediaScannerConnection.scanFile(
						cover.getApplicationContext(),
						new String[] { file.toString() }, null, null);
			} catch (Exception e) {
			}
		}

		// The bitmap is replaced by a 76x26 dp thumbnail, so the full image is dropped after
		// saving.
		this.bitmap = ThumbnailUtils.extractThumbnail(this.bitmap,
				CameraUtils.dpToPx(76), CameraUtils.dpToPx(26));
		cover.runOnUiThread(new ShowThumbnailRunnable(this));
		return null;
	}

	protected Object doInBackground(Object[] params) {
		return this.savePhoto(((Void[]) params));
	}

	protected void onPostExecute(Object result) {
		this.finishPhotoUi(((Void) result));
	}

	/**
	 * Finds the progress stub before the background work starts; inflating it is posted to the UI
	 * thread.
	 */
	protected void onPreExecute() {
		super.onPreExecute();
		cover.progressStub = ((ViewStub) cover.findViewById(R.id.progress_stub));
		cover.runOnUiThread(new InflateProgressRunnable(this));
	}

	/**
	 * Runs on the UI thread when the save finishes: turns capture back on, restores the timer
	 * label and hides the progress view.
	 */
	protected void finishPhotoUi(Void result) {
		super.onPostExecute(result);
		cover.canCapture = true;
		if (cover.timerModeOn) {
			cover.countDownText.setBackground(cover.getResources()
					.getDrawable(R.drawable.count_down_background));
			cover.countDownText.setClickable(true);
			cover.countDownText.setText(cover.countDownSeconds + "");
			cover.countDownText.setVisibility(View.VISIBLE);
		}

		cover.progressView.setVisibility(View.INVISIBLE);
	}

	final CameraScreenCover cover;
}
