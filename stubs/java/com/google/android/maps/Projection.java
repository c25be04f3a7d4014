// Stand-in for Google Maps Android API v1's Projection (for Robolectric runs): GeoPoints to and
// from a MapView's pixels (Web Mercator).
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
	/** Fills out (a new Point when out is null) with the pixel of p, and returns it. */
	Point toPixels(GeoPoint p, Point out);

	GeoPoint fromPixels(int x, int y);
}
