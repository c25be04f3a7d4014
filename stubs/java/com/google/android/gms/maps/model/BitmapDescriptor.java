// Stand-in for Google Maps Android API v2's BitmapDescriptor (for Robolectric runs): names a
// marker's image, a drawable resource id (the stand-in draws markers as dots).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) { this.resourceId = resourceId; }
}
