// Stand-in for Google Maps Android API v1's OverlayItem (for Robolectric runs): a point with a
// title, a snippet and a marker drawable (kept, though the stand-in draws items as dots).
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	protected final GeoPoint mPoint;
	protected final String mTitle, mSnippet;
	protected Drawable mMarker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() { return mPoint; }

	public String getTitle() { return mTitle; }

	public String getSnippet() { return mSnippet; }

	/** Null means the overlay's default marker. */
	public void setMarker(Drawable marker) { mMarker = marker; }
}
