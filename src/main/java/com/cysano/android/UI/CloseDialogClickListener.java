/*
 * Click handler that dismisses the dialog passed at construction, changing nothing else on the
 * camera screen.
 */
package com.cysano.android.UI;

import android.app.Dialog;
import android.view.View;

class CloseDialogClickListener implements View.OnClickListener
{
    final CameraScreenNormal screen;
    final Dialog dialog;

    CloseDialogClickListener(CameraScreenNormal screen, Dialog dialog)
	{
		this.screen = screen;
		this.dialog = dialog;
	}

    @Override
	public void onClick(View view)
	{
		this.dialog.dismiss();
	}
}
