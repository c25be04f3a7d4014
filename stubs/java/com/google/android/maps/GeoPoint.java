// Stand-in for Google Maps Android API v1's GeoPoint (for Robolectric runs): a point on the earth
// in microdegrees (degrees times 1,000,000).
package com.google.android.maps;

public class GeoPoint {
	private final int latitudeE6, longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() { return latitudeE6; }

	public int getLongitudeE6() { return longitudeE6; }
}
