/*
 * Holds SKU details keyed by product id and purchases keyed by SKU; adding a second entry with the
 * same key replaces the first.
 */
package com.cysano.android.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LicenseFeatures {
    Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
    Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    LicenseFeatures() {}

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    // Returns the SKUs of all purchases of the given type.
    List<String> getSkusOfType(String type) {
    	List<String> skus = new ArrayList<String>();
        for (Purchase p : purchases.values()) {
            // The type must match exactly, case included, and the order follows HashMap iteration,
            // so it is unspecified.
            if (p.getItemType().equals(type)) {
            	skus.add(p.getSku());
            }
        }
        return skus;
    }

    void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getProductId(), details);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
