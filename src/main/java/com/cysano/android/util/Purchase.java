package com.cysano.android.util;

/**
 * A product this app owns on the store, with its item type.
 */
public class Purchase {
	final String itemType;
	final String sku;

	/**
	 * Only this package builds purchases; the checker files each one with item type "inapp".
	 */
	Purchase(String itemType, String sku) {
		this.itemType = itemType;
		this.sku = sku;
	}

	public String getItemType() {
		return itemType;
	}

	public String getSku() {
		return sku;
	}
}
