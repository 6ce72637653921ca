/*
 * Callback interface that delivers a LicenseStatus together with a Purchase.
 */
package com.cysano.android.util;

public interface PurchaseListener{
	
	public void onPurchase(LicenseStatus result, Purchase purchase);

}
