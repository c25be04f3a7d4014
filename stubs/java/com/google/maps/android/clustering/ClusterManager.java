// Stand-in for the Maps utility library's ClusterManager (for Robolectric runs). The app only sets
// it as the map's camera and marker listener and gives it no items: it keeps the last camera
// position and leaves marker clicks to the map, which then shows the marker's info window.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener {
	private CameraPosition cameraPosition;

	public ClusterManager(Context context, GoogleMap map) {}

	@Override
	public void onCameraChange(CameraPosition position) { cameraPosition = position; }

	@Override
	public boolean onMarkerClick(Marker marker) { return false; }
}
