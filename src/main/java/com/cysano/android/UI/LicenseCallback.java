/*
 * On every license result, valid or not, runs the cover's license checker against its camera
 * settings helper and prints any exception that check throws.
 */
package com.cysano.android.UI;

import com.cysano.android.util.LicenseStatus;
import com.cysano.android.util.ResultListener;

class LicenseCallback implements ResultListener {

    final CameraScreenCover cover;

    LicenseCallback (CameraScreenCover cover) {

        this.cover = cover;
    }

    @Override
    public void onResult(LicenseStatus result) {
        if (!result.isValid()) {
        }
        try {
            cover.licenseChecker.check(cover.cameraSettingsHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
