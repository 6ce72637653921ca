package com.cysano.android.UI;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Hides one layout and, depending on device model, either shows the other layout or dismisses the
 * dialog.
 */
class ToggleLayoutClickListener implements View.OnClickListener
{

    final CameraScreenNormal screen;
    boolean popupMenuVisible;
    final RelativeLayout autoFocusNetwork;
	final Dialog gyroscopeNetwork;
    final RelativeLayout normalNetwork;

    ToggleLayoutClickListener(CameraScreenNormal paramAutoFocusCallback, RelativeLayout paramRelativeLayout1, RelativeLayout paramRelativeLayout2, Dialog paramDialog)
    {
            super();
            this.screen = paramAutoFocusCallback;
            this.autoFocusNetwork = paramRelativeLayout1;
            this.normalNetwork = paramRelativeLayout2;
            this.gyroscopeNetwork = paramDialog;
            // Starts true and is never changed inside this class.
            this.popupMenuVisible = true;
    }

    @Override
	public void onClick(View paramView)
    {
            this.autoFocusNetwork.setVisibility(8);
            // On models containing "Nexus 7" the dialog is dismissed instead of revealing the
            // second layout.
            if (!Build.MODEL.contains("Nexus 7")) {
                    this.normalNetwork.setVisibility(0);
            }
            else
                    this.gyroscopeNetwork.dismiss();
    }
}
