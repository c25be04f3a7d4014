// Stand-in for Google Maps Android API v1's MapController (for Robolectric runs): moves and zooms
// its MapView at once (no animation).
package com.google.android.maps;

public class MapController {
	private final MapView map;

	MapController(MapView map) { this.map = map; }

	public void animateTo(GeoPoint point) { setCenter(point); }

	public void setCenter(GeoPoint point) {
		GeoPoint c = map.center;
		if (c.getLatitudeE6() == point.getLatitudeE6() && c.getLongitudeE6() == point.getLongitudeE6()) return;
		map.center = point;
		map.requestLayout();
		map.invalidate();
	}

	/** Sets the zoom level, kept within 1..21, and returns the level now in force. */
	public int setZoom(int zoomLevel) {
		map.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
		map.requestLayout();
		map.invalidate();
		return map.zoom;
	}

	/** Zooms in as far as the spans (microdegrees) around the centre still fit in the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		double lat = map.center.getLatitudeE6() / 1e6, lon = map.center.getLongitudeE6() / 1e6;
		double w = MapView.worldX(lon + lonSpanE6 / 2e6) - MapView.worldX(lon - lonSpanE6 / 2e6);
		double h = MapView.worldY(lat - latSpanE6 / 2e6) - MapView.worldY(lat + latSpanE6 / 2e6);
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM && (w * Math.pow(2, zoom) > map.viewWidth() || h * Math.pow(2, zoom) > map.viewHeight())) zoom--;
		setZoom(zoom);
	}
}
