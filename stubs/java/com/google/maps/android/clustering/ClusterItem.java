// Stand-in for the Maps utility library's ClusterItem (for Robolectric runs): an item with a
// position that a ClusterManager can place on a map.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
	LatLng getPosition();
}
