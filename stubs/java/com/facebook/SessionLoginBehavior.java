// Stand-in for Facebook Android SDK 3's SessionLoginBehavior (for Robolectric runs); the stand-in
// Session signs in the same way whatever the behaviour.
package com.facebook;

public enum SessionLoginBehavior {
	SSO_WITH_FALLBACK, SSO_ONLY, SUPPRESS_SSO
}
