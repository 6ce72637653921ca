package com.cysano.android.UI;

import android.app.Dialog;
import android.util.SparseBooleanArray;
import android.view.View;

/**
 * Confirms deletion: starts the background delete for the captured positions and closes the
 * dialog.
 */
class DeletePhotosClickListener implements View.OnClickListener {
	final GalleryMultiChoiceListener holder;
	final SparseBooleanArray checkedPosition;
	final int checkedItmCount;
	final Dialog deleteDialog;

	DeletePhotosClickListener(GalleryMultiChoiceListener galleryMultiChoiceListener,
			SparseBooleanArray paramSparseBooleanArray, int paramInt,
			Dialog paramDialog) {
		this.holder = galleryMultiChoiceListener;
		this.checkedPosition = paramSparseBooleanArray;
		this.checkedItmCount = paramInt;
		this.deleteDialog = paramDialog;
	}

	@Override
	public void onClick(View paramView) {
		new DeleteSelectedFilesTask(this.holder.gallery, this.checkedPosition, this.checkedItmCount).execute(new Void[0]);
		deleteDialog.dismiss();
	}
}
