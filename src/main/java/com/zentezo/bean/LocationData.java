/*
 * Holds a location's name and a separate data string, each null until set and returned unchanged.
 */
package com.zentezo.bean;

public class LocationData {
	private String locationName;
	
	public String getLocationName() {
		return this.locationName;
	}

	public void setLocationName(String val) {
		this.locationName = val;
	}
	private String locationData;
	public String getLocationData() {
		return this.locationData;
	}

	public void setLocationData(String data) {
		this.locationData = data;
	}
	private String locationRecentName;
}
