package com.zentezo.bean;

import java.io.Serializable;

/**
 * One office as shown on the office screen and its map, and passed on to the e-mail form.
 * Coordinates stay text, as in BranchInfo, and every field stays null until set.
 */
public class Office implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lat = null;
	private String lng = null;
	private String phone = null;
	private String address = null;
	private String email = null;

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
