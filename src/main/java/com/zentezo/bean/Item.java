/*
 * Holds one property listing as string fields, each set through its own setter, plus an optional
 * image kept as raw bytes. Two static slots, newItem and newItemFav, each hold one Item shared
 * process-wide and are read and replaced through static accessors. toString renders most of the
 * string fields as name=value pairs.
 */
package com.zentezo.bean;

import java.io.Serializable;

public class Item implements Serializable {

	/**
	 * Static, so every caller sees the same Item. It is not serialized with any instance, and
	 * replacing it affects all readers at once.
	 */
	public static Item newItem;
	public static Item newItemFav;

	/**
	 * Fixed at 1L. Changing it makes earlier serialized Item data fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts as null and none is checked or converted, so values such as latitude and
	 * longitude stay text and callers must null-check and parse them.
	 */
	private String PR = null,
			PID = null,
			SR = null,
			PRIORITY = null,
			A2 = null,
			property_number = null,
			A3 = null,
			TN = null, PC = null,
			PC_Short = null,
			BD = null,
			BT = null,
			Price_text = null,
			PT = null,
			property_age = null,
			property_style = null,
			property_type_name = null,
			DS = null, nrofpics = null,
			floorplans = null,
			epc = null,
			CUR = null,
			office = null,
			country = null,
			status = null,
			latitude = null,
			longitude = null,
			type =null,
			Exempt=null,
			letRentFrequency=null;

	/**
	 * Stored and returned as the same array reference, so a change to the array by any holder
	 * shows in this Item.
	 */
	private byte[] recentimage;
	
	public String getExempt() {
		return Exempt;
	}

	public void setExempt(String exempt) {
		// Writes the capitalised field Exempt; the lower-case parameter does not shadow it.
		Exempt = exempt;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLetRentFrequency() {
		return letRentFrequency;
	}

	public void setLetRentFrequency(String letRentFrequency) {
		this.letRentFrequency = letRentFrequency;
	}

	public byte[] getRecentimage() {
		return recentimage;
	}

	public void setRecentimage(byte[] recentimage) {
		this.recentimage = recentimage;
	}

	/**
	 * newItemFav is independent of newItem, so setting one leaves the other unchanged.
	 */
	public static Item getNewItemFav() {
		return newItemFav;
	}

	public static void setNewItemFav(Item newItemFav) {
		Item.newItemFav = newItemFav;
	}

	public static Item getNewItem() {
		return newItem;
	}

	public static void setNewItem(Item newItem) {
		Item.newItem = newItem;
	}

	/**
	 * Backed by the field Price_text, even though the accessor name differs from the field name.
	 */
	public String getPriceText() {
		return Price_text;
	}

	public void setPriceText(String priceText) {
		this.Price_text = priceText;
	}

	public String getPID() {
		return PID;
	}

	public void setPID(String pID) {
		PID = pID;
	}

	public String getSR() {
		return SR;
	}

	public void setSR(String sR) {
		SR = sR;
	}

	public String getPRIORITY() {
		return PRIORITY;
	}

	public void setPRIORITY(String pRIORITY) {
		PRIORITY = pRIORITY;
	}

	public String getA2() {
		return A2;
	}

	public void setA2(String a2) {
		A2 = a2;
	}

	public String getProperty_number() {
		return property_number;
	}

	public void setProperty_number(String property_number) {
		this.property_number = property_number;
	}

	public String getA3() {
		return A3;
	}

	/**
	 * Returns the same value as getA2, not A3.
	 */
	public String getStreetAddress() {
		return getA2();
	}

	public void setA3(String a3) {
		A3 = a3;
	}

	public String getTN() {
		return TN;
	}

	public void setTN(String tN) {
		TN = tN;
	}

	public String getPC() {
		return PC;
	}

	public void setPC(String pC) {
		PC = pC;
	}

	public String getPC_Short() {
		return PC_Short;
	}

	public void setPC_Short(String pC_Short) {
		PC_Short = pC_Short;
	}

	public String getBD() {
		return BD;
	}

	public void setBD(String bD) {
		BD = bD;
	}

	public String getBT() {
		return BT;
	}

	public void setBT(String bT) {
		BT = bT;
	}

	public String getPT() {
		return PT;
	}

	public void setPT(String pT) {
		PT = pT;
	}

	public String getProperty_age() {
		return property_age;
	}

	public void setProperty_age(String property_age) {
		this.property_age = property_age;
	}

	public String getProperty_style() {
		return property_style;
	}

	public void setProperty_style(String property_style) {
		this.property_style = property_style;
	}

	public String getProperty_type_name() {
		return property_type_name;
	}

	public void setProperty_type_name(String property_type_name) {
		this.property_type_name = property_type_name;
	}

	public String getDS() {
		return DS;
	}

	public void setDS(String dS) {
		DS = dS;
	}

	public String getPR() {
		return PR;
	}

	public void setPR(String pR) {
		PR = pR;
	}

	public String getNrofpics() {
		return nrofpics;
	}

	public void setNrofpics(String nrofpics) {
		this.nrofpics = nrofpics;
	}

	public String getFloorplans() {
		return floorplans;
	}

	public void setFloorplans(String floorplans) {
		this.floorplans = floorplans;
	}

	public String getEpc() {
		return epc;
	}

	public void setEpc(String epc) {
		this.epc = epc;
	}

	public String getCUR() {
		return CUR;
	}

	public void setCUR(String cUR) {
		CUR = cUR;
	}

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		// Leaves out type, Exempt, letRentFrequency and recentimage. Null fields print as the text
		// null.
		return "Item [PID=" + PID + ", SR=" + SR + ", PRIORITY=" + PRIORITY
				+ ", A2=" + A2 + ", property_number=" + property_number
				+ ", A3=" + A3 + ", TN=" + TN + ", PC=" + PC + ", PC_Short="
				+ PC_Short + ", BD=" + BD + ", BT=" + BT + ", PT=" + PT
				+ ", property_age=" + property_age + ", property_style="
				+ property_style + ", property_type_name=" + property_type_name
				+ ", DS=" + DS + ", PR=" + PR + ", Price_Text=" + Price_text
				+ ", nrofpics=" + nrofpics + ", floorplans=" + floorplans
				+ ", epc=" + epc + ", CUR=" + CUR + ", office=" + office
				+ ", country=" + country + ", status=" + status + ", latitude="
				+ latitude + ", longitude=" + longitude + "]";
	}

}
