/*
 * Confirm button of the delete dialog: it starts a DeleteSelectedFilesTask with the fragment, the
 * selected positions and their count, then dismisses the dialog.
 */
package com.cysano.android.UI;

import android.app.Dialog;
import android.util.SparseBooleanArray;
import android.view.View;

class DeletePhotosClickListener implements View.OnClickListener {
	final GalleryMultiChoiceListener holder;
	/**
	 * Copy taken from the grid when delete was chosen, so it keeps the selection after the action
	 * mode ends and the grid's choices are cleared.
	 */
	final SparseBooleanArray checkedPosition;
	final int checkedItmCount;
	final Dialog deleteDialog;

	DeletePhotosClickListener(GalleryMultiChoiceListener galleryMultiChoiceListener,
			SparseBooleanArray checkedPosition, int checkedItmCount,
			Dialog deleteDialog) {
		this.holder = galleryMultiChoiceListener;
		this.checkedPosition = checkedPosition;
		this.checkedItmCount = checkedItmCount;
		this.deleteDialog = deleteDialog;
	}

	@Override
	public void onClick(View view) {
		new DeleteSelectedFilesTask(this.holder.gallery, this.checkedPosition, this.checkedItmCount).execute(new Void[0]);
		deleteDialog.dismiss();
	}
}
