// Stand-in for Google Maps Android API v1's Overlay (for Robolectric runs): something drawn over a
// MapView that may answer taps.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	/** Called twice per frame: first with shadow true, then false. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {}

	/** A tap at p; true if this overlay handled it. */
	public boolean onTap(GeoPoint p, MapView mapView) { return false; }
}
