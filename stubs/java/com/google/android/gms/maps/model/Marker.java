// Stand-in for Google Maps Android API v2's Marker (for Robolectric runs): a point on a GoogleMap
// with a title and snippet, whose info window the map shows or hides.
package com.google.android.gms.maps.model;

public final class Marker {
	private final MapOwner map;
	private final String id, title, snippet;
	private final LatLng position;

	public Marker(MapOwner map, String id, MarkerOptions options) {
		this.map = map;
		this.id = id;
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
	}

	public String getId() { return id; }

	public LatLng getPosition() { return position; }

	public String getTitle() { return title; }

	public String getSnippet() { return snippet; }

	public void showInfoWindow() { map.showInfoWindow(this); }

	public void hideInfoWindow() { map.hideInfoWindow(this); }

	public boolean isInfoWindowShown() { return map.isInfoWindowShown(this); }

	public void remove() { map.remove(this); }
}
