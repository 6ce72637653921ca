package com.cysano.android.UI;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The coach marks' first button: hides the settings help and, depending on device model, either
 * shows the filter help or dismisses the dialog.
 */
class ToggleLayoutClickListener implements View.OnClickListener
{

    final CameraScreenNormal screen;
    boolean popupMenuVisible;
    final RelativeLayout settingHelp;
	final Dialog dialog;
    final RelativeLayout filterHelp;

    ToggleLayoutClickListener(CameraScreenNormal screen, RelativeLayout settingHelp, RelativeLayout filterHelp, Dialog dialog)
    {
            super();
            this.screen = screen;
            this.settingHelp = settingHelp;
            this.filterHelp = filterHelp;
            this.dialog = dialog;
            // Starts true and is never changed inside this class.
            this.popupMenuVisible = true;
    }

    @Override
	public void onClick(View view)
    {
            this.settingHelp.setVisibility(View.GONE);
            // On models containing "Nexus 7" the dialog is dismissed instead of revealing the
            // second layout.
            if (!Build.MODEL.contains("Nexus 7")) {
                    this.filterHelp.setVisibility(View.VISIBLE);
            }
            else
                    this.dialog.dismiss();
    }
}
