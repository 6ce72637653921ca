package com.cysano.android.UI;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the given dialog on click; the screen reference is kept but not used here.
 */
class DismissDialogClickListener implements View.OnClickListener {
    final CameraScreenNormal screen;
    final Dialog noWifiDialog;

    DismissDialogClickListener(CameraScreenNormal paramAutoFocusCallback, Dialog paramDialog)
    {
            super();
            this.screen = paramAutoFocusCallback;
            this.noWifiDialog = paramDialog;
    }

    @Override
	public void onClick(View paramView)
    {
            this.noWifiDialog.dismiss();
    }
}
