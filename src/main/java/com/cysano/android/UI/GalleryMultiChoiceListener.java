/*
 * Drives the grid's multi-select action mode. It hides the action bar while items are checked and
 * shows the selection count as the subtitle. From the menu it either shares the chosen images or
 * asks before deleting them. Grid positions map to files through the fragment's paths list, and
 * each handled action finishes the mode.
 */
package com.cysano.android.UI;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.cysano.android.R;

import java.io.File;
import java.util.ArrayList;

class GalleryMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
	final GalleryFragment gallery;

	GalleryMultiChoiceListener(GalleryFragment galleryFragment) {
		this.gallery = galleryFragment;
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
		// Keeps the action bar hidden while selecting; onDestroyActionMode shows it again.
		((AppCompatActivity) this.gallery.getActivity()).getSupportActionBar().hide();
		// The subtitle follows the checked count: 1 uses the single-item string, and any other
		// count reads, for example, "3 " plus the selected string.
		int i = this.gallery.gridView.getCheckedItemCount();
		switch (i) {
		case 1:
			mode.setSubtitle(R.string.single_item_selected);
			break;
		default:
			mode.setSubtitle(new StringBuilder()
			.append(i)
			.append(" ")
			.append(this.gallery.getResources().getString(
					R.string.selected))
					.toString());
		}
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {

		mode.setTitle(R.string.select);
		mode.setSubtitle(R.string.single_item_selected);
		gallery.getActivity().getMenuInflater()
		.inflate(R.menu.gallery, menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return true;
	}

	@Override
	public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
		ArrayList<Uri> selectedItems = new ArrayList<Uri>();
		Uri uri;
		// Copied together with the count before mode.finish() clears the grid's choices, so the
		// delete dialog still acts on this selection.
		SparseBooleanArray checkedPosition = gallery.gridView.getCheckedItemPositions().clone();
		final int checkedItmCount = gallery.gridView.getCheckedItemCount();
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.share:
			Intent share = new Intent();
			// A single selection is shared with ACTION_SEND; unchecked positions stay in the array
			// as false, so the chosen one is the first true entry.
			if (gallery.gridView.getCheckedItemCount() == 1) {
				share.setAction(Intent.ACTION_SEND);
				uri = Uri.fromFile(new File(gallery.paths.get(checkedPosition
						.keyAt(checkedPosition.indexOfValue(true)))));
				share.putExtra(Intent.EXTRA_STREAM, uri);
				share.setType("image/jpeg");
			} else {
				share.setAction(Intent.ACTION_SEND_MULTIPLE);
				// Walks every entry from the last down to 0; unchecked entries still in the array
				// are skipped by valueAt.
				int i = checkedPosition.size() - 1;
				while (i >= 0) {
					if (checkedPosition.valueAt(i)) {
						selectedItems.add(Uri.fromFile(new File(
								gallery.paths.get(checkedPosition
										.keyAt(i)))));
					}
					i -= 1;
				}
				// URIs are added from the highest checked position down, so for checked positions
				// 2 and 5 the list holds 5 and then 2.
				share.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
						selectedItems);
				share.setType("image/*");
			}
			// A chooser lets the user pick the receiving app, with the send_to string as its
			// title.
			gallery.startActivity(Intent.createChooser(share, gallery.getResources().getText(
					R.string.send_to)));

			mode.finish();
			handled = true;
			break;
		case R.id.delete:
			final Dialog deleteDialog = new Dialog( gallery.getActivity());
			deleteDialog.setTitle("Delete Photos");
			deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			deleteDialog.setContentView(R.layout.delete_dialog);
			Button delete = (Button) deleteDialog.findViewById(R.id.delete_photos);
			Button cancelDelete = (Button) deleteDialog.findViewById(R.id.cancel_delete);
			TextView deleteText = (TextView) deleteDialog.findViewById(R.id.delete_warning_text);
			// The count decides the wording, e.g. 1 gives "... delete 1 photo" and 4 gives "...
			// delete 4 photos".
			deleteText.setText("Are you sure you want to delete " + checkedItmCount + (checkedItmCount == 1 ? " photo" : " photos"));
			// The delete and cancel listeners get the copied positions and count, because the mode
			// is finished right after the dialog is shown.
			delete.setOnClickListener(new DeletePhotosClickListener(this, checkedPosition, checkedItmCount, deleteDialog));
			cancelDelete.setOnClickListener(new CancelDeleteClickListener(this, deleteDialog));
			deleteDialog.show();
			mode.finish();
			handled = true;
			break;
		}
		// Stays false for any menu item other than share or delete, and that item leaves the mode
		// open.
		return handled;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		((AppCompatActivity) gallery.getActivity()).getSupportActionBar().show();
	}
}
