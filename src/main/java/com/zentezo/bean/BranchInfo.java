/*
 * Holds one branch record as seventeen string fields. Each field is null until its setter runs,
 * and every getter and setter just reads or writes the field with no checks or conversion. The
 * class is Serializable, so a whole record can be written and read back through Java
 * serialization.
 */
package com.zentezo.bean;

import java.io.Serializable;

public class BranchInfo implements Serializable {

	/**
	 * Fixed at 1L. Changing it makes data serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String id = null;
	private String name = null;
	/**
	 * Coordinates are kept as text. A caller needing numbers must parse them and must handle null
	 * or malformed values itself.
	 */
	private String latitude = null;
	private String longitude = null;
	private String image = null;
	private String fax = null;
	private String telephone = null;
	private String email = null;
	private String manager = null;
	private String address1 = null;
	private String address2 = null;
	private String town = null;
	private String county = null;
	private String postcode = null;
	private String country = null;
	/**
	 * Also text; any numeric meaning is left to the code that reads it.
	 */
	private String radius = null;
	private String type = null;

	public String getType() {
		return this.type;
	}

	public void setType(String val) {
		this.type = val;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String val) {
		this.id = val;
	}

	/**
	 * From here on, accessor names keep the field's lower-case name after get or set, unlike getId
	 * and getType, so callers must match this exact casing.
	 */
	public String getname() {
		return this.name;
	}

	public void setname(String val) {
		this.name = val;
	}

	public String getlatitude() {
		return this.latitude;
	}

	public void setlatitude(String val) {
		this.latitude = val;
	}

	public String getlongitude() {
		return this.longitude;
	}

	public void setlongitude(String val) {
		this.longitude = val;
	}

	public String getimage() {
		return this.image;
	}

	public void setimage(String val) {
		this.image = val;
	}

	public String getfax() {
		return this.fax;
	}

	public void setfax(String val) {
		this.fax = val;
	}

	public String gettelephone() {
		return this.telephone;
	}

	public void settelephone(String val) {
		this.telephone = val;
	}

	public String getemail() {
		return this.email;
	}

	public void setemail(String val) {
		this.email = val;
	}

	public String getmanager() {
		return this.manager;
	}

	public void setmanager(String val) {
		this.manager = val;
	}

	public String getaddress1() {
		return this.address1;
	}

	public void setaddress1(String val) {
		this.address1 = val;
	}

	public String getaddress2() {
		return this.address2;
	}

	public void setaddress2(String val) {
		this.address2 = val;
	}

	public String gettown() {
		return this.town;
	}

	public void settown(String val) {
		this.town = val;
	}

	public String getcounty() {
		return this.county;
	}

	public void setcounty(String val) {
		this.county = val;
	}

	public String getpostcode() {
		return this.postcode;
	}

	public void setpostcode(String val) {
		this.postcode = val;
	}

	public String getcountry() {
		return this.country;
	}

	public void setcountry(String val) {
		this.country = val;
	}

	public String getradius() {
		return this.radius;
	}

	public void setradius(String val) {
		this.radius = val;
	}
}
