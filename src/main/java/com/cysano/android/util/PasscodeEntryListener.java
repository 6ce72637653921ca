package com.cysano.android.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The passcode dialog's OK: a right entry unlocks the screen, a wrong or empty one asks again.
 */
class PasscodeEntryListener implements DialogInterface.OnClickListener {
	final Activity activity;
	final String passcode;
	final EditText entry;

	PasscodeEntryListener(Activity activity, String passcode, EditText entry) {
		this.activity = activity;
		this.passcode = passcode;
		this.entry = entry;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The passcode is never empty here, since check returns early for an empty one. A wrong
		// entry calls check again, which shows a new dialog because the extra is still unset.
		if (passcode.equals(entry.getText().toString()))
			activity.getIntent().putExtra("passcode_entered", true);
		else
			PasscodeHelper.check(activity);
	}
}
