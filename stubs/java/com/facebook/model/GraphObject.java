// Stand-in for Facebook Android SDK 3's GraphObject (for Robolectric runs): the named values of a
// Graph API answer.
package com.facebook.model;

public interface GraphObject {
	Object getProperty(String name);
}
