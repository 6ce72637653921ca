/*
 * Click listener that dismisses the dialog given at construction; showModeHelp attaches it to the
 * help dialog's done button.
 */
package com.cysano.android.util;

import android.app.Dialog;
import android.view.View;

final class DismissListener implements View.OnClickListener {
	final Dialog dialog;

	DismissListener(final Dialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		dialog.dismiss();
	}
}
