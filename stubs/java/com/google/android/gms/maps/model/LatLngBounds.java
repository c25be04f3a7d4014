// Stand-in for Google Maps Android API v2's LatLngBounds (for Robolectric runs): the smallest box
// holding the points given to its Builder.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public final LatLng southwest, northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static final class Builder {
		private double south = 90, west = 180, north = -90, east = -180;
		private boolean any;

		public Builder include(LatLng p) {
			any = true;
			south = Math.min(south, p.latitude);
			north = Math.max(north, p.latitude);
			west = Math.min(west, p.longitude);
			east = Math.max(east, p.longitude);
			return this;
		}

		public LatLngBounds build() {
			if (!any) throw new IllegalStateException("no included points");
			return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
		}
	}
}
