package com.cysano.android.UI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * When the dialog closes, reopens the other dialog and triggers a capture, unless the layout is
 * still shown or the device model contains "Nexus 7".
 */
class DismissRetryListener implements DialogInterface.OnDismissListener
{

    final CameraScreenNormal screen;
	final RelativeLayout autoFocusNetwork;
	final Dialog gyroscopeNetwork;
	final Button takePicture;

    DismissRetryListener(CameraScreenNormal paramAutoFocusCallback, RelativeLayout paramRelativeLayout1, Dialog paramDialog, Button paramButton)
    {
            super();
            this.screen = paramAutoFocusCallback;
            this.autoFocusNetwork = paramRelativeLayout1;
            this.gyroscopeNetwork = paramDialog;
            this.takePicture = paramButton;
    }

    @Override
	public void onDismiss(DialogInterface paramDialogInterface)
    {
            // 0 is View.VISIBLE; a visible layout means the dialog was dismissed for another
            // reason, so nothing is retried.
            if ((this.autoFocusNetwork.getVisibility() == 0) || (Build.MODEL.contains("Nexus 7")))
                    return;
            this.gyroscopeNetwork.show();
            // Simulates a tap on the capture button after showing the dialog, so any click
            // listener on it runs as usual.
            this.takePicture.performClick();
    }
}
