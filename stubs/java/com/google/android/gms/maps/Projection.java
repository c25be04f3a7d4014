// Stand-in for Google Maps Android API v2's Projection (for Robolectric runs): LatLng to and
// from a map view's pixels for one camera (Web Mercator).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
	private final double scale, left, top;

	Projection(LatLng target, float zoom, int width, int height) {
		scale = Math.pow(2, zoom);
		left = worldX(target.longitude) * scale - width / 2.0;
		top = worldY(target.latitude) * scale - height / 2.0;
	}

	public Point toScreenLocation(LatLng p) {
		return new Point((int) Math.round(worldX(p.longitude) * scale - left),
				(int) Math.round(worldY(p.latitude) * scale - top));
	}

	public LatLng fromScreenLocation(Point p) {
		return new LatLng(latitude((p.y + top) / scale), longitude((p.x + left) / scale));
	}

	// At zoom 0 the world is 256 pixels square.
	static double worldX(double longitude) {
		return (longitude + 180) / 360 * 256;
	}

	static double worldY(double latitude) {
		double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256;
	}

	static double longitude(double x) {
		return x / 256 * 360 - 180;
	}

	static double latitude(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / 256))));
	}
}
