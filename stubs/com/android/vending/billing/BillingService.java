/*
 * Stand-in for the app store's in-app billing service, which cannot be had here. It is what
 * LicenseChecker asks which products this app owns, and it answers nothing owned (unpaid) unless
 * a test's own call to setOwned says otherwise.
 */
package com.android.vending.billing;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class BillingService {

    private static volatile List<String> owned = Collections.emptyList();

    private BillingService() {
    }

    /** The product ids that the app with this package owns. */
    public static List<String> getOwnedProducts(String packageName) {
        return owned;
    }

    /** For tests: the product ids owned from now on (none to undo). */
    public static void setOwned(String... productIds) {
        owned = Arrays.asList(productIds);
    }
}
