// Stand-in for Google Maps Android API v2's LatLng (for Robolectric runs): latitude kept within
// -90..90, longitude wrapped into -180..180, in degrees.
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude, longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = Math.max(-90, Math.min(90, latitude));
		this.longitude = longitude >= -180 && longitude < 180 ? longitude : ((longitude + 180) % 360 + 360) % 360 - 180;
	}
}
