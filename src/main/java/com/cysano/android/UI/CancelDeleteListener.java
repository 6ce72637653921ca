/*
 * Click handler for the delete dialog's cancel button; it only dismisses the dialog and leaves the
 * profile untouched.
 */
package com.cysano.android.UI;

import android.app.Dialog;
import android.view.View;

class CancelDeleteListener implements View.OnClickListener {

    final Dialog dialog;
    final WhatsAppProfile profile;

    CancelDeleteListener (WhatsAppProfile profile, Dialog dialog) {

        this.profile = profile;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
