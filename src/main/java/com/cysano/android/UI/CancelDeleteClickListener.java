package com.cysano.android.UI;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the delete dialog without deleting.
 */
class CancelDeleteClickListener implements View.OnClickListener {
	final GalleryMultiChoiceListener holder;
	final Dialog deleteDialog;

	CancelDeleteClickListener(GalleryMultiChoiceListener galleryMultiChoiceListener,
 Dialog paramDialog) {
		this.holder = galleryMultiChoiceListener;
		this.deleteDialog = paramDialog;
	}

	@Override
	public void onClick(View paramView) {
		this.deleteDialog.dismiss();

	}
}
