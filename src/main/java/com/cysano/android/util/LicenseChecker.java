package com.cysano.android.util;

import android.content.Context;
import android.os.Handler;

import com.android.vending.billing.BillingService;

import java.util.List;

/**
 * Asks the store's billing service which products this app owns. startSetup reports to a
 * ResultListener; check queries off the calling thread and posts the answer back to it.
 */
public class LicenseChecker {
	final String packageName;
	boolean setupDone = false;
	volatile boolean asyncInProgress = false;
	volatile boolean disposed = false;

	public LicenseChecker(Context context) {
		this.packageName = context.getPackageName();
	}

	public void startSetup(ResultListener listener) {
		// Setup cannot fail here: it only marks the checker ready and always reports response 0.
		setupDone = true;
		listener.onResult(new LicenseStatus(0, "Setup successful."));
	}

	/**
	 * Runs InventoryRefreshTask on a new thread; the listener gets the answer on the calling
	 * thread. Only one check runs at a time.
	 */
	public void check(CameraSettingsHelper listener) {
		// Only endAsync clears this flag, so a check that never reaches endAsync makes every later
		// check throw.
		if (asyncInProgress)
			throw new IllegalStateException("An inventory check is already running.");
		asyncInProgress = true;
		// new Handler() binds to the calling thread's looper, so check must be called on a thread
		// that has one.
		new Thread(new InventoryRefreshTask(this, true, null, listener, new Handler())).start();
	}

	// Files every product the store says this app owns as an in-app purchase.
	LicenseFeatures queryInventory(boolean querySkuDetails, List moreSkus) throws BillingException {
		// A query before startSetup fails with response -1 instead of returning an empty
		// inventory.
		if (!setupDone)
			throw new BillingException(new LicenseStatus(-1, "Billing is not set up."));
		LicenseFeatures features = new LicenseFeatures();
		for (String sku : BillingService.getOwnedProducts(packageName)) {
			// Every owned product is filed as "inapp"; nothing here marks any as a subscription.
			features.addPurchase(new Purchase("inapp", sku));
		}
		return features;
	}

	void endAsync() {
		asyncInProgress = false;
	}

	// After this no answer is posted any more.
	public void dispose() {
		disposed = true;
	}
}
