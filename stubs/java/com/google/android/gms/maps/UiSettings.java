// Stand-in for the Google Maps Android API v2's UiSettings, for running the app under Robolectric:
// the map's control flags (this stand-in draws no controls).
package com.google.android.gms.maps;

public final class UiSettings {
	boolean zoomControlsEnabled = true;

	UiSettings() {}

	public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
}
