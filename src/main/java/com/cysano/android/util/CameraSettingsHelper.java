/*
 * Callback for inventory refreshes; ResultDispatch delivers the status and the inventory, which is
 * null when the query failed.
 */
package com.cysano.android.util;

public interface CameraSettingsHelper {
	public void onInventory(LicenseStatus result, LicenseFeatures inventory);

}
