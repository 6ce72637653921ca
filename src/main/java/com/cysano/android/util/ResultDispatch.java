/*
 * Runnable that InventoryRefreshTask posts to its Handler; run hands the stored status and
 * inventory to the task's listener on that handler's thread, relying on the task to have checked
 * that the listener is non-null.
 */
package com.cysano.android.util;

class ResultDispatch implements Runnable{
    
	final LicenseStatus result;
	final LicenseFeatures inventory;
	final InventoryRefreshTask task;
    
	
	ResultDispatch(InventoryRefreshTask task, LicenseStatus result, LicenseFeatures inventory)
    {
		this.task = task;
        this.result = result;
        this.inventory = inventory;
    }

    @Override
    public void run()
    {
    	task.listener.onInventory(result, inventory);
    }
}
