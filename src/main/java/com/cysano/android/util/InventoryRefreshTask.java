/*
 * Runnable that queries the service's inventory for the given SKUs and then calls endAsync. After
 * that, unless the service is disposed or no listener is set, it posts a ResultDispatch so the
 * listener gets the status and inventory on the handler's thread.
 */
package com.cysano.android.util;

import android.os.Handler;

import java.util.List;

class InventoryRefreshTask implements Runnable {
    final List skus;
    final boolean forceRefresh;
    final Handler handler;
    final CameraSettingsHelper listener;
    final LicenseChecker service;
    
    InventoryRefreshTask(LicenseChecker service, boolean forceRefresh, List skus, CameraSettingsHelper listener, Handler handler)
    {
        super();
        this.service = service;
        this.forceRefresh = forceRefresh;
        this.skus = skus;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        LicenseStatus resultStatus;
        LicenseFeatures resultFeatures;
        resultFeatures = null;
        // Starts as success with code 0; a BillingException replaces it with its own status and
        // leaves the inventory null.
        resultStatus = new LicenseStatus(0, "Inventory refresh successful.");
        try {
			resultFeatures = service.queryInventory(forceRefresh, skus);
		} catch (BillingException exception) {
			resultStatus = exception.getResult();
		}
        service.endAsync();
        if (!service.disposed && listener != null) {
        	handler.post(new ResultDispatch(this, resultStatus, resultFeatures));
        }
    }
}
