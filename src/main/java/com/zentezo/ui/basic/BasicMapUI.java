package com.zentezo.ui.basic;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.zentezo.constants.Constants;

/**
 * Base of the map screens: a BasicUI that builds its map in initMap and knows the user's
 * position (my_location, from getLocation).
 */
public abstract class BasicMapUI extends BasicUI {

	/** The user's position as the screen last read it; null when unknown. */
	protected Location my_location;

	/** Sets up the screen's map: markers, camera, info windows. */
	public abstract void initMap();

	/**
	 * The user's position: the last GPS fix, else the last network fix, else the position the app
	 * last had (Constants.myLat/myLng, set at start); null when none is known. A fix found here
	 * also becomes the app's position.
	 */
	public Location getLocation() {
		Location location = null;
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (lm != null) {
			location = lastKnown(lm, LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lastKnown(lm, LocationManager.NETWORK_PROVIDER);
			}
		}
		if (location != null) {
			Constants.myLat = location.getLatitude();
			Constants.myLng = location.getLongitude();
		} else if (Constants.myLat != 0 || Constants.myLng != 0) {
			location = new Location("app");
			location.setLatitude(Constants.myLat);
			location.setLongitude(Constants.myLng);
		}
		return location;
	}

	private static Location lastKnown(LocationManager lm, String provider) {
		try {
			return lm.getLastKnownLocation(provider);
		} catch (SecurityException | IllegalArgumentException e) {
			// No location permission, or no such provider on this device.
			return null;
		}
	}
}
