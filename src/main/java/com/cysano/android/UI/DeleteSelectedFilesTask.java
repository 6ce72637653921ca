package com.cysano.android.UI;

import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;

import java.io.File;

/**
 * Deletes the checked files of a gallery grid in the background, with their media-store rows,
 * then has the gallery's pager recreate its pages so the lists are loaded again without them.
 */
class DeleteSelectedFilesTask extends AsyncTask<Void, Void, Void> {

	final GalleryFragment gallery;
	final SparseBooleanArray checkedPosition;

	DeleteSelectedFilesTask(GalleryFragment gallery,
			SparseBooleanArray checkedPosition, int checkedItmCount) {
		this.gallery = gallery;
		this.checkedPosition = checkedPosition;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Unchecked positions may stay in the array as false, so every entry is looked at.
		for (int i = 0; i < checkedPosition.size(); i++) {
			if (!checkedPosition.valueAt(i)) {
				continue;
			}
			// Keys are grid positions into gallery.paths, which must stay unchanged while the task
			// runs. A file that cannot be deleted keeps its row and stays in the grid.
			File file = new File(gallery.paths.get(checkedPosition.keyAt(i)));
			// As in DeleteFileTask, the media store row goes only once the file is gone.
			if (file.delete()) {
				try {
					gallery.getActivity().getContentResolver().delete(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							MediaStore.MediaColumns.DATA + "=?",
							new String[] { file.getPath() });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		((Gallery) gallery.getActivity()).pagerAdapter.notifyDataSetChanged();
	}
}
