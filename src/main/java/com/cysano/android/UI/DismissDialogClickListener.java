/*
 * Dismisses the dialog it was built with when its view is clicked; the click changes no state on
 * the camera screen.
 */
package com.cysano.android.UI;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final CameraScreenNormal screen;
    final Dialog dialog;

    DismissDialogClickListener(CameraScreenNormal screen, Dialog dialog)
    {
            super();
            this.screen = screen;
            this.dialog = dialog;
    }

    @Override
	public void onClick(View view)
    {
            this.dialog.dismiss();
    }
}
