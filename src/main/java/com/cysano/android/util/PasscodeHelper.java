package com.cysano.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.EditText;

/**
 * Passcode lock for a screen, using the "passcode" set on the settings screen.
 */
public class PasscodeHelper {

	/**
	 * Returns false when no passcode is set or it has been entered right on this screen.
	 * Otherwise asks for it in a dialog that stays until the right passcode is entered, and
	 * returns true.
	 */
	public static boolean check(Activity activity) {
		// An empty string means no passcode is set.
		String passcode = PreferenceManager.getDefaultSharedPreferences(
				activity.getApplicationContext()).getString("passcode", "");
		// The screen's own intent remembers the right entry, so it lasts as long as the screen.
		if (passcode.length() == 0 || activity.getIntent().getBooleanExtra("passcode_entered", false))
			return false;
		EditText entry = new EditText(activity);
		// Digits only, masked as they are typed.
		entry.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// Not cancelable, so back or a tap outside cannot skip the lock; only the right entry ends
		// it.
		new AlertDialog.Builder(activity).setTitle("Enter passcode").setView(entry)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new PasscodeEntryListener(activity, passcode, entry))
				.show();
		// True means the dialog is showing and the screen stays locked until OK is pressed with
		// the right entry.
		return true;
	}
}
