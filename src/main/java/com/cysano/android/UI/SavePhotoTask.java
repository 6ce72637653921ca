/*
 * Turns one captured JPEG into a rotated, cropped image on a background thread. onPreExecute shows
 * the progress UI. saveImage decodes and transforms the image, then either delivers the bitmap
 * when the screen was started by an intent or writes and scans the file, and finally shrinks it
 * for the gallery button. finishSave hides the progress, may open the profile screen and lets
 * capture resume. Each step reads or writes shared fields of the camera screen.
 */
package com.cysano.android.UI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.view.ViewStub;

import com.cysano.android.R;
import com.cysano.android.util.CameraUtils;

import java.io.File;

class SavePhotoTask extends AsyncTask<Void, Void, Void> {

	final CameraScreenNormal screen;
	/**
	 * Holds the cropped full image first and then the 36 dp thumbnail that ShowSavedBitmapRunnable
	 * puts on the gallery button.
	 */
	Bitmap bitmap;
	byte[] jpegData;
	/**
	 * Set only in mode 3, after the image was processed; finishSave opens the profile screen only
	 * when it is set.
	 */
	String savedPath;
	int mode;
	int rotation;

	@Override
	protected Void doInBackground(Void[] params) {
		return saveImage(params);
	}

	@Override
	protected void onPostExecute(Void t) {
		finishSave(t);
	}

	SavePhotoTask(CameraScreenNormal screen,
			int mode, int rotation, byte[] jpegData) {
		this.screen = screen;
		this.mode = mode;
		this.rotation = rotation;
		this.jpegData = jpegData;
	}

	protected Void saveImage(Void[] params) {
		int i;
		int quality;
		File file;
		if (!screen.usingRecommendedSize)
			i = 1;
		else
			i = 2;

		file = CameraUtils.createOutputFile(i, mode);

		try {
			bitmap = BitmapFactory.decodeByteArray(jpegData, 0,
					jpegData.length);
			Matrix m = new Matrix();
			// The picture turns by the phone's quarter turns away from quarter 3; front and back
			// cameras use opposite signs so front images turn the other way.
			m.postRotate(!screen.frontCamera
					? (this.rotation - 3) * screen.quarterTurnDegrees
					: (3 - this.rotation) * screen.quarterTurnDegrees);
			// Front-camera images are mirrored unless isSelfieFlipEnabled is true; a missing
			// setting counts as false, so they are mirrored by default.
			if ((screen.frontCamera)
					&& (!screen.preferences.getBoolean(
							"isSelfieFlipEnabled", false))) {
				m.postScale(-1.0F, 1.0F);
			}
			// Cuts the coverX/coverY/coverWidth/coverHeight region out of the decoded image and
			// applies the matrix to it; a region outside the image throws and ends in the catch
			// below.
			bitmap = Bitmap.createBitmap(bitmap, screen.coverX,
					screen.coverY, screen.coverWidth, screen.coverHeight, m,
					false);
		} catch (Exception e) {
			// A picture that can't be decoded or cut is neither saved nor returned.
			return null;
		}

		if (screen.startedByIntent) {
			screen.deliverResult(bitmap);
		} else {
			if (!screen.usingRecommendedSize)
				quality = 1;
			else
				quality = 2;
			CameraUtils.saveBitmap(bitmap, file, quality);

			// Registers the new file with the media store; any failure here is ignored.
			try {
				MediaScannerConnection.scanFile(screen.getApplicationContext(),
						new String[] { file.toString() }, null, null);
			} catch (Exception e) {
			}
		}

		bitmap = ThumbnailUtils.extractThumbnail(bitmap,
				CameraUtils.dpToPx(36), CameraUtils.dpToPx(36));

		if (mode == 3)
			savedPath = file.toString();
		this.screen.runOnUiThread(new ShowSavedBitmapRunnable(this));
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		screen.progressStub = (ViewStub) screen.findViewById(R.id.progress_stub_normal);
		if (screen.orientationListener != null)
			screen.orientationListener.enable();
		screen.runOnUiThread(new ShowProgressRunnable(this));
	}

	protected void finishSave(Void t) {
		super.onPostExecute(t);
		screen.runOnUiThread(new HideProgressRunnable(this));
		// Mode 3 opens the profile screen with the saved path, but not for intent-driven captures
		// or when nothing was saved.
		if ((mode == 3) && (!screen.startedByIntent) && (savedPath != null)) {
			Intent intent = new Intent(
					screen.getApplicationContext(), WhatsAppProfile.class);
			intent.putExtra("whatsapp_profile_image_path", this.savedPath);
			screen.startActivity(intent);
		}
		// Runs after every save, including one where saveImage returned early, so capture is
		// always enabled again.
		screen.canCapture = true;
	}
}
