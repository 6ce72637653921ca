package com.cysano.android.util;

/**
 * Thrown by a billing query that got no answer; it carries the failure status.
 */
public class BillingException extends Exception {
	final LicenseStatus result;

	BillingException(LicenseStatus result) {
		// The message is the status text, so a log shows both message and response code.
		super(result.toString());
		this.result = result;
	}

	public LicenseStatus getResult() {
		return result;
	}
}
