/*
 * Shows one gallery page as a multi-select grid of image paths, newest first. Page 0 lists the
 * files in DCIM/CysaNo, and any other page gathers images from the folders the media store knows
 * about. Both loaders clear and refill the shared paths and fileList fields and return paths
 * itself, so the swipe viewer and the multi-choice listener read the same list the grid was built
 * from. Taps open the swipe viewer, the end of a scroll hides or shows the action bar, and the
 * modal choice mode runs share and delete.
 */
package com.cysano.android.UI;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysano.android.R;
import com.cysano.android.adapter.GalleryAdapter;
import com.github.ksoichiro.android.observablescrollview.ObservableGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

public class GalleryFragment extends Fragment {

	/**
	 * Absolute paths for the grid, rebuilt in place by each loader; the multi-choice listener maps
	 * grid positions to files through this list.
	 */
	ArrayList<String> paths;
	int position;
	GalleryAdapter adapter;
	File[] files;
	ObservableGridView gridView;
	View rootView;
	RelativeLayout gridContainer;
	TextView emptyView;
	View progressView;
	ViewStub progressStub;
	private ArrayList<File> fileList;

	public GalleryFragment() {
		this.paths = new ArrayList<String>();
		this.fileList = new ArrayList<File>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires arguments holding "position", as newInstance sets them; getArguments() is null
		// for a fragment built without them.
		Bundle args = getArguments();
		position = args.getInt("position");

		rootView = inflater.inflate(R.layout.gallery_fragment, container, false);

		gridContainer = (RelativeLayout) rootView
		.findViewById(R.id.gridview_container);

		gridView = (ObservableGridView) rootView.findViewById(R.id.gallery);

		TextView emptyText = (TextView) rootView.findViewById(R.id.empty);
		gridView.setEmptyView(emptyText);

		// Page 0 reads DCIM/CysaNo, and any other position reads the media store.
		if (position == 0)
		{
			paths = loadFromDcim();
		}
		else
		{
			paths = loadFromMediaStore();
		}

		adapter = new GalleryAdapter(rootView.getContext(), paths);

		gridView.setAdapter(adapter);
		gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

		// The grid's layout must supply a LayoutTransition, because the result is used without a
		// check; CHANGING animations then run for 400 ms.
		LayoutTransition lt = gridView.getLayoutTransition();
		lt.enableTransitionType(LayoutTransition.CHANGING);
		lt.setDuration(400);

		gridView.setScrollViewCallbacks(new GalleryScrollListener(this));
		gridView.setOnItemClickListener(new GalleryItemClickListener(this));
		gridView.setMultiChoiceModeListener(new GalleryMultiChoiceListener(this));

		return rootView;
	}
	public static GalleryFragment newInstance(int position) {
		GalleryFragment fragment = new GalleryFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Passes the tapped position and the full paths list to GallerySwipe as extras.
	 */
	public void openSwipeViewer(final int position) {
		Intent intent = new Intent(getActivity(), GallerySwipe.class);
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("files", paths);
		startActivity(intent);
	}

	/**
	 * Collects image files from each folder the media store lists, skipping folders ending in
	 * /CysaNo.
	 */
	public ArrayList<String> loadFromMediaStore() {
		paths.clear();
		fileList.clear();
		// Stays null when the cursor is null or empty, but then directorySet is empty too, so the
		// loop below never indexes it.
		String[] pathArray = null;
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Images.ImageColumns.DATA };
		int columnIndex;
		// The TreeSet keeps one entry per folder, not one per image, and holds the folders in
		// sorted order.
		SortedSet<String> directorySet = new TreeSet<String>();
		Cursor cursor = getActivity().getContentResolver().query(uri,
				projection, null, null, null);
		if ((cursor != null) && (cursor.moveToFirst())) {
			do {
				columnIndex = 0;
				String imageDir = cursor.getString(columnIndex);
				// Cuts off the file name to get its folder, e.g. "/sdcard/Pictures/a.jpg" becomes
				// "/sdcard/Pictures".
				imageDir = imageDir.substring(0, imageDir.lastIndexOf("/"));
				if (imageDir.endsWith("/CysaNo")) {
					continue;
				}
				try {
					directorySet.add(imageDir);
				} catch (Exception e) {
				}
			} while (cursor.moveToNext());
			pathArray = new String[directorySet.size()];
			directorySet.toArray(pathArray);
		}
		if (cursor != null)
			cursor.close();
		for (int i = 0; i < directorySet.size(); i++) {
			// Only the top level of each folder is scanned; listFiles() returns null for a folder
			// that can't be read, and that folder is skipped.
			File[] listOfFiles = new File(pathArray[i]).listFiles();
			if (listOfFiles == null) {
				continue;
			}
			int ln = listOfFiles.length;
			for (int j = 0; j < ln; j++) {
				File f = listOfFiles[j];
				try {
					if (f.isDirectory()) {
						f.listFiles();
					}
					// A name passes if it contains any listed extension, all lower case or all
					// upper case, anywhere in it; mixed case such as ".Jpg" does not match.
					if ((f.getName().contains(".jpg"))
							|| (f.getName().contains(".JPG"))
							|| (f.getName().contains(".jpeg"))
							|| (f.getName().contains(".JPEG"))
							|| (f.getName().contains(".png"))
							|| (f.getName().contains(".PNG"))
							|| (f.getName().contains(".gif"))
							|| (f.getName().contains(".GIF"))
							|| (f.getName().contains(".bmp"))
							|| (f.getName().contains(".BMP"))) {
						fileList.add(f);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return sortAndCollectPaths(fileList);
	}

	/**
	 * Lists every file in DCIM/CysaNo without filtering by type; a missing folder gives an empty
	 * list.
	 */
	public ArrayList<String> loadFromDcim() {
		paths.clear();
		fileList.clear();
		File CysaNoDir = new File(
				Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"CysaNo");
		if (CysaNoDir.isDirectory()) {
			this.files = CysaNoDir.listFiles();
			// listFiles() returns null when the folder can't be read, which then lists nothing.
			for (int i = 0; this.files != null && i < this.files.length; i++) {
				this.fileList.add(this.files[i]);
			}
		}
		return sortAndCollectPaths(fileList);
	}

	/**
	 * Sorts the files newest first by last-modified time, then appends their absolute paths to
	 * paths, which the caller has just cleared.
	 */
	public ArrayList<String> sortAndCollectPaths(ArrayList<File> files) {
		Collections.sort(files, new NewestFirstComparator(this));
		for (int i = 0; i < files.size(); i++) {
			paths.add(files.get(i).getAbsolutePath());
		}
		return paths;
	}

}
