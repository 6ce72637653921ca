/*
 * Previews a captured photo and lets the user set it as a WhatsApp profile picture, share it, edit
 * it, or delete it. onCreate reads the image path from the intent, and setupViews runs on every
 * resume and orientation change to bind views, pick an editor package and load the photo. Once
 * editClicked assigns editedFile, each action uses that file instead of the original whenever it
 * exists.
 */
package com.cysano.android.UI;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cysano.android.R;
import com.cysano.android.util.CameraUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class WhatsAppProfile extends AppCompatActivity {
	String imagePath;
	File imageFile, editedFile;
	/**
	 * minDimension is recomputed in setupViews as the shorter screen side; a 1080 by 1920 portrait
	 * display gives 1080.
	 */
	int screenWidth, screenHeight, minDimension = 0;
	DisplayMetrics metrics;
	TextView setAsLabel;
	ImageView wallpaperView;
	ProgressBar progressBar;
	ImageView blurView;
	ImageButton editButton;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Only a strictly taller-than-wide display gets the portrait layout, so a square one uses
		// the landscape layout.
		if (screenHeight > screenWidth) {
			setContentView(R.layout.whatsapp_layout);
		} else {
			setContentView(R.layout.whatsapp_layout_land);
		}
		imagePath = getIntent().getStringExtra("whatsapp_profile_image_path");
	}

	@Override
	protected void onResume() {
		super.onResume();
		setupViews();
	}

	/**
	 * Called from onResume and after each setContentView in onConfigurationChanged, so the view
	 * lookups always match the current layout; metrics are read again because the orientation may
	 * have changed.
	 */
	public void setupViews() {
		wallpaperView = (ImageView) findViewById(R.id.whatsapp_image);
		setAsLabel = (TextView) findViewById(R.id.set_as_whatsapp);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		blurView = (ImageView) findViewById(R.id.blur);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		if (screenHeight > screenWidth) {
			minDimension = screenWidth;
		} else {
			minDimension = screenHeight;
		}
		// Use a Google photo editor if one is available, otherwise hide the edit button
		if (isPackageInstalled("com.google.android.apps.photos")) {
			// Photos is preferred; Plus is chosen only when it also handles ACTION_EDIT for
			// images.
			targetPackage = "com.google.android.apps.photos";
		} else if (isPackageInstalled("com.google.android.apps.plus")
				&& hasPlusEditor()) {
			targetPackage = "com.google.android.apps.plus";
		} else {
			// editButton is looked up only here, so it stays null whenever an editor package was
			// found.
			editButton = (ImageButton) findViewById(R.id.edit_image);
			editButton.setVisibility(View.GONE);
		}

		imageFile = new File(imagePath);
		// An existing edited copy is loaded first, then the original; when neither exists a toast
		// is shown and the activity finishes.
		if (editedFile != null && editedFile.exists())
			new PhotoLoadTask(this, wallpaperView, blurView)
					.execute(new String[] { editedFile.getAbsolutePath() });
		else {
			if (imageFile.exists())
				new PhotoLoadTask(this, wallpaperView, blurView)
						.execute(new String[] { imagePath });
			else {
				Toast.makeText(this, "File doesn't exist", Toast.LENGTH_LONG)
						.show();
				finish();
			}
		}

	}

	public void setAsWallClicked(View view) {
		// Sends the image with ACTION_ATTACH_DATA addressed only to the WhatsApp package; when
		// that package is missing only a toast appears.
		if (isPackageInstalled("com.whatsapp")) {
			Intent wallpaperIntent = new Intent();
			wallpaperIntent.setAction(Intent.ACTION_ATTACH_DATA);
			wallpaperIntent.addCategory(Intent.CATEGORY_DEFAULT);
			if (editedFile != null && editedFile.exists())
				wallpaperIntent
						.setDataAndType(Uri.fromFile(editedFile), "image/jpeg");
			else
				wallpaperIntent.setDataAndType(Uri.fromFile(imageFile),
						"image/jpeg");
			wallpaperIntent.putExtra("mimeType", "image/jpeg");
			wallpaperIntent.setPackage("com.whatsapp");
			startActivity(wallpaperIntent);
		} else {
			Toast.makeText(this, getResources().getString(R.string.whatsapp_no),
					Toast.LENGTH_LONG).show();
		}
	}

	public void cameraClicked(View view) {
		finish();
	}

	public void shareClicked(View view) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		if (editedFile != null && editedFile.exists())
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(editedFile));
		else
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
		shareIntent.setType("image/jpeg");
		startActivity(Intent.createChooser(shareIntent,
				getResources().getText(R.string.send_to)));
	}

	/**
	 * The first edit stores a new file from CameraUtils.createOutputFile in editedFile and passes
	 * it as EXTRA_OUTPUT; later edits pass that file as both input and output. Other actions keep
	 * using the original until a file exists at that path.
	 */
	public void editClicked(View view) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_EDIT);
		if (editedFile != null && editedFile.exists()) {
			intent.setDataAndType(Uri.fromFile(editedFile), "image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(editedFile));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(editedFile));
		} else {
			intent.setDataAndType(Uri.fromFile(imageFile), "image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
			editedFile = CameraUtils.createOutputFile(1, 3);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(editedFile));
		}
		// targetPackage comes from setupViews and is null only when the edit button was hidden.
		intent.setPackage(targetPackage);
		startActivity(intent);
	}

	String targetPackage = null;

	public void deleteClicked(View view) {
		final Dialog delete_dialog = new Dialog(this);
		delete_dialog.setTitle("Delete Photos");
		// Window features must be requested before setContentView; this also hides the title set
		// just above.
		delete_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		delete_dialog.setContentView(R.layout.delete_dialog);
		final Button delete_button = (Button) delete_dialog
				.findViewById(R.id.delete_photos);
		final Button cancel_button = (Button) delete_dialog
				.findViewById(R.id.cancel_delete);
		final TextView warning_label = (TextView) delete_dialog
				.findViewById(R.id.delete_warning_text);

		warning_label
				.setText("Are you sure you want to delete this photo");
		// The delete button gets a DeletePhotosListener for this activity, and cancel gets a
		// CancelDeleteListener that also holds the dialog.
		delete_button.setOnClickListener(new DeletePhotosListener(this));
		cancel_button.setOnClickListener(new CancelDeleteListener(this,
				delete_dialog));

		delete_dialog.show();
	}

	/**
	 * A package counts as installed when getPackageInfo returns; NameNotFoundException means it is
	 * absent.
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		boolean isInstalled = false;
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException pnfe) {
			isInstalled = false;
		}
		return isInstalled;
	}

	/**
	 * Returns true at the first image ACTION_EDIT activity whose package name equals the Plus
	 * package, ignoring case; an empty list gives false.
	 */
	private boolean hasPlusEditor() {
		List<ResolveInfo> list = null;
		boolean isPlus = false;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_EDIT);
		intent.setType("image/*");
		list = getPackageManager().queryIntentActivities(intent, 0);
		if (!list.isEmpty()) {
			Iterator<ResolveInfo> iter = list.iterator();
			while (iter.hasNext()) {
				ResolveInfo info = iter.next();
				if (info.activityInfo.packageName.equalsIgnoreCase("com.google.android.apps.plus")) {
					isPlus = true;
					return isPlus;
				}
			}
		}
		return isPlus;
	}

	/**
	 * Landscape and portrait each inflate their layout and rerun setupViews to rebind views and
	 * reload the photo; any other orientation value changes nothing.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.whatsapp_layout_land);
			setupViews();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.whatsapp_layout);
			setupViews();
		}
	}
}
