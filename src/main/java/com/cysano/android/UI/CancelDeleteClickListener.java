/*
 * Cancel button of the delete dialog: it dismisses the dialog and nothing else, so no file is
 * deleted and the copied selection is dropped.
 */
package com.cysano.android.UI;

import android.app.Dialog;
import android.view.View;

class CancelDeleteClickListener implements View.OnClickListener {
	final GalleryMultiChoiceListener holder;
	final Dialog deleteDialog;

	CancelDeleteClickListener(GalleryMultiChoiceListener galleryMultiChoiceListener,
 Dialog deleteDialog) {
		this.holder = galleryMultiChoiceListener;
		this.deleteDialog = deleteDialog;
	}

	@Override
	public void onClick(View view) {
		this.deleteDialog.dismiss();

	}
}
