package com.cysano.android.UI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * When the coach marks are closed on their first page, shows them again on the filter help page,
 * unless that page is already shown or the device model contains "Nexus 7".
 */
class DismissRetryListener implements DialogInterface.OnDismissListener
{

    final CameraScreenNormal screen;
	final RelativeLayout filterHelp;
	final Dialog dialog;
	final Button nextButton;

    DismissRetryListener(CameraScreenNormal screen, RelativeLayout filterHelp, Dialog dialog, Button nextButton)
    {
            super();
            this.screen = screen;
            this.filterHelp = filterHelp;
            this.dialog = dialog;
            this.nextButton = nextButton;
    }

    @Override
	public void onDismiss(DialogInterface dialogInterface)
    {
            // A visible filter page means the user has seen both pages, so nothing is shown again.
            if ((this.filterHelp.getVisibility() == View.VISIBLE) || (Build.MODEL.contains("Nexus 7")))
                    return;
            this.dialog.show();
            // Taps the first page's button, whose listener steps on to the filter help page.
            this.nextButton.performClick();
    }
}
