// Stand-in for Google Maps Android API v2's Circle (for Robolectric runs): a circle on a GoogleMap
// (radius in metres, black outline) that the map redraws when it changes.
package com.google.android.gms.maps.model;

public final class Circle {
	private final MapOwner map;
	private final LatLng center;
	private final int fillColor;
	private final float strokeWidth;
	private double radius;

	public Circle(MapOwner map, CircleOptions options) {
		this.map = map;
		this.center = options.center;
		this.radius = options.radius;
		this.fillColor = options.fillColor;
		this.strokeWidth = options.strokeWidth;
	}

	public void setRadius(double radius) {
		this.radius = radius;
		map.changed();
	}

	public double getRadius() { return radius; }

	public LatLng getCenter() { return center; }

	public int getFillColor() { return fillColor; }

	public float getStrokeWidth() { return strokeWidth; }

	public void remove() { map.remove(this); }
}
