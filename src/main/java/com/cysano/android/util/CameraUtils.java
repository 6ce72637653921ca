/*
 * Static camera helpers with no shared state. They pick a preview size that matches a picture
 * size's shape, record selectable picture resolutions and per-mode recommendations in
 * SharedPreferences, name and locate JPEG files in DCIM/CysaNo, write and watermark bitmaps,
 * decode downsampled bitmaps and show a mode-help dialog. saveSupportedResolutions calls
 * chooseOptimalSize to decide which picture sizes count as selectable. createOutputFile names
 * files in the folder that getLatestFile scans.
 */
package com.cysano.android.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cysano.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CameraUtils {

	/**
	 * Returns the choice whose width-to-height ratio is within 0.1 of m/n, whose width is at most
	 * 1.5 times m, and whose height is nearest n; it returns null when the list is null or nothing
	 * passes. Example with m=4000 and n=3000 (target 1.333): 1920x1080 fails the ratio test at
	 * 1.778, while 1440x1080 passes with ratio 1.333 and width ratio 0.36 and is kept with a
	 * height gap of 1920.
	 */
	public static Size chooseOptimalSize(final List<Size> parameterChoices, final int m, final int n) {
		final double TOLERANCE = 0.1d;
		double targetRatio = (double) m / n;
		if (parameterChoices == null)
			return null;
		Size optimalSize = null;
		// Start with max value and refine as we iterate over options
		double minDiff = Double.MAX_VALUE;
		for (Size size : parameterChoices) {
			double ratio = (double) size.width / size.height;
			// Choices more than one and a half times wider than the target are skipped, so larger
			// ones never win.
			double mratio = (double) size.width / m;
			if (mratio > 1.5)
				continue;
			if (Math.abs(ratio - targetRatio) > TOLERANCE)
				continue;
			// The strict comparison keeps the earliest of equally close heights.
			if (Math.abs(size.height - n) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - n);
			}
		}
		return optimalSize;
	}

	/**
	 * Records, for whichever camera is given, the landscape picture sizes that have a matching
	 * preview as "width*height" string sets per mode, plus a recommended and a selected size per
	 * mode under keys marked Front or Back. Only that side's keys are written, and the other
	 * side's keep their values. A null camera opens an editor but writes and applies nothing.
	 */
	public static void saveSupportedResolutions(final Camera camera, final boolean is_front_camera, SharedPreferences settings) {
		Set<String> listOfResForCoverBack = new HashSet<String>();
		Set<String> listOfResForCoverFront = new HashSet<String>();
		Set<String> listOfResForProfileFront = new HashSet<String>();
		Set<String> listOfResForProfileBack = new HashSet<String>();
		Set<String> listOfResForWhatsappFront = new HashSet<String>();
		Set<String> listOfResForWhatsappBack = new HashSet<String>();
		Set<String> listOfResForNormalFront = new HashSet<String>();
		Set<String> listOfResForNormalBack = new HashSet<String>();
		Set<String> listOfResForSquareFront = new HashSet<String>();
		Set<String> listOfResForSquareBack = new HashSet<String>();
		Editor e = settings.edit();
		if (null == camera) {
		} else {
			Parameters parameters = camera.getParameters();
			List<Size> sizes = parameters.getSupportedPictureSizes();
			int default_index = 0;
			int default_dim = 0;
			// First pass: only landscape or square sizes with a matching preview count, and
			// default_index ends on the largest of them by area. If none count, it stays 0 and the
			// first listed size becomes the fallback for every mode.
			for (int i = 0; i < sizes.size(); i++) {
				Size size = sizes.get(i);
				if (size.width >= size.height) {
					List<Size> preview_sizes = parameters.getSupportedPreviewSizes();
					Size preview_size = CameraUtils.chooseOptimalSize(preview_sizes, size.width, size.height);
					if (null == preview_size) {
						continue; // Not selectable
					}
					int dim = size.height * size.width;
					if (dim > default_dim) {
						default_dim = dim;
						default_index = i;
					}
					// Normal and Square receive identical entries, and the HashSet drops repeats
					// of the same dimensions.
					if(is_front_camera){
						listOfResForNormalFront.add(size.width + "*" +size.height);
						listOfResForSquareFront.add(size.width + "*" +size.height);
						System.out.println("supported: "+ size.width + "*" +size.height);
						
					}else{
						listOfResForNormalBack.add(size.width + "*" +size.height);
						listOfResForSquareBack.add(size.width + "*" +size.height);	
					}
				}
			}
			
			// Second pass: each mode starts at the largest size and moves down to the smallest
			// selectable size that meets its minimum width and height; a mode with no qualifying
			// size keeps the largest. Example, assuming 4000x3000, 1920x1080, 1280x720 and 640x480
			// all have previews: cover (851x315) gets 1280x720, profile (180x180) gets 640x480 and
			// WhatsApp (640x640) gets 1280x720.
			int selected_index_cover = default_index;
			int selected_index_profile = default_index;
			int selected_index_whatsapp = default_index;
			int area_cover = sizes.get(default_index).width * sizes.get(default_index).height;
			int area_profile = sizes.get(default_index).width * sizes.get(default_index).height;
			int area_whatsapp = sizes.get(default_index).width * sizes.get(default_index).height;
			for (int i = 0; i < sizes.size(); i++) {
				Size size = sizes.get(i);
				if (size.width >= size.height) {
					List<Size> preview_sizes = parameters.getSupportedPreviewSizes();
					Size preview_size = CameraUtils.chooseOptimalSize(preview_sizes, size.width, size.height);
					if (null == preview_size) {
						continue; // Not selectable
					}
					int area = size.height * size.width;

					if (size.width >= 851 && size.height >= 315) {
						// The strict less-than keeps the earlier of two qualifying sizes with the
						// same area.
						if (area < area_cover) {
							selected_index_cover = i;
							area_cover = area;
						}
						if (!is_front_camera) {
							// Every qualifying size is listed, whether or not it became the pick.
							listOfResForCoverBack.add(size.width + "*"+ size.height);
						} else {
							listOfResForCoverFront.add(size.width + "*"+ size.height);
						}
					}
					
					if (size.width >= 180 && size.height >= 180) {
						if (area < area_profile) {
							selected_index_profile = i;
							area_profile = area;
						}
						if (!is_front_camera) {
							listOfResForProfileBack.add(size.width + "*"+ size.height);
						} else {
							listOfResForProfileFront.add(size.width + "*"+ size.height);
						}
					}
					
					if (size.width >= 640 && size.height >= 640) {
						if (area < area_whatsapp) {
							selected_index_whatsapp = i;
							area_whatsapp = area;
						}
						if (!is_front_camera) {
							listOfResForWhatsappBack.add(size.width + "*"+ size.height);
						} else {
							listOfResForWhatsappFront.add(size.width + "*"+ size.height);
						}
					}
				}
			}

			// Recommended and selected values start out equal; Normal and Square both get the
			// largest size, while cover, profile and WhatsApp get their second-pass picks.
			if (is_front_camera) {
				e.putStringSet("listOfResForCoverFront",listOfResForCoverFront);
				e.putStringSet("listOfResForProfileFront",listOfResForProfileFront);
				e.putStringSet("listOfResForWhatsappFront",listOfResForWhatsappFront);
				e.putStringSet("listOfResForNormalFront",listOfResForNormalFront);
				e.putStringSet("listOfResForSquareFront",listOfResForSquareFront);

				// save the recommended resolutions for the front
				e.putString("recommendeFrontPictureSizeForCover",sizes.get(selected_index_cover).width + "*"+ sizes.get(selected_index_cover).height);
				e.putString("recommendeFrontPictureSizeForProfile",sizes.get(selected_index_profile).width + "*"+ sizes.get(selected_index_profile).height);
				e.putString("recommendeFrontPictureSizeForWhatsapp",sizes.get(selected_index_whatsapp).width + "*"+ sizes.get(selected_index_whatsapp).height);
				e.putString("recommendeFrontPictureSizeForNormal",sizes.get(default_index).width + "*"+ sizes.get(default_index).height);
				e.putString("recommendeFrontPictureSizeForSquare",sizes.get(default_index).width + "*"+ sizes.get(default_index).height);

				e.putString("selectedCoverFrontRes", sizes.get(selected_index_cover).width + "*"+ sizes.get(selected_index_cover).height);
				e.putString("selectedProfileFrontRes", sizes.get(selected_index_profile).width + "*"+ sizes.get(selected_index_profile).height);
				e.putString("selectedWhatsappFrontRes", sizes.get(selected_index_whatsapp).width + "*"
						+ sizes.get(selected_index_whatsapp).height);
				e.putString("selectedNormalFrontRes", sizes.get(default_index).width + "*"+ sizes.get(default_index).height);
				e.putString("selectedSquareFrontRes", sizes.get(default_index).width + "*"+ sizes.get(default_index).height);
			}else {
				e.putStringSet("listOfResForCoverBack",listOfResForCoverBack);
				e.putStringSet("listOfResForProfileBack",listOfResForProfileBack);
				e.putStringSet("listOfResForWhatsappBack",listOfResForWhatsappBack);
				e.putStringSet("listOfResForNormalBack",listOfResForNormalBack);
				e.putStringSet("listOfResForSqaureBack",listOfResForSquareBack);
				
				// save the recommended resolutions for the back
				e.putString("recommendeBackPictureSizeForCover",sizes.get(selected_index_cover).width + "*"+ sizes.get(selected_index_cover).height);
				e.putString("recommendeBackPictureSizeForProfile", sizes.get(selected_index_profile).width + "*" + sizes.get(selected_index_profile).height);
				e.putString("recommendeBackPictureSizeForWhatsapp",sizes.get(selected_index_whatsapp).width + "*"+ sizes.get(selected_index_whatsapp).height);
				e.putString("recommendeBackPictureSizeForNormal", sizes.get(default_index).width + "*"+ sizes.get(default_index).height);
				e.putString("recommendeBackPictureSizeForSquare", sizes.get(default_index).width + "*"+ sizes.get(default_index).height);
				
				e.putString("selectedCoverBackRes",sizes.get(selected_index_cover).width + "*"+ sizes.get(selected_index_cover).height);
				e.putString("selectedProfileBackRes",sizes.get(selected_index_profile).width + "*"+ sizes.get(selected_index_profile).height);
				e.putString("selectedWhatsappBackRes",sizes.get(selected_index_whatsapp).width + "*"+ sizes.get(selected_index_whatsapp).height);
				e.putString("selectedNormalBackRes",sizes.get(default_index).width + "*"+sizes.get(default_index).height);
				e.putString("selectedSquareBackRes",sizes.get(default_index).width + "*"+ sizes.get(default_index).height);
			}
			// apply() writes the edits in the background and reports no failure.
			e.apply();
		}
	}

	/**
	 * True only when the camera lists FLASH_MODE_ON; a null camera or a null list of flash modes
	 * gives false.
	 */
	public static boolean supportsFlashOn(final Camera camera) {
		if (camera != null) {
			Parameters params = camera.getParameters();
			List<String> flashModes = params.getSupportedFlashModes();
			if (flashModes == null)
				return false;
			for (String sFlashMode : flashModes) {
				if (Camera.Parameters.FLASH_MODE_ON.equals(sFlashMode))
					return true;
			}
		}
		return false;
	}

	/**
	 * Builds a path in DCIM/CysaNo from a mode prefix and a timestamp to the second. Modes
	 * outside 0 to 4 keep "IMG_". The file is not created here. Two calls with the same mode in
	 * the same second give the same name. Returns null only when the folder cannot be created.
	 */
	public static File createOutputFile(int camera, int mode) {
		File path = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"CysaNo");

		if (!path.exists()) {
			if (!path.mkdirs()) {
				return null;
			}
		}

		String mode_in_file_name = "IMG_";
		switch (mode) {
		case 0:
			mode_in_file_name = "Normal_";
			break;
		case 1:// COVER
			mode_in_file_name = "FB_COVER_";
			break;
		case 2:
			mode_in_file_name = "FB_PROFILE_";
			break;

		case 3:
			mode_in_file_name = "WhatsApp_";
			break;

		case 4:
			mode_in_file_name = "SQUARE_";
			break;
		}

		// The timestamp uses the device's default time zone and locale, to the second.
		String dateStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());

		File mediaFile;

		mediaFile = new File(path.getPath() + File.separator + mode_in_file_name + dateStamp
				+ ".jpg");

		return mediaFile;
	}

	/**
	 * Compresses to JPEG entirely in memory before opening the file. A null file skips writing,
	 * and write errors are not reported to the caller; the file is closed either way. The JPEG is
	 * always written at quality 90: the callers pass their file mode (1, 2 or 4) as quality.
	 */
	public static void saveBitmap(Bitmap bitmap, File file, int quality) {

		// The bitmap must be non-null: compression runs before the file check, so a null file
		// still costs a full JPEG encode.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		byte[] data = bytes.toByteArray();
		if (null != file) {
			try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
				fileOutputStream.write(data);
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Each entry is a two-element range, and the method returns the index of the widest one. It
	 * starts from entry 0, so entry 0 wins when no other is strictly wider, and ties keep the
	 * earlier index. An empty list throws at get(0). Example: [15,15], [7,30], [15,30] give
	 * spreads 0, 23 and 15, and the result is 1.
	 */
	public static int indexOfLargestRange(List<int[]> fps) {
		int result = 0;
		int largestRange = Math.abs(fps.get(0)[0] - fps.get(0)[1]);
		for (int i = 0; i < fps.size(); i++) {
			if (fps.get(i)[0] != fps.get(i)[1]) {
				if (Math.abs(fps.get(i)[0] - fps.get(i)[1]) > largestRange) {
					result = i;
					largestRange = Math.abs(fps.get(i)[0] - fps.get(i)[1]);
				}
			}
		}
		return result;
	}

	/**
	 * Uses the system display density, not a Context's, and truncates: 10 dp at density 2.75 gives
	 * 27 px.
	 */
	public static int dpToPx(int dp) {
		DisplayMetrics displayMetrics = Resources.getSystem()
				.getDisplayMetrics();
		int px = (int) (dp * (displayMetrics.density));
		return px;
	}

	/**
	 * Draws the text onto a mutable copy, leaving the input untouched, and returns the copy; any
	 * exception, such as one from a null watermark, yields null instead.
	 */
	public static Bitmap drawWatermark(Context context, Bitmap bitmapMaster,
			String watermark) {
		Bitmap bitmapResult = null;
		try {

			float scale = context.getResources().getDisplayMetrics().density;
			android.graphics.Bitmap.Config bitmapConfig = bitmapMaster
					.getConfig();
			// set default bitmap config if none
			if (bitmapConfig == null) {
				bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
			}
			// resource bitmaps are imutable,
			// so we need to convert it to mutable one

			bitmapResult = bitmapMaster.copy(bitmapConfig, true);
			Canvas canvasMaster = new Canvas(bitmapResult);
			Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
			paintText.setColor(Color.rgb(255, 255, 255));
			// The text size is 5% of the image height, so an 800-pixel-high image gets 40-pixel
			// text.
			int textSize = (int) (bitmapResult.getHeight() * 0.05);
			paintText.setTextSize(textSize);
			paintText.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);
			// draw text near the bottom-right corner of the Canvas
			Rect bounds = new Rect();
			paintText.getTextBounds(watermark, 0, watermark.length(), bounds);
			// x right-aligns the measured text with a gap of 1% of the width: for a
			// 1000-pixel-wide image and 300-pixel text, x = 1000 - 300 - 10 = 690.
			int x = (int) (bitmapResult.getWidth() - bounds.width() - bitmapResult
					.getWidth() * 0.01);
			// The baseline sits above the bottom by 10% of the height times the screen density: a
			// height of 800 at density 2 gives y = 800 - 160 = 640, so denser screens lift the
			// text higher.
			int y = (int) ((bitmapResult.getHeight() - (bitmapResult
					.getHeight() * 0.1 * scale)));

			canvasMaster.drawText(watermark, x, y, paintText);
		} catch (Exception e) {
			return null;
		}

		return bitmapResult;

	}

	/**
	 * Returns the most recently modified regular file in DCIM/CysaNo. Returns null when the
	 * folder is missing or unreadable or holds no files. Ties keep the first file listed.
	 */
	public static File getLatestFile() {
		File dir = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"CysaNo");
		File choice = null;
		FileFilter filter = new FileOnlyFilter();
		File[] list = dir.listFiles(filter);
		if (null != list) {
			// Starting at Long.MIN_VALUE lets a file whose lastModified is 0, as reported on
			// errors, still be chosen.
			long lastMod = Long.MIN_VALUE;
			for (File file : list) {
				if (file.lastModified() > lastMod) {
					choice = file;
					lastMod = file.lastModified();
				}
			}
		}
		return choice;
	}

	/**
	 * Decodes twice: the first pass only fills options.outWidth and outHeight, and the second
	 * decodes at the power-of-two scale found from them. The result can stay larger than
	 * requested, and it is null when the file cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmap(String path, int reqWidth,
			int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// When this decode fails, outWidth and outHeight are -1, so calculateInSampleSize returns
		// 1.
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Doubles the sample size while halving both sides again would still leave each one above the
	 * request, and returns 1 when the image already fits. Example: 4000x3000 requested at 1000x750
	 * gives halves of 2000x1500; since 2000 > 1000 and 1500 > 750, the size rises to 2. Then 1000
	 * is not above 1000, so 2 is returned and the decode comes out at 2000x1500.
	 */
	public static int calculateInSampleSize(final BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;

		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Shows a dialog with no title, built from the mode_help layout, whose done button dismisses
	 * it. The two known mode names match ignoring case, and any other name leaves the layout's own
	 * title and text. A null name throws.
	 */
	public static void showModeHelp(String modeSelected, Context ctx) {
		final Dialog modeHelpdialog = new Dialog(ctx);
		modeHelpdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		modeHelpdialog.setContentView(R.layout.mode_help);

		Button doneButton = (Button) modeHelpdialog.findViewById(R.id.help_done);
		TextView helpTitle = (TextView) modeHelpdialog.findViewById(R.id.title_help);
		TextView helpText = (TextView) modeHelpdialog.findViewById(R.id.help_text);
		doneButton.setOnClickListener(new DismissListener(modeHelpdialog));

		if (modeSelected.equalsIgnoreCase("AntiShake Shot")) {
			helpTitle.setText("AntiShake Shot");
			helpText.setText("Press on shutter button and hold your phone steady to snap the sharpest picture.");
		} else if (modeSelected.equalsIgnoreCase("touch shot")) {
			helpTitle.setText("Touch Shot");
			helpText.setText("Touch on anywhere on the camera preview to snap the picture. ");
		}
		modeHelpdialog.show();
	}

}
