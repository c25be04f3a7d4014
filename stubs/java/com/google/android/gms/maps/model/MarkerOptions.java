// Stand-in for Google Maps Android API v2's MarkerOptions (for Robolectric runs): what a new
// marker is made of.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng position = new LatLng(0, 0);
	String title, snippet;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) { this.position = position; return this; }

	public MarkerOptions title(String title) { this.title = title; return this; }

	public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }

	public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
}
