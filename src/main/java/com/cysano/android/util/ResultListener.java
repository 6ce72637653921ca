/*
 * Callback that receives only a LicenseStatus, with no inventory or purchase.
 */
package com.cysano.android.util;

public  interface ResultListener {
	public void onResult(LicenseStatus result);
}
