/*
 * Sets unusedFlagA on the cover from the inventory result. It is true when the premium purchase is
 * present and false when it is not; a failed result leaves it unchanged.
 */
package com.cysano.android.UI;

import com.cysano.android.util.CameraSettingsHelper;
import com.cysano.android.util.LicenseFeatures;
import com.cysano.android.util.LicenseStatus;

class PremiumStatusListener implements CameraSettingsHelper {
	PremiumStatusListener(CameraScreenCover cover) {
		this.cover = cover;
	}

	@Override
	public void onInventory(LicenseStatus status,
			LicenseFeatures features) {

		System.out.println(status.toString());
		if (!status.isFailure())
			if (features.hasPurchase("premium"))
				cover.unusedFlagA = true;
			else
				cover.unusedFlagA = false;
	}

	final CameraScreenCover cover;
}
