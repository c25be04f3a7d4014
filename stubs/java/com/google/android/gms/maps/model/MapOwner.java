// Part of the stand-in for Google Maps Android API v2 (for Robolectric runs): what the map
// holding a Marker or a Circle does for it. GoogleMap implements it.
package com.google.android.gms.maps.model;

public interface MapOwner {
	void showInfoWindow(Marker marker);
	void hideInfoWindow(Marker marker);
	boolean isInfoWindowShown(Marker marker);
	/** Takes a Marker or a Circle off the map. */
	void remove(Object shape);
	/** Something drawn changed: redraw. */
	void changed();
}
