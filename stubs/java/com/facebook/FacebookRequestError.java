// Stand-in for Facebook Android SDK 3's FacebookRequestError (for Robolectric runs): why a
// Request failed.
package com.facebook;

public final class FacebookRequestError {
	private final int errorCode;
	private final String errorMessage;

	FacebookRequestError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() { return errorMessage; }

	@Override
	public String toString() { return "{FacebookRequestError: errorCode: " + errorCode + ", errorMessage: " + errorMessage + "}"; }
}
