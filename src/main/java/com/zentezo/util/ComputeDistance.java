package com.zentezo.util;

/**
 * Great-circle distance between two points given in decimal degrees, in miles, rounded to one
 * decimal place so that the screens can show it as it comes ("3 miles", "2.5 miles").
 */
public class ComputeDistance {

	/** Mean radius of the Earth in statute miles. */
	private static final double EARTH_RADIUS_MILES = 3958.8;

	/**
	 * Haversine distance from (lat1, lng1) to (lat2, lng2), in miles to one decimal place. The same
	 * point gives 0.0; the order of the two points does not matter.
	 */
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return Math.round(EARTH_RADIUS_MILES * c * 10) / 10.0;
	}
}
