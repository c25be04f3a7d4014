package com.zentezo.bean;

public class LocationData {
	private String LocationName;
	
	public String getLocationName() {
		return this.LocationName;
	}

	public void setLocationName(String val) {
		this.LocationName = val;
	}
	private String LocationData;
	public String getLocationData() {
		return this.LocationData;
	}

	public void setLocationData(String data) {
		this.LocationData = data;
	}
	/**
	 * This field has no accessor, so it stays null.
	 */
	private String locationRecentName;
}
