// Stand-in for Google Maps Android API v2's CircleOptions (for Robolectric runs): what a new
// circle is made of (radius in metres).
package com.google.android.gms.maps.model;

public final class CircleOptions {
	LatLng center = new LatLng(0, 0);
	double radius;
	int fillColor;
	float strokeWidth = 10;

	public CircleOptions center(LatLng center) { this.center = center; return this; }

	public CircleOptions radius(double radius) { this.radius = radius; return this; }

	public CircleOptions fillColor(int color) { this.fillColor = color; return this; }

	public CircleOptions strokeWidth(float width) { this.strokeWidth = width; return this; }
}
