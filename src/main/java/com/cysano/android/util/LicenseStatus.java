package com.cysano.android.util;

/**
 * Outcome of a billing step: response 0 is success, any other value a failure.
 */
public class LicenseStatus {
	final int response;
	final String message;

	public LicenseStatus(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isValid() {
		// Only 0 counts as valid, so -1 from an unset-up checker is a failure.
		return response == 0;
	}

	public boolean isFailure() {
		return !isValid();
	}

	@Override
	public String toString() {
		return "LicenseStatus: " + message + " (response " + response + ")";
	}
}
