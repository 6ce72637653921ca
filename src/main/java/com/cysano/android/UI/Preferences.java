package com.cysano.android.UI;

import android.app.Activity;
import android.os.Bundle;

/**
 * Settings screen, opened from the camera screen: picture sizes, shutter sound, selfie flip and
 * passcode, all held by ResolutionSettingsFragment.
 */
public class Preferences extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// replace, not add, so a recreated activity does not stack a second settings fragment.
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new ResolutionSettingsFragment()).commit();
	}
}
